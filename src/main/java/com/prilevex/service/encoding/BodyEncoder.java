/*
 * Base for request body encoders: holds the charset name, date parser and enum-as-integer flag
 * that subclasses read when encode runs, and builds the Content-Type from the subclass MIME type.
 */
package com.prilevex.service.encoding;

import com.prilevex.serialization.DateParser;

public abstract class BodyEncoder {
	private String encodingName;
	protected DateParser dateParser;
	protected boolean serializeEnumAsInteger;

	public void setDateParser(DateParser value) {
		dateParser = value;
	}

	public void setSerializeEnumAsInteger(boolean value) {
		serializeEnumAsInteger = value;
	}

	public String getEncodingName() {
		return encodingName;
	}

	public void setEncodingName(String encodingName) {
		this.encodingName = encodingName;
	}

	public abstract String getMimeType();

	public String getContentType() {
		// A JsonEncoder with encoding name "utf-8" gives "application/json; charset=utf-8"; a name
		// that was never set prints as "null".
		return String.format("%s; charset=%s", getMimeType(), encodingName);
	}

	public abstract String encode(Object body) throws Exception;
}
