/*
 * Lists the four share targets: Sina, QQ, QQZone and WX.
 */
package com.fenrinor.sina.share;

public enum ShareTarget {
	Sina, QQ, QQZone, WX
}
