package com.prilevex.controls;

import android.graphics.Canvas;
import android.widget.ListView;

/**
 * 列表装饰物的抽象类。
 * 
 *
 */
public abstract class ListBoxDecoration {

	/**
	 * 在ListBox的ListView之上绘制装饰物。
	 * 
	 * @param listBox
	 *            所要装饰的ListBox。
	 * @param canvas
	 *            Canvas。
	 */
	public abstract void drawDecorationAboveListBox(ListBox listBox, Canvas canvas);

	/**
	 * 在ListBox的ListView之下绘制装饰物。
	 * 
	 * @param listBox
	 *            所要装饰的ListBox。
	 * @param canvas
	 *            Canvas。
	 */
	public abstract void drawDecorationBelowListBox(ListBox listBox, Canvas canvas);

	/**
	 * 在ListView的项目之上绘制装饰物。
	 * 
	 * @param listView
	 *            所要装饰的ListView。
	 * @param canvas
	 *            Canvas。
	 */
	public abstract void drawDecorationAboveListView(ListView listView, Canvas canvas);

	/**
	 * 在ListView的项目之下绘制装饰物。
	 * 
	 * @param listView
	 *            所要装饰的ListView。
	 * @param canvas
	 *            Canvas。
	 */
	public abstract void drawDecorationBelowListView(ListView listView, Canvas canvas);
}
