/*
 * Shared base for the list adapters. It holds the data items, an optional pagination view shown as
 * an extra last row, and the list of cell view classes; subclasses decide row count, view types
 * and how setData fills items. getCell builds an item row: it takes the single configured cell
 * class or asks ViewClassMapper for one. It reuses convertView only when it has exactly that
 * class, and binds the data through BindingManager unless the cell is already bound to that same
 * object.
 */
package com.prilevex.controls;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import com.prilevex.model.BindingManager;
import com.prilevex.model.ViewClassMapper;
import com.prilevex.tools.ViewExtensions;

import java.util.ArrayList;

/**
 * ListView适配器基类。
 * 
 *
 */
public abstract class ListBaseAdapter extends BaseAdapter {

	/**
	 * 是否启用分页
	 */
	protected boolean isPaginatable;

	/**
	 * 是否显示分页控件。
	 */
	protected boolean isPaginationViewVisible;

	/**
	 * 显示上拉刷新控件的最少项目数量
	 */
	protected int minPaginationItemCount;

	/**
	 * 分页控件
	 */
	protected View paginationView;

	/**
	 * 项目数据源。
	 */
	protected ArrayList<Object> items;

	/**
	 * Cell类型
	 */
	protected ArrayList<Class<?>> cellViewTypes;

	/**
	 * 列表是否是文本列表
	 */
	protected boolean isText;

	/**
	 * 获取项目数组。
	 * @return 项目数组。
	 */
	public ArrayList<Object> getItems() {
		return items;
	}

	/**
	 * 分页控件是否已显示。
	 * @return 是否已显示。
	 */
	public boolean isPaginationViewVisible() {
		return isPaginationViewVisible;
	}

	/**
	 * 设置是否会自动应用分页。
	 * @param isPaginatable 是否可以应用分页。
	 */
	public void setPaginatable(boolean isPaginatable) {
		this.isPaginatable = isPaginatable;
	}

	/**
	 * 设置分页时的显示的View。
	 * @param paginationView 显示的View。
	 */
	public void setPaginationView(View paginationView) {
		this.paginationView = paginationView;
	}

	/**
	 * 视图类型是否被推断
	 */
	private boolean isViewTypeInferred;

	protected void setViewTypeInferred(boolean isViewTypeInferred) {
		this.isViewTypeInferred = isViewTypeInferred;
	}

	/**
	 * 视图类型是否被推断
	 */
	public boolean isViewTypeInferred() {
		return isViewTypeInferred;
	}

	/**
	 * 设置Cell的View类型。
	 * 
	 * @param cellViewTypes
	 *            Cell的View类型。
	 */
	public void setCellViewTypes(Class<?>...cellViewTypes) {
		// Always replaces the list; passing no classes or null leaves it empty, which lets the
		// subclasses' setData infer a class from the data.
		this.cellViewTypes = new ArrayList<Class<?>>();
		if (cellViewTypes != null) {
			for (Class<?> type : cellViewTypes) {
				this.cellViewTypes.add(type);
			}
		}
	}

	/**
	 * ListView项目适配器的构造函数。
	 * @param autoPaginate 是否会自动应用分页。
	 * @param minPaginationItemCount 显示分页控件的最少项目数量。
	 */
	public ListBaseAdapter(boolean autoPaginate, int minPaginationItemCount) {
		this.isPaginatable = autoPaginate;
		this.minPaginationItemCount = minPaginationItemCount;
	}

	@SuppressWarnings("unchecked")
	protected View getCell(Object data, View convertView, Context context) {
		Class<?> cellViewType = null;
		// With any count other than one, including zero, the class is looked up per item.
		if (cellViewTypes.size() == 1) {
			cellViewType = cellViewTypes.get(0);
		} else {
			cellViewType = ViewClassMapper.getViewClass(data);
		}

		// 构造Cell视图
		View cell = convertView;
		// Class equality is exact, so a recycled view of a subclass is replaced rather than
		// reused.
		if (cell == null || !cell.getClass().equals(cellViewType)) {
			cell = ViewExtensions.createView(cellViewType, context);
		}

		// 绑定数据，若Cell已复用并绑定过则不会重新绑定
		if (BindingManager.getInstance().getModel(cell) != data) {
			BindingManager.getInstance().bind(cell, data);
		}

		return cell;
	}

	/**
	 * 设置数据源。
	 * @param items 数据源。
	 */
	public abstract void setData(ArrayList<? extends Object> items);

	/**
	 * 获取项目的展开后的位置索引。
	 * @param data 项目数据。
	 * @return 项目的展开后的位置索引。
	 */
	public abstract int getFlattenedItemsPosition(Object data);

	/**
	 * 清空所有项目和数据项。
	 */
	public void clearItems() {
		// items is null until setData has run, so this must follow it.
		items.clear();
		isPaginationViewVisible = false;
		notifyDataSetChanged();
	}
}
