/*
 * Decides whether the device's current network type is one a service method allows. The configured
 * text is reduced to a five-bit mask, and one instance per distinct mask is cached in a static
 * map, so methods with equivalent settings share a checker. match then looks the type up in the
 * list built from that mask.
 */
package com.prilevex.service;

import com.prilevex.tools.NetworkType;

import java.util.ArrayList;
import java.util.HashMap;

class NetworkChecker{
	private static HashMap<String, NetworkChecker> instances=new HashMap<String, NetworkChecker>();
	private ArrayList<NetworkType> allowedNetworkTypes;
	private NetworkChecker(int mask){
		allowedNetworkTypes=new ArrayList<NetworkType>(5);
		if((mask&1)>0)
			allowedNetworkTypes.add(NetworkType.Wifi);
		if((mask&2)>0)
			allowedNetworkTypes.add(NetworkType.Network2G);
		if((mask&4)>0)
			allowedNetworkTypes.add(NetworkType.Global);
		if((mask&8)>0)
			allowedNetworkTypes.add(NetworkType.Cable);
		if((mask&16)>0)
			allowedNetworkTypes.add(NetworkType.Unknown);
	}
	/**
	 * 检测设备的网络环境类型是否符合配置 
	 */
	public boolean match(NetworkType type){
		for(NetworkType element:allowedNetworkTypes)
			if(element==type)
				return true;
		return false;
	}
	
	public static NetworkChecker create(String networkTypes){
		int mask=getNetworkTypesMask(networkTypes);
		String key=String.valueOf(mask);
		NetworkChecker instance;
		if(instances.containsKey(key))
			instance=instances.get(key);
		else{
			instance=new NetworkChecker(mask);
			instances.put(key, instance);
		}
		return instance;
	}
	
	private static int getNetworkTypesMask(String networkTypes){
		boolean wifi,network2G,global,cable,unknown;
		// Only the exact lower-case "all" sets every bit. Otherwise each keyword is found by
		// case-sensitive substring, so "wifi,3g" gives 1|4 = 5, and an empty string gives 0, which
		// matches no type.
		if(networkTypes.equals("all")){
			wifi=network2G=global=cable=unknown=true;
		}else{
			wifi=networkTypes.contains("wifi")||networkTypes.contains("wi-fi");
			network2G=networkTypes.contains("2g");
			global=networkTypes.contains("3g")||networkTypes.contains("mobile");
			cable=networkTypes.contains("cable");
			unknown=networkTypes.contains("unknown");
		}
		int mask=0;
		if(wifi)
			mask|=1;
		if(network2G)
			mask|=2;
		if(global)
			mask|=4;
		if(cable)
			mask|=8;
		if(unknown)
			mask|=16;
		return mask;
	}
}
