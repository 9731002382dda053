/*
 * Wraps a JSON object whose only mapped key is ReturnString.
 */
package com.fenrinor.blueantique.servicemodel;

import com.prilevex.serialization.JsonField;

public class ObjectStringTMSM {
	@JsonField(name = "ReturnString")
	public String returnString;
}
