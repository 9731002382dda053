/*
 * View that holds one content object and can return it.
 */
package com.prilevex;

public interface IContentControl {
	void setContent(Object data);
	Object getContent();
}
