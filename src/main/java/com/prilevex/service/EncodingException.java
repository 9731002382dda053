/*
 * Thrown without a message when a request body cannot be encoded.
 */
package com.prilevex.service;

/**
 * 对请求报文进行编码时抛出的异常
 * @see ServiceContext#isEncodeError
 */
public class EncodingException extends Exception {
	private static final long serialVersionUID = -2795672433324595120L;

}
