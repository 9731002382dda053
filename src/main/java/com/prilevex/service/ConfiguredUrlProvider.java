/*
 * Builds a lookup from each element's Name attribute to its Value attribute; a repeated name keeps
 * the last value, and an unknown name returns null.
 */
package com.prilevex.service;

import java.util.HashMap;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

class ConfiguredUrlProvider {
	private HashMap<String, String> urls;
	public ConfiguredUrlProvider(NodeList list){
		urls=new HashMap<String, String>();
		for(int i=0;i<=list.getLength()-1;i++){
			Element item=(Element)list.item(i);
			urls.put(item.getAttribute("Name"), item.getAttribute("Value"));
		}
	}
	
	public String getUrl(String serviceMethodName){
		return urls.get(serviceMethodName);
	}
}
