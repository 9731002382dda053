/*
 * Sectioned adapter: setData takes ISectionItem groups and flattens each into a SectionWrapperItem
 * header row followed by its items. flattenedItems keeps every row, viewItems holds the rows
 * actually shown, and wrappedSections maps each section to its header's index in viewItems;
 * filterItems rebuilds both from the wrappers' isCollapsed flags. itemCount counts only non-header
 * items and decides pagination. View type 1 is the pagination row, 2 a section header, and 3 plus
 * the index in cellViewTypes an item cell.
 */
package com.prilevex.controls;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.prilevex.model.BindingManager;
import com.prilevex.model.ViewClassMapper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 项目集合与ListView的适配器。
 * 
 *
 */
public class ListViewSectionAdapter extends ListBaseAdapter {

	/**
	 * AdapterView中的项目数据源
	 */
	private ArrayList<Object> viewItems;

	/**
	 * 展开后的全部项目数据
	 */
	protected ArrayList<Object> flattenedItems;

	/**
	 * 项目的总数量
	 */
	private int itemCount;

	/**
	 * 包含的SectionItem
	 */
	private HashMap<ListBox.ISectionItem, Integer> wrappedSections = new HashMap<ListBox.ISectionItem, Integer>();

	/**
	 * 获取经Sections展开后的数据项目。
	 */
	public ArrayList<Object> getFlattenedItems() {
		// Returns viewItems, the shown rows, so items of collapsed sections are missing after
		// filterItems.
		return this.viewItems;
	}

	/**
	 * SectionListViewAdapter的构造函数。
	 * 
	 * @param bottomRefreshable
	 *            是否允许底部刷新。
	 * @param minPaginationItemCount
	 *            允许底部刷新的最少项目数量。
	 */
	public ListViewSectionAdapter(boolean bottomRefreshable, int minPaginationItemCount) {
		super(bottomRefreshable, minPaginationItemCount);
	}

	/**
	 * 展开所有Section中的数据项。
	 * @param items 数据源。
	 */
	private void flattenItems(ArrayList<? extends Object> items) {
		// Each element must be an ISectionItem or the cast throws. Sections A with two items and B
		// with one give [headerA, a1, a2, headerB, b1], with A→0, B→3 and itemCount 3.
		for (Object section : items) {
			// section
			this.flattenedItems.add(new ListBox.SectionWrapperItem((ListBox.ISectionItem) section));
			this.wrappedSections.put((ListBox.ISectionItem) section, this.flattenedItems.size() - 1);

			// item
			for (Object item : ((ListBox.ISectionItem) section).getItems()) {
				this.flattenedItems.add(item);
				this.itemCount++;
			}
		}

		// Because it starts as a full copy, every section shows expanded until filterItems runs.
		this.viewItems = new ArrayList<Object>();
		this.viewItems.addAll(flattenedItems);
	}

	/**
	 * 根据每个Section的IsCollapsed重新过滤ListView中的项目
	 */
	public void filterItems() {
		// 清空
		this.wrappedSections.clear();
		// Only wrappers are visited; sub-items are re-read from each section's getItems(), not
		// taken from flattenedItems. With B collapsed the rows become [headerA, a1, a2, headerB];
		// with A collapsed instead, [headerA, headerB, b1] and B→1.
		this.viewItems = new ArrayList<Object>();

		// 遍历所有项目组
		for (Object item : this.flattenedItems) {
			// wrapper
			if (item instanceof ListBox.SectionWrapperItem) {
				// section
				this.viewItems.add(item);
				// Recorded after the add, so the index is the header's own row.
				this.wrappedSections.put(((ListBox.SectionWrapperItem) item).dataSource,
						this.viewItems.size() - 1);

				// item
				if (!((ListBox.SectionWrapperItem) item).isCollapsed) {
					for (Object subItem : ((ListBox.SectionWrapperItem) item).dataSource.getItems()) {
						this.viewItems.add(subItem);
					}
				}
			}
		}

		this.notifyDataSetChanged();
	}

