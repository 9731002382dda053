package com.prilevex.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.prilevex.IItemsPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目容器基类。
 * 
 */
public class ItemsControl extends FrameLayout {

	// 数据项
	private List items;

	// 项目呈现器接口
	private IItemsPresenter itemsPresenter;

	/**
	 * 项目容器基类的构造函数。
	 * @param context 上下文。
	 */
	public ItemsControl(Context context) {
		super(context);
		initialize();
	}

	/**
	 * 项目容器基类的构造函数。
	 * @param context 上下文。
	 * @param attrs 属性集。
	 */
	public ItemsControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	/**
	 * 初始化控件。
	 */
	private void initialize() {

	}

	/**
	 * 项目呈现器
	 * @return 项目呈现器。
	 */
	protected IItemsPresenter getItemsPresenter() {
		return itemsPresenter;
	}

	/**
	 * 设置项目呈现器部件。
	 * @param itemsPresenter 项目呈现器。
	 */
	protected void setItemsPresenterPart(IItemsPresenter itemsPresenter) {
		// Must be called before setItems or refreshItems, because both dereference the presenter.
		// Installing a presenter also resets the items to a new empty list.
		this.itemsPresenter = itemsPresenter;

		// 创建空数据集
		setItems(new ArrayList<Object>());
	}

	/**
	 * 获取数据项。
	 */
	public List getItems() {
		return items;
	}

	/**
	 * 设置数据项。
	 * 
	 * @param items
	 *            数据项。
	 */
	public void setItems(List items) {
		this.items = items;
		// The presenter gets this same list instance before onSetItems runs, so subclasses see the
		// presenter already updated.
		itemsPresenter.setItems(items);
		onSetItems();
	}

	/**
	 * 集合数据设置完成事件。
	 */
	protected void onSetItems() {

	}

	/**
	 * 重新加载项目列表。
	 */
	public void refreshItems() {
		itemsPresenter.refreshItems();
	}
}
