/*
 * Checked exception carrying the decoder's failure text when a response body cannot be decoded.
 */
package com.prilevex.service;

/**
 * 对返回报文进行解码时抛出的异常
 * @see ServiceContext#isDecodeError
 */
public class DecodingException extends Exception {
	private static final long serialVersionUID = 392328866724216788L;
	public DecodingException(String message){
		super(message);
	}
}
