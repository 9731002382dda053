package com.prilevex.service;

/**
 * 无约定返回报文的服务接口的回调
 */
public interface ActionCallback {
	/**
	 * 服务调用完成后的回调
	 * @param context 服务上下文对象，用以判断服务调用是否成功
	 */
	public void run(ServiceContext context);
}
