/*
 * Holds one phone-number row from the contacts Data provider and, after merging, every number of
 * one contact. QueryExecutor fills name, lookup key, type and number through setFieldValue.
 * ContactQuery then calls addPhoneNumber on the first Contact seen for each lookup key. The typed
 * getters search that collected list, and getPhoneNumbers caches an array copy of it on first
 * call. delete, inherited from InfoEntity, removes the Data rows whose lookup key equals this
 * contact's.
 */
package com.prilevex.info;

import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.util.ArrayList;
import java.util.Iterator;

/***
 * 联系人
 * **/
public class Contact extends InfoEntity{

	private String lookupKey; // Contact's lookup key
	private String type; // 手机号码类型.
	private String name; // 联系人名称
	private String phoneNumber; // 手机号码
	private ArrayList<ContactProperty> phoneNumbers;
	private ContactProperty[] phoneNumberArray;

	String getLookupKey() {
		return lookupKey;
	}

	String getType() {
		return type;
	}

	/***
	 * 获取联系人名称
	 *
	 * **/
	public String getName() {
		return this.name;
	}

	/***
	 * 获取联系人自定义的电话
	 ***/
	public String getCustomPhoneNumber() {
		return getPhoneNumber(ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM);
	}

	/***
	 * 获取联系人手机号码
	 *
	 * **/
	public String getMobilePhoneNumber() {
		return getPhoneNumber(ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
	}

	/***
	 * 获取联系人家庭电话
	 ***/
	public String getHomePhoneNumber() {
		return getPhoneNumber(ContactsContract.CommonDataKinds.Phone.TYPE_HOME);
	}

	/***
	 * 获取联系人工作电话
	 ***/
	public String getWorkPhoneNumber() {
		return getPhoneNumber(ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
	}

	/**
	 * Linear search over the numbers added so far. Returns the value of the first entry whose type
	 * equals the argument, so of two mobile entries the one added first wins. Returns null when no
	 * number was ever added or none has that type.
	 */
	private String getPhoneNumber(int type) {
		String result = null;
		ContactProperty contactProperty = null;

		if (this.phoneNumbers == null) {
			return result;
		}

		for (ContactProperty np : this.phoneNumbers) {
			if (np.getType() == type) {
				contactProperty = np;
				break;
			}
		}

		return contactProperty == null ? null : contactProperty.getValue();
	}

	/***
	 * 获取联系人电话
	 *
	 * **/
	String getPhoneNumber() {
		return this.phoneNumber;
	}

	/**
	 * The list is created on the first call, so phoneNumbers stays null until then. Duplicate
	 * type/value pairs are kept as separate entries.
	 */
	void addPhoneNumber(int type, String value) {
		ContactProperty pn = new ContactProperty();
		pn.setType(type);
		pn.setValue(value);
		if (this.phoneNumbers == null) {
			this.phoneNumbers = new ArrayList<ContactProperty>();
		}
		this.phoneNumbers.add(pn);
	}

	/***
	 * 获取联系人的所有电话
	 *
	 * **/
	public ContactProperty[] getPhoneNumbers() {
		// 1.确认是否已经创建数组
		if (this.phoneNumberArray == null) {
			// 确定集合是否为空
			if (this.phoneNumbers == null) {
				// Once built, the array is returned as is on every later call, including this
				// empty array when no numbers were present at the first call.
				this.phoneNumberArray = new ContactProperty[0];
				return this.phoneNumberArray;
			}

			// 直接创建数组
			this.phoneNumberArray = new ContactProperty[this.phoneNumbers.size()];

			for (int i = 0; i <= this.phoneNumbers.size() - 1; i++) {
				this.phoneNumberArray[i] = this.phoneNumbers.get(i);
			}
		}

		return this.phoneNumberArray;
	}

	@Override
	void setFieldValue(Cursor cursor, int index, String columnName) {
		if (columnName.equals(ContactsContract.Data.LOOKUP_KEY)) {
			this.lookupKey = cursor.getString(index);
		} else if (columnName.equals(Phone.TYPE)) {
			this.type = cursor.getString(index);
		} else if (columnName.equals(ContactsContract.Data.DISPLAY_NAME)) {
			this.name = cursor.getString(index);
		} else if (columnName.equals(Phone.NUMBER)) {
			this.phoneNumber = cursor.getString(index);
		}
	}

	@Override
	String getKeyName() {
		return ContactsContract.Data.LOOKUP_KEY;
	}

	@Override
	String getKeyValue() {
		return lookupKey;
	}

	@Override
	Uri getUri() {
		return ContactsContract.Data.CONTENT_URI;
	}
}
