/*
 * Holds named HTTP headers that can be logged or copied onto an outgoing request, and can be
 * switched off as a whole. Entries come from HeaderItem elements through inflate or from
 * setHeader; a later entry with the same name replaces the earlier one. printLogging and apply
 * both do nothing while the collection is disabled, which is the state of a new instance until
 * inflate or setEnabled runs.
 */
package com.prilevex.service;

import android.util.Log;

import java.util.HashMap;

import org.apache.http.client.methods.HttpUriRequest;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

class HttpHeaderCollection{
	private HashMap<String, String> headers;
	private boolean isEnabled;
	
	public HttpHeaderCollection(){
		headers=new HashMap<String,String>();
	}
	
	public void inflate(Element root){
		// An absent IsEnabled attribute counts as enabled; any value other than "true" in any
		// letter case disables the collection.
		isEnabled=root.hasAttribute("IsEnabled")?Boolean.valueOf(root.getAttribute("IsEnabled")):true;
		NodeList headetItems=root.getElementsByTagName("HeaderItem");
		for(int i=0;i<=headetItems.getLength()-1;i++){
			Element headerItem=(Element)headetItems.item(i);
			headers.put(headerItem.getAttribute("Name"), headerItem.getAttribute("Value"));
		}
	}
	
	public boolean isEnabled(){
		return isEnabled;
	}
	
	public void setEnabled(boolean isEnabled){
		this.isEnabled=isEnabled;
	}
	
	public void setHeader(String key,String value){
		headers.put(key, value!=null?value:"");
	}
	
	public void printLogging(String title){
		if(!isEnabled)
			return;
		Log.v(Request.LOG_TAG, String.format("%s:\r\n", title));
		for(String key:headers.keySet())
			Log.v(Request.LOG_TAG, String.format("name:%s value:%s\r\n", key,headers.get(key)));
	}
	
	public void apply(HttpUriRequest request){
		if(!isEnabled)
			return;
		for(String key:headers.keySet())
			request.setHeader(key, headers.get(key));
	}
}
