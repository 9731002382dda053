package com.prilevex.controls;

/**
 * 在PageBox的选择索引发生变动时触发。。
 * 
 *
 */
public interface OnPageBoxSelectionChangedListener {

	/**
	 * 选择项变更时触发。
	 * @param pageBox 触发页面。
	 * @param before 选择变动前的索引。
	 * @param after 选择变动后的索引。
	 */
	void onSelectionChanged(PageBox pageBox, int before, int after);
}
