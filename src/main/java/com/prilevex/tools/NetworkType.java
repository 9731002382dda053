package com.prilevex.tools;

/** 当前网络的类型 */
public enum NetworkType {
	NoNetwork, // 无网络
	Wifi, // WIFI网络
	/**
	 * Only the EDGE, GPRS and CDMA subtypes map here. Other mobile subtypes map to Global.
	 */
	Network2G, // 2G网络
	Global, // 其他移动网络
	Cable, // 有线网络
	Unknown, // 未知网络
}
