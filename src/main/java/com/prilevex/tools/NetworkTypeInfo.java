/*
 * Maps the active connection reported by ConnectivityManager onto NetworkType: no active or
 * unconnected network, Wi-Fi, Ethernet, any other type, and mobile split into 2G subtypes versus
 * everything else.
 */
package com.prilevex.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.prilevex.AppContext;

/** 网络信息 */
public class NetworkTypeInfo {

	/*
	 * Returns the enumeration of the networkType.
	 */
	public static NetworkType getNetworkType() {
		Context context = AppContext.getContext();
		ConnectivityManager conMan = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service is treated like having no active network.
		NetworkInfo info = conMan == null ? null : conMan.getActiveNetworkInfo();
		NetworkType type = NetworkType.NoNetwork;
		if ((info == null) || !info.isConnected()) {
			type = NetworkType.NoNetwork;
		} else {
			if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				type = NetworkType.Wifi;
			} else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
				// Only EDGE, GPRS and CDMA count as 2G; every other mobile subtype, including
				// unrecognized ones, becomes Global.
				switch (info.getSubtype()) {
				case TelephonyManager.NETWORK_TYPE_EDGE:
				case TelephonyManager.NETWORK_TYPE_GPRS:
				case TelephonyManager.NETWORK_TYPE_CDMA:
					type = NetworkType.Network2G;
					break;
				default:
					type = NetworkType.Global;
				}

			} else if (info.getType() == ConnectivityManager.TYPE_ETHERNET) {
				type = NetworkType.Cable;
			} else {
				type = NetworkType.Unknown;
			}
		}
		return type;
	}
}
