package com.prilevex.controls;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * 列表的网格线分割装饰物。
 * 
 *
 */
public class ListBoxGridLineDecoration extends ListBoxDecoration {

	/**
	 * percent is a fraction of the total width, such as 0.25 for a quarter, because drawColumns
	 * multiplies it by the width.
	 */
	static class Column {
		public float percent;
		public Drawable fill;
	}

	// 列
	private ArrayList<Column> columns = new ArrayList<Column>();

	// 是否在TopView上绘制
	private boolean drawOnTopView;

	// 是否在SectionHeader上绘制
	private boolean drawOnSectionHeader;

	// 水平分割线
	private Drawable horizontalLineDrawable = new ColorDrawable(Color.LTGRAY);

	// 竖直分割线
	private Drawable verticalLineDrawable = new ColorDrawable(Color.LTGRAY);

	/**
	 * ListBoxGridLineDecoration的构造函数。
	 */
	public ListBoxGridLineDecoration() {

	}

	/**
	 * 添加新的列。
	 * 
	 * @param percent
	 *            列占总宽度的百分比。
	 */
	public void addColumn(float percent) {
		addColumn(percent, null);
	}

	/**
	 * 添加新的列。
	 * 
	 * @param percent
	 *            列占总宽度的百分比。
	 * @param fillColor
	 *            列的填充色。
	 */
	public void addColumn(float percent, int fillColor) {
		addColumn(percent, new ColorDrawable(fillColor));
	}

	/**
	 * 添加新的列。
	 * 
	 * @param percent
	 *            列占总宽度的百分比。
	 * @param fill
	 *            列的填充。
	 */
	public void addColumn(float percent, Drawable fill) {
		Column column = new Column();
		column.percent = percent;
		column.fill = fill;
		this.columns.add(column);
	}

	/**
	 * 设置是否在ListBox的TopView上绘制装饰物。
	 * 
	 * @param drawOnHeaderView
	 *            是否在ListBox的TopView上绘制装饰物。
	 */
	public void setDrawOnTopView(boolean drawOnHeaderView) {
		this.drawOnTopView = drawOnHeaderView;
	}

	/**
	 * 设置是否在ListView的SectionHeader上绘制装饰物。
	 * 
	 * @param drawOnSectionHeader
	 *            是否在ListView的SectionHeader上绘制装饰物。
	 */
	public void setDrawOnSectionHeader(boolean drawOnSectionHeader) {
		this.drawOnSectionHeader = drawOnSectionHeader;
	}

	/**
	 * 设置水平分割线的Drawable。
	 * 
	 * @param horizontalLineDrawable
	 *            水平分割线的Drawable。
	 */
	public void setHorizontalLineDrawable(Drawable horizontalLineDrawable) {
		this.horizontalLineDrawable = horizontalLineDrawable;
	}

	/**
	 * 设置竖直分割线的Drawable。
	 * 
	 * @param verticalLineDrawable
	 *            竖直分割线的Drawable。
	 */
	public void setVerticalLineDrawable(Drawable verticalLineDrawable) {
		this.verticalLineDrawable = verticalLineDrawable;
	}

	@Override
	public void drawDecorationAboveListBox(ListBox listBox, Canvas canvas) {

	}

	@Override
	public void drawDecorationBelowListBox(ListBox listBox, Canvas canvas) {
		// Covers the ListBox from its top edge down to the bottom of its top view.
		if (drawOnTopView) {
			// 在TopView上绘制列
			drawColumns(canvas, listBox.getWidth(), 0, listBox.getTopView().getBottom());
		}
	}

	@Override
	public void drawDecorationAboveListView(ListView listView, Canvas canvas) {

	}

	@Override
	public void drawDecorationBelowListView(ListView listView, final Canvas canvas) {
		// 绘制水平分割线
		if (horizontalLineDrawable != null) {
			// Draws a 1-pixel line along the top edge of every visible child, across the full
			// ListView width.
			for (int i = 0; i <= listView.getChildCount() - 1; i++) {
				View cellView = listView.getChildAt(i);
				horizontalLineDrawable.setBounds(0, cellView.getTop(), listView.getWidth(),
						cellView.getTop() + 1);
				horizontalLineDrawable.draw(canvas);
			}
		}

		// 绘制竖直分割线
		if (drawOnSectionHeader) {
			// 绘制SectionHeader上的竖直分割线
			drawColumsOnListView(listView, canvas);
		} else {
			// 绘制列表中所有竖直分割线
			drawColumnsOnCells(listView, canvas);
		}
	}

	/**
	 * 在整个ListView上绘制分割线，包括SectionHeaderCell
	 * 
	 * @param listView
	 * @param canvas
	 */
	private void drawColumsOnListView(ListView listView, Canvas canvas) {
		// Spans the whole ListView height, section headers included.
		drawColumns(canvas, listView.getWidth(), 0, listView.getHeight());
	}

	/**
	 * 在SectionHeaderCell以外的所有Cell上绘制分割线
	 * @param listView
	 * @param canvas
	 */
	private void drawColumnsOnCells(ListView listView, Canvas canvas) {
		// Vertical lines stop at each section cell and resume below it. Example: section cells at
		// 0–40 and 200–240 in a list 500 high give segments 0–0, 40–200 and 240–500.
		int startY = 0;
		for (int i = 0; i <= listView.getChildCount() - 1; i++) {
			View cellView = listView.getChildAt(i);
			if (cellView instanceof ListBox.SectionCell) {
				// 绘制一段竖直分割线
				drawColumns(canvas, listView.getWidth(), startY, cellView.getTop());
				startY = cellView.getBottom();
			}
		}

		// 绘制最后一段竖直分割线
		drawColumns(canvas, listView.getWidth(), startY, listView.getHeight());
	}

	/**
	 * 绘制竖直分割线
	 * 
	 * @param canvas
	 *            画布。
	 * @param width
	 *            所有列组成的总宽度。
	 * @param fromY
	 *            绘制起点的Y轴位置。
	 * @param toY
	 *            绘制终点的Y轴位置。
	 */
	private void drawColumns(Canvas canvas, int width, int fromY, int toY) {
		// Column edges accumulate. Example: fractions 0.25 and 0.5 with width 400 put lines at
		// x=100 and x=300, with fills over 0–100 and 101–300. Space past the last column is not
		// drawn, and a total above 1 draws beyond the width.
		float startPercent = 0;
		int startX = 0;
		for (int i = 0; i <= this.columns.size() - 1; i++) {
			// 列
			Column column = this.columns.get(i);

			// 累加列宽百分比
			startPercent += column.percent;

			// 结束X坐标
			int endX = (int) (startPercent * width);

			// 绘制竖直分割线
			if (verticalLineDrawable != null) {
				// The line is 1 pixel wide and occupies pixel column endX.
				verticalLineDrawable.setBounds(endX, fromY, endX + 1, toY);
				verticalLineDrawable.draw(canvas);
			}

			// 填充
			if (column.fill != null) {
				column.fill.setBounds(startX, fromY, endX, toY);
				column.fill.draw(canvas);
			}

			// 起点X坐标
			startX = endX + 1;
		}
	}
}
