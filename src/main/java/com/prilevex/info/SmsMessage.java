/*
 * One SMS row from the inbox provider. setFieldValue stores the sender address, the body, and the
 * date converted from epoch milliseconds to a Date. Columns it does not recognise are ignored.
 */
package com.prilevex.info;

import android.database.Cursor;
import android.net.Uri;
import android.provider.Telephony.Sms;

import java.util.Date;

/***
 * 短信
 * **/
public class SmsMessage extends InfoEntity {
	private String phoneNumber;
	private String content;
	private Date receiveTime;

	public SmsMessage() {

	}

	/***
	 * 获取短信发送者电话.
	 * **/
	public String getPhoneNumber() {
		return this.phoneNumber;
	}

	/***
	 * 获取此短信的内容.
	 * **/
	public String getContent() {
		return this.content;
	}

	/***
	 * 获取短信接收时间.
	 * **/
	public Date getReceiveTime() {
		return this.receiveTime;
	}

	@Override
	void setFieldValue(Cursor cursor, int index, String columnName) {
		if (columnName.equals(Sms.ADDRESS)) {
			this.phoneNumber = cursor.getString(index);
		} else if (columnName.equals(Sms.BODY)) {
			this.content = cursor.getString(index);
		} else if (columnName.equals(Sms.DATE)) {
			this.receiveTime = new Date(cursor.getLong(index));
		}
	}

	@Override
	String getKeyName() {
		return null;
	}

	@Override
	String getKeyValue() {
		return null;
	}

	@Override
	Uri getUri() {
		return Uri.parse("content://sms/inbox");
	}
}
