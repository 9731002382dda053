package com.prilevex.service;

/**
 * Http请求的方式
 */
public enum HttpMethod {
	/**
	 * get请求
	 */
	Get,
	/**
	 * post请求
	 */
	Post,
	/**
	 * put请求
	 */
	Put,
	/**
	 * delete请求
	 */
	Delete
}
