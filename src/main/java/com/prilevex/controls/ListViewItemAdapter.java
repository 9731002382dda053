/*
 * Flat adapter where each data item is one row, followed by the pagination view when it is
 * visible. View type 1 is the pagination row, and cell classes take 2 plus their index in
 * cellViewTypes; a single configured class always gives type 2.
 */
package com.prilevex.controls;

import android.view.View;
import android.view.ViewGroup;

import com.prilevex.model.ViewClassMapper;

import java.util.ArrayList;

/**
 * 项目集合与ListView的适配器。
 * 
 *
 */
public class ListViewItemAdapter extends ListBaseAdapter {

	/**
	 * ListView项目适配器的构造函数。
	 * @param autoPaginate 是否会自动应用分页。
	 * @param minPaginationItemCount 显示分页控件的最少项目数量。
	 */
	public ListViewItemAdapter(boolean autoPaginate, int minPaginationItemCount) {
		super(autoPaginate, minPaginationItemCount);
	}

	@Override
	public int getCount() {
		int count = this.items.size();
		count += this.isPaginationViewVisible ? 1 : 0;
		return count;
	}

	@Override
	public int getViewTypeCount() {
		return this.cellViewTypes.size() + 2;
	}

	@Override
	public int getItemViewType(int position) {
		// With 10 items and pagination visible, getCount is 11 and only position 10 maps to the
		// pagination view.
		if (this.isPaginationViewVisible && position == getCount() - 1) {
			return 1;
		} else {
			if (this.cellViewTypes.size() == 1) {
				return 2;
			} else {
				// String items map to ListBoxTextCell, matching what setData infers.
				Class viewType = items.get(position) instanceof String ? ListBoxTextCell.class
						: ViewClassMapper.getViewClass(items.get(position));
				int typePos = this.cellViewTypes.indexOf(viewType);
				return typePos + 2;
			}
		}
	}

	@Override
	public Object getItem(int position) {
		return this.isPaginationViewVisible && position == getCount() - 1 ? this.paginationView
				: this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return this.isPaginationViewVisible && position == getCount() - 1 ? this.paginationView
				: this.getCell(items.get(position), convertView, parent.getContext());
	}

	@Override
	public void setData(ArrayList<? extends Object> items) {
		// 设置数据项集合
		this.items = new ArrayList<Object>();
		// Copies the references into a new list, so later changes to the caller's list don't
		// change the rows.
		this.items.addAll(items);

		// 是否显示自动分页组件
		this.isPaginationViewVisible = this.isPaginatable
				&& items.size() >= this.minPaginationItemCount;

		// 自动推断Cell类型
		if (this.cellViewTypes.size() == 0 && items.size() > 0) {
			// Inference looks only at the first item and only when no classes were configured; a
			// first String item gives ListBoxTextCell.
			this.cellViewTypes.add(items.get(0) instanceof String ? ListBoxTextCell.class
					: ViewClassMapper.getViewClass(items.get(0)));
			this.setViewTypeInferred(true);
		}

		// 重置Adapter缓存。
		this.notifyDataSetChanged();
	}

	@Override
	public int getFlattenedItemsPosition(Object data) {
		return this.items.indexOf(data);
	}

}
