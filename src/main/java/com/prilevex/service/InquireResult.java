package com.prilevex.service;

/**
 * 处理用户交互中用户使用确认和取消按钮时的结果
 * @see IInteractionPresenter#inquire(String, InquireResult)
 */
public interface InquireResult {
	/**
	 * 当用户点击了确认按钮
	 */
	public void confirm();
	/**
	 * 当用户点击了取消按钮
	 */
	public void cancel();
}
