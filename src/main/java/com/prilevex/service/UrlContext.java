/*
 * Carries a request's parameter values and its key=%s query template so that a UrlModifier can
 * prepend extra keys and values in place.
 */
package com.prilevex.service;

import java.util.ArrayList;

public class UrlContext {
	private ArrayList<Object> parameters;
	private String keyValueTemplate;
	private int paramOffset;
	private HttpMethod method;
	private String methodName;

	UrlContext(ArrayList<Object> parameters, String keyValueTemplate,
			int paramOffset, HttpMethod method, String methodName) {
		this.parameters = parameters;
		this.keyValueTemplate = keyValueTemplate;
		this.paramOffset = paramOffset;
		this.method = method;
		this.methodName = methodName;
	}

	public ArrayList<Object> getParameters() {
		return parameters;
	}

	public HttpMethod getMethod() {
		return method;
	}

	public String getMethodName() {
		return methodName;
	}

	String getKeyValueTemplate() {
		return keyValueTemplate;
	}

	/**
	 * Walking backwards and prepending keeps the argument order: on "c=%s", insertParameters("a",
	 * "b") gives "a=%s&b=%s&c=%s".
	 */
	public void insertParameters(String... parameters) {
		for (int i = parameters.length - 1; i >= 0; i--) {
			String parameter = parameters[i] + "=%s";
			if (keyValueTemplate.length() == 0)
				keyValueTemplate = parameter;
			else
				keyValueTemplate = parameter + "&" + keyValueTemplate;
		}
	}

	/**
	 * Reverse insertion at paramOffset keeps the argument order and places the values just before
	 * whatever sat at that index; getParameters returns this same list.
	 */
	public void insertValus(Object... values) {
		for (int i = values.length - 1; i >= 0; i--)
			parameters.add(paramOffset, values[i]);
	}
}
