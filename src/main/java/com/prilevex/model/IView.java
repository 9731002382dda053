package com.prilevex.model;

/**
 * Interface used by view classes that depend on a viewmodel
 * 
 */
public interface IView
{
	/**
	 * Bind content to current view.
	 * 
	 * @param content
	 *            the content object to bind
	 */
	public void bind(Object content);
}
