/*
 * Decodes JSON response bodies with one deserializer per decoder. parse is synchronized, so
 * concurrent calls on one instance take turns using it, and it returns null without parsing when
 * returnsData is false.
 */
package com.prilevex.service.decoding;

import com.prilevex.serialization.JsonDeserializer;

public class JsonDecoder extends BodyDecoder {

	private JsonDeserializer jsonDeserializer;

	public JsonDecoder() {
		jsonDeserializer = new JsonDeserializer();
	}

	@Override
	protected synchronized Object parse(String data,
			Class<?> servideModelClass, boolean returnsData) throws Exception {
		return returnsData ? jsonDeserializer.deserialize(data,
				servideModelClass) : null;
	}
}
