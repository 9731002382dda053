/*
 * A plain mutable pair of an int type and a string value, set and read without any checks.
 */
package com.prilevex.info;

/** 联系人的一项属性，如电话号码及其类型 */
public class ContactProperty {
	private int type;
	private String value;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
