/*
 * One call-log row. setFieldValue maps the numeric call type to PhoneCallDirection and stores the
 * cached name, number, start time and duration. Columns left out by PhoneCallQuery's retrieve
 * flags leave their fields null or 0.
 */
package com.prilevex.info;

import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;

import java.util.Date;

/***
 * 电话
 * **/
public class PhoneCall extends InfoEntity {

	private PhoneCallDirection direction;
	private String contactName;
	private String phoneNumber;
	private Date startTime;
	private int durationInSeconds;

	public PhoneCall() {

	}

	/***
	 * 获取电话方向
	 * **/
	public PhoneCallDirection getDirection() {
		return this.direction;
	}

	/***
	 * 获取联系人名称<br/>
	 * **/
	public String getContactName() {
		return this.contactName;
	}

	/***
	 * 获取此电话的响铃号码.
	 * **/
	public String getPhoneNumber() {
		return phoneNumber;
	}

	/***
	 * 获取打电话的起始时间
	 * **/
	public Date getStartTime() {
		return this.startTime;
	}

	/***
	 * 获取总共花费的时间
	 * **/
	public int getDurationInSeconds() {
		return this.durationInSeconds;
	}

	@Override
	void setFieldValue(Cursor cursor, int index, String columnName) {
		if (columnName.equals(CallLog.Calls.TYPE)) {
			// Codes 1, 2 and 3 are the CallLog incoming, outgoing and missed types. Any other
			// code, such as voicemail, becomes None.
			int directionType = cursor.getInt(index);
			if (directionType == 1) {
				this.direction = PhoneCallDirection.Incoming;
			} else if (directionType == 2) {
				this.direction = PhoneCallDirection.Outgoing;
			} else if (directionType == 3) {
				this.direction = PhoneCallDirection.Missed;
			}else{
				this.direction = PhoneCallDirection.None;
			}
		} else if (columnName.equals(CallLog.Calls.CACHED_NAME)) {
			this.contactName = cursor.getString(index);
		} else if (columnName.equals(CallLog.Calls.NUMBER)) {
			this.phoneNumber = cursor.getString(index);
		} else if (columnName.equals(CallLog.Calls.DATE)) {
			// DATE holds milliseconds since the epoch.
			this.startTime = new Date(cursor.getLong(index));
		} else if (columnName.equals(CallLog.Calls.DURATION)) {
			this.durationInSeconds = cursor.getInt(index);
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
		return Uri.parse("content://call_log/calls");
	}
}
