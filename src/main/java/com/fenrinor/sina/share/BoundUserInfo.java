/*
 * Plain holder that pairs an account string with its display name.
 */
package com.fenrinor.sina.share;

public class BoundUserInfo{

	public String account;

	public String displayName;
}
