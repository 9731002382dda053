package com.prilevex.service;

/**
 * 有约定返回报文的服务接口的回调
 */
public interface DataCallback<T> {
	/**
	 * 服务调用完成后的回调
	 * @param context 服务上下文对象，用以判断服务调用是否成功
	 * @param data 服务接口的返回数据，如果服务调用失败则为null（见参数context）
	 */
	public void run(ServiceContext context,T data);
}
