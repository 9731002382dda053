/*
 * Encodes request bodies as JSON, building a new JsonSerializer on each call from the encoder's
 * current date parser and enum setting.
 */
package com.prilevex.service.encoding;

import com.prilevex.serialization.JsonSerializer;

public class JsonEncoder extends BodyEncoder {

	@Override
	public String getMimeType() {
		return "application/json";
	}

	@Override
	public synchronized String encode(Object body) throws Exception {
		JsonSerializer s = new JsonSerializer(dateParser);
		s.SetSerializeEnumAsInteger(serializeEnumAsInteger);
		return s.serialize(body);
	}

}