	@Override
	public void setData(ArrayList<? extends Object> items) {
		// 设置数据项集合
		this.items = new ArrayList<Object>();
		this.items.addAll(items);

		// 清空
		this.wrappedSections.clear();
		this.flattenedItems = new ArrayList<Object>();
		this.viewItems = new ArrayList<Object>();
		this.itemCount = 0;
		// Headers are not counted: with minPaginationItemCount 20 and three sections of five
		// items, itemCount is 15 and no pagination row is shown.
		this.flattenItems(items);

		// 是否显示自动分页组件
		this.isPaginationViewVisible = this.isPaginatable
				&& this.itemCount >= this.minPaginationItemCount;

		// 自动推断Cell类型
		int firstItemIndex = this.findFirstSubItemIndex();
		// Inference uses the first non-header row; when no section has items the index is -1 and
		// nothing is inferred.
		if (this.cellViewTypes.size() == 0 && firstItemIndex >= 0) {
			this.cellViewTypes
					.add(flattenedItems.get(firstItemIndex) instanceof String ? ListBoxTextCell.class
							: ViewClassMapper.getViewClass(flattenedItems.get(firstItemIndex)));
			this.setViewTypeInferred(true);
		}

		// 重置Adapter缓存。
		this.notifyDataSetChanged();
	}

	@Override
	public void clearItems() {
		super.clearItems();

		// flattenedItems and viewItems are null until setData has run, so this must follow it.
		this.flattenedItems.clear();
		this.viewItems.clear();
		this.wrappedSections.clear();
		this.itemCount = 0;
	}

	/**
	 * 找到首个子Item的位置。
	 */
	private int findFirstSubItemIndex() {
		for (int i = 0; i <= this.flattenedItems.size() - 1; i++) {
			if (!(this.flattenedItems.get(i) instanceof ListBox.SectionWrapperItem)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 获取包裹后的SectionItem所处的Index。
	 */
	public int getWrappedSectionItemIndex(ListBox.ISectionItem section) {
		// -1 for a section not in the current data.
		return this.wrappedSections.containsKey(section) ? this.wrappedSections.get(section) : -1;
	}

	@Override
	public int getCount() {
		int count = this.viewItems.size();
		count += this.isPaginationViewVisible ? 1 : 0;
		return count;
	}

	@Override
	public int getViewTypeCount() {
		return this.cellViewTypes.size() + 3;
	}

	@Override
	public int getItemViewType(int position) {
		if (this.isPaginationViewVisible && position == getCount() - 1) {
			return 1;
		} else {
			Object data = viewItems.get(position);
			if (data instanceof ListBox.ISectionItem) {
				return 2;
			} else {
				Class viewType = data instanceof String ? ListBoxTextCell.class
						: ViewClassMapper.getViewClass(data);
				int typePos = this.cellViewTypes.indexOf(viewType);

				// Offset 3 keeps types 1 and 2 for the pagination and header rows.
				return typePos + 3;
			}
		}
	}

	@Override
	public Object getItem(int position) {
		return this.isPaginationViewVisible && position == getCount() - 1 ? this.paginationView
				: this.viewItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (this.isPaginationViewVisible && position == getCount() - 1) {
			// pagination view
			return this.paginationView;
		} else {
			Object data = viewItems.get(position);
			// Header wrappers render as SectionCell rows; every other row goes through getCell.
			if (data instanceof ListBox.SectionWrapperItem) {
				return getSectionView((ListBox.SectionWrapperItem) data, convertView, parent.getContext());
			} else {
				return getCell(data, convertView, parent.getContext());
			}
		}
	}

	private View getSectionView(ListBox.SectionWrapperItem data, View convertView, Context context) {
		ListBox.SectionCell cell = convertView != null ? (ListBox.SectionCell) convertView
				: new ListBox.SectionCell(context);
		
		// 绑定数据，若Cell已复用并绑定过则不会重新绑定
		if (BindingManager.getInstance().getModel(cell) != data) {
			BindingManager.getInstance().bind(cell, data);
		}

		return (View) cell;
	}

	@Override
	public int getFlattenedItemsPosition(Object data) {
		// Position among shown rows; -1 for an item hidden in a collapsed section or absent.
		return this.viewItems.indexOf(data);
	}

}
