/*
 * Style values for one section layer: four paddings, a gap between sections, and three flags for
 * gluing the header, gluing the footer and folding. The class only offers getters and never
 * assigns a field, so each field keeps Java's default of zero or false.
 */
package com.prilevex.itemsbox;

/** 一层分组的样式，默认无边距、不固定页眉页脚、不折叠 */
public class SectionLayerStyle {
	private int topPadding;
	private int bottomPadding;
	private int leftPadding;
	private int rightPadding;
	private int sectionGap;
	private boolean glueHeader;
	private boolean glueFooter;
	private boolean folded;

	public int getTopPadding() {
		return topPadding;
	}

	public int getBottomPadding() {
		return bottomPadding;
	}

	public int getLeftPadding() {
		return leftPadding;
	}

	public int getRightPadding() {
		return rightPadding;
	}

	public int getSectionGap() {
		return sectionGap;
	}

	/**
	 * The two glue flags use a get prefix, while the fold flag uses is.
	 */
	public boolean getGlueHeader() {
		return glueHeader;
	}

	public boolean getGlueFooter() {
		return glueFooter;
	}

	public boolean isFolded() {
		return folded;
	}
}
