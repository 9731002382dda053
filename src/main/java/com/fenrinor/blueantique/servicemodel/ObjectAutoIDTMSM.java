/*
 * Wraps a JSON object whose only mapped key is AutoID.
 */
package com.fenrinor.blueantique.servicemodel;

import com.prilevex.serialization.JsonField;

public class ObjectAutoIDTMSM {
	@JsonField(name = "AutoID")
	public int autoID;
}
