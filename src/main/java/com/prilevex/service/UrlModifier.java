/*
 * Extension hook that is handed a UrlContext and may edit it in place.
 */
package com.prilevex.service;

public abstract class UrlModifier {
	public abstract void modifyUrl(UrlContext context);
}
