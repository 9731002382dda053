/*
 * Apache request whose HTTP method is whatever string setMethod stored, so any verb can carry a
 * body; getMethod returns null until setMethod is called.
 */
package com.prilevex.service;

import java.net.URI;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

class HttpRequest extends HttpEntityEnclosingRequestBase{
	private String method;
	public HttpRequest(String url){
		setURI(URI.create(url));
	}
	
	public void setMethod(String method){
		this.method=method;
	}
	
	@Override
	public String getMethod() {
		return method;
	}
}
