package com.prilevex.service;

/**
 * 处理用户交互的接口
 * @see ServiceMetadata
 * @see DefaultInteractionPresenter
 */
public interface IInteractionPresenter {
	/**
	 * 显示一个用户提示（带一个确认按钮和一个取消按钮），当用户点击了按钮就触发应用程序的InquireResult
	 * @param message 提示文本
	 * @param inquireResult 当用户点击了按钮实现了InquireResult接口的类的对象
	 */
	public void inquire(String message,InquireResult inquireResult);
	/**
	 * 显示一个提示文本信息，但不需要用户操作
	 * @param message 消息文本
	 * @see IInteractionPresenter#removeMessage()
	 */
	public void showMessage(String message);
	/**
	 * 去掉被IInteractionPresenter#showMessage(String)显示的消息文本
	 * @see IInteractionPresenter#showMessage(String)
	 */
	public void removeMessage();
	/**
	 * 显示一条错误提示消息
	 * @param errorMessage 错误提示消息
	 */
	public void showErrorMessage(String errorMessage);
}
