package com.prilevex.controls;

/**
 * 侦听选项变化时触发的事件。
 * 
 *
 */
public interface OnSelectedIndexChangedListener {
	
	/**
	 * 选项变化时触发的事件。
	 * @param index 所选项的索引。
	 */
	void onSelectedIndexChanged(int index);
}
