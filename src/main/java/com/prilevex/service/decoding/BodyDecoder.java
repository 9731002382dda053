/*
 * Base for response body decoders: decode removes one leading byte order mark, then hands the
 * text, the target model class and the returnsData flag to the subclass parse.
 */
package com.prilevex.service.decoding;

public abstract class BodyDecoder {
	private String encodingName;

	public String getEncodingName() {
		return encodingName;
	}

	public void setEncodingName(String encodingName) {
		this.encodingName = encodingName;
	}

	public Object decode(String data, Class<?> servideModelClass, boolean returnsData)
			throws Exception {
		// Empty input skips the check and reaches parse unchanged.
		if (data.length() >= 1) {
			char chatAtIndex0 = data.charAt(0);
			// strip a leading byte order mark (0xfeff)
			if (chatAtIndex0==0xfeff)
				data = data.substring(1);
		}
			
		return parse(data, servideModelClass, returnsData);
	}

	protected abstract Object parse(String data, Class<?> servideModelClass,
			boolean returnsData) throws Exception;
}
