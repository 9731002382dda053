/*
 * Collects name/value cookie pairs in insertion order, keeping duplicates, and attaches them to a
 * request as one Cookie header. With cookies a=1 and b=2 it adds "Cookie: a=1; b=2"; with none it
 * adds nothing.
 */
package com.prilevex.service;

import android.util.Log;

import java.util.ArrayList;

import org.apache.http.client.methods.HttpUriRequest;

public class RequestCookies {
	private ArrayList<Cookie> cookies;
	private boolean loggingEnabled;
	
	public RequestCookies(){
		cookies=new ArrayList<Cookie>();
	}
	
	public void setLoggingEnabled(boolean enabled){
		loggingEnabled=enabled;
	}
	
	public void addCookie(String name,String value){
		cookies.add(new Cookie(name,value));
	}
	
	public void apply(HttpUriRequest request){
		if(cookies.size()>0){
			String cookieString=serializeCookiesAsHeaderValue();
			request.addHeader("Cookie", cookieString);
			if(loggingEnabled)
				Log.v(Request.LOG_TAG, String.format("Cookie %s:\r\n", cookieString));
		}
	}
	
	private String serializeCookiesAsHeaderValue(){
		StringBuilder builder=new StringBuilder();
		int i=0;
		for(Cookie cookie:cookies){
			builder.append(cookie.getName()).append("=").append(cookie.getValue());
			// The separator goes only between entries, never after the last one.
			if(i<cookies.size()-1)
				builder.append("; ");
			i++;
		}
		return builder.toString();
	}
}
