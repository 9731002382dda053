/*
 * Virtualizes a scrolling list of plain items and nested sections inside one ViewGroup, creating
 * child views only for entries near the viewport and reusing them as the scroll offset moves.
 * setItems flattens the source tree into `items` (header, children, footer per section) and keeps
 * a parallel `topItems` tree, which filtering and folding later rebuild the flat list from.
 * Measuring sizes each entry once with a throwaway presenter. layoutItemLocations then stacks
 * headers and footers with per-layer gaps, while a subclass places each run of regular cells
 * through provideItemMetrics. Each measure pass finds the visible index range, binds pooled cells
 * to it and picks the headers and footers to pin to the viewport edges; the layout pass must
 * follow with the same range, since it positions the cells that pass obtained. Touches are
 * hit-tested against pinned and visible entries to raise click and long-click callbacks.
 */
package com.prilevex.itemsbox;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.prilevex.ContentPresenter;
import com.prilevex.controls.IPaginationView;
import com.prilevex.controls.TextSectionCell;
import com.prilevex.tools.ScreenInfo;

import java.util.ArrayList;

/**
 * Subclasses supply the placement of regular cells, the maximum cell measure spec and the clearing
 * of their own layout state, and may declare fixed-size cells or positions that do not grow with
 * index. Along the scroll axis "height" and "top" mean length and position; for a horizontal
 * layout they are mapped to x and width when cells are laid out.
 */
public abstract class VirtualizingLayout extends ViewGroup {
    /**
     * Read once when the class loads and used as the delay before a held press on a regular cell
     * counts as a long click.
     */
    private static final int ITEM_LONG_CLICK_DURATION = ViewConfiguration.getLongPressTimeout();
    /**
     * Cross-axis and scroll-axis size of the viewport; onLayout refreshes both from the parent's
     * measured size, and the scroll clamp and visible range tests read them.
     */
    private int viewPortWidth;
    private int viewPortHeight;
    /**
     * Scroll-axis length of all entries plus the bottom padding of layer 0, computed by
     * layoutItemLocations; the pagination view is placed right after it.
     */
    private int contentHeight;
    private boolean isVertical;
    /**
     * Scroll position along the main axis, kept by adjustOffset between 0 and the scroll size
     * minus the viewport height.
     */
    private int offset;
    private int cellSpacing;
    /**
     * First visible index into items, inclusive; the scan that refreshes it starts from its
     * previous value.
     */
    private int startIndex;
    /**
     * Scan direction for refreshing the start index: 1 searches forward, any other value backward.
     */
    private int direction;
    /**
     * Index of the first entry whose size has not been measured yet; measureLayoutItems sets it to
     * items.size(), and zero forces every entry to be measured again.
     */
    private int measureItemsStartIndex;
    /**
     * Last visible index into items, inclusive.
     */
    private int endIndex;
    /**
     * Deepest section layer met during setItems; the glued arrays hold one slot per layer from 0
     * to this value.
     */
    private int maxLayerIndex;
    /**
     * Headers and footers of layers deeper than this are left out of the flattened list and
     * skipped by the glue search.
     */
    private int topVisibleLayer;
    /**
     * Set by setItems so that the first layout can post a rebuild removing the children of folded
     * sections, which setItems flattens anyway.
     */
    private boolean isFirstLayout;
    /**
     * Largest entry height, computed only for non-ascending positions; pushBackStartIndex uses it
     * as the furthest a cell above the start entry can reach.
     */
    private float maxCellHeight;
    private ItemsBox itemsControl;
    /**
     * Roots of the source tree in source order: a DataSection for each section and a DataItem for
     * each plain entry.
     */
    private ArrayList<DataSource> topItems = new ArrayList<DataSource>();
    /**
     * Flattened display order; each entry's flattenedIndex equals its position here, and a run of
     * regular cells is marked by lastCellIndex on its first member.
     */
    private ArrayList<LayoutItem> items = new ArrayList<LayoutItem>();
    /**
     * Pool of every cell created here; recycled cells stay as hidden children and are only added
     * to this list, never removed.
     */
    private ArrayList<RecyclableCell> cells = new ArrayList<RecyclableCell>();
    /**
     * First regular entry of the run being flattened, waiting for setLastCellIndex to record where
     * the run ends; null when no run is open.
     */
    private LayoutItem firstCellInCellGroup;
    /**
     * Cross-axis size used by the last measure of entries; zero means nothing has been measured
     * yet, and onLayout then does nothing.
     */
    private int contentSize;
    private View paginationView;
    /**
     * True only while updateInternalLayout drives onMeasure and onLayout directly. During that
     * time the measured entry sizes are kept, and cells are not re-measured just because they
     * requested layout.
     */
    private boolean isInternalLayout;
    private ItemsBox.OnSectionClickListener onSectionClickListener;
    private ItemsBox.OnItemClickListener onItemClickListener;
    private ItemsBox.OnItemLongClickListener onItemLongClickListener;
    /**
     * Headers pinned to the viewport top, outermost first; only the first gluedHeaderCount slots
     * are current.
     */
    private LayoutItem[] gluedHeaders;
    private int gluedHeaderCount;
    /**
     * Footers pinned to the viewport bottom, outermost first; only the first gluedFooterCount
     * slots are current.
     */
    private LayoutItem[] gluedFooters;
    private int gluedFooterCount;
    /**
     * When true, the pagination view is measured, placed after the content and counted in the
     * scroll size, so a pagination view must be set.
     */
    private boolean isPaginatableViewVisible;
    /**
     * True between a touch down on an entry and the matching up; the delayed long-click message
     * checks it.
     */
    private boolean isPressed;
    private float touchDownX;
    private float touchDownY;
    private float currentX;
    private float currentY;
    /**
     * Entry hit by the current touch down, or null.
     */
    private LayoutItem pressedItem;
    /**
     * Set when the long-click message fires, so that the following up raises no click.
     */
    private boolean longClickOccured;

    public VirtualizingLayout(Context context) {
        super(context);
    }

    protected int getContentHeight() {
        return this.contentHeight;
    }

    protected void setContentHeight(int value) {
        this.contentHeight = value;
    }

    public void setIsVertical(boolean isVertical) {
        this.isVertical = isVertical;
    }

    int getStartIndex() {
        return this.startIndex;
    }

    int getEndIndex() {
        return this.endIndex;
    }

    void setViewportWidth(int viewPortWidth) {
        this.viewPortWidth = viewPortWidth;
    }

    void setViewportHeight(int viewPortHeight) {
        // only the first non-zero height is taken
        if (this.viewPortHeight == 0)
            this.viewPortHeight = viewPortHeight;
    }

    public int getOffset() {
        return this.offset;
    }

    public int getCellSpacing() {
        return this.cellSpacing;
    }

    public void setCellSpacing(int value) {
        this.cellSpacing = value;
        // Spacing enters the gaps layoutItemLocations places between entries, so the
        // measured-entry mark is reset and a layout is requested to recompute positions.
        this.measureItemsStartIndex = 0;
        requestLayout();
    }

    public void setOnSectionClickListener(ItemsBox.OnSectionClickListener listener) {
        this.onSectionClickListener = listener;
    }

    public void setOnItemClickListener(ItemsBox.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(ItemsBox.OnItemLongClickListener listener) {
        this.onItemLongClickListener = listener;
    }

    public void setItemsControl(ItemsBox itemsControl) {
        this.itemsControl = itemsControl;
    }

    public ArrayList<DataSource> getTopItems() {
        return this.topItems;
    }

    public ArrayList<LayoutItem> getItems() {
        return this.items;
    }

    public void setPaginationView(IPaginationView view) {
        // The argument must also be a View, since it is cast and added as a child; any previous
        // pagination view is removed first, and null leaves none.
        if (this.paginationView != null)
            this.removeView(this.paginationView);
        this.paginationView = (View) view;
        if (this.paginationView != null)
            addView(this.paginationView);
    }

    void reset() {
        // Clears both the tree and the flat list and turns the scan direction back to forward. It
        // then hides every pooled cell and lets the subclass drop its own layout state.
        this.topItems.clear();
        this.items.clear();
        this.measureItemsStartIndex = this.startIndex = this.endIndex = 0;
        this.direction = 1;
        this.contentHeight = 0;
        this.isPaginatableViewVisible = false;
        this.pressedItem = null;
        recycleAllCells();
        clearLayout();
    }

    /**
     * @param headerLayer The layer we need to start counting
     * @return The height of glued headers above the specified header layer (not
     * inclusive)
     */
    int getGluedHeightAboveLayer(int headerLayer) {
        int height = 0;
        // Sums the pinned headers of outer layers only. With pinned headers of layer 0 (40 px) and
        // layer 1 (30 px), layer 2 gives 70, layer 1 gives 40 and layer 0 gives 0.
        for (int i = 0; i <= this.gluedHeaderCount - 1; i++)
            if (this.gluedHeaders[i].layerIndex < headerLayer)
                height += this.gluedHeaders[i].height;

        return height;
    }

    void setItems(ArrayList<?> items, boolean isPaginatableViewVisible) {
        // Builds a fresh flat list from the source: section sources become sections at layer 0,
        // and anything else becomes a plain entry.
        this.isPaginatableViewVisible = isPaginatableViewVisible;
        this.items = new ArrayList<LayoutItem>();

        // NOTE: no need to manually create cells here; the layout pipeline will
        // naturally create as many cells as needed to the point where the visible items
        // (the viewport) can be displayed
        this.isFirstLayout = true;
        this.maxLayerIndex = 0;
        for (Object item : items)
            if (item instanceof IItemsBoxSectionDataSource)
                addSection((IItemsBoxSectionDataSource) item, null, 0);
            else
                addItem(item, null, 0);

        // A pinned chain descends into a strictly deeper layer at each step, so it holds at most
        // one header and one footer per layer.
        this.gluedFooters = new LayoutItem[this.maxLayerIndex + 1];
        this.gluedHeaders = new LayoutItem[this.maxLayerIndex + 1];

        // set the last index of the final cell group
        setLastCellIndex();

        requestLayout();
    }

    private void setLastCellIndex() {
        // Closes the open run of regular cells at the current end of the list; it is called right
        // before a header or footer is appended and after flattening. E.g. with [header 0, a 1, b
        // 2], appending the footer gives a.lastCellIndex = 2.
        if (this.firstCellInCellGroup != null) {
            this.firstCellInCellGroup.lastCellIndex = this.items.size() - 1;
            this.firstCellInCellGroup = null;
        }
    }

    /**
     * Finds if there is any folded section.
     *
     * @return True if there is any folded section.
     */
    private boolean isAnySectionFolded() {
        // Folding is a per-layer style, so checking layers 0 to maxLayerIndex covers every
        // section.
        for (int i = 0; i <= this.maxLayerIndex; i++) {
            if (this.itemsControl.getStyle(i).isFolded())
                return true;
        }
        return false;
    }

    private void addSection(IItemsBoxSectionDataSource item, DataSection parentSection, int layerIndex) {
        // Appends depth first: the header, then the children (subsections one layer deeper, plain
        // entries on the section's own layer), then the footer. A footer entry is created only
        // when the section has a header.
        if (this.maxLayerIndex < layerIndex)
            this.maxLayerIndex = layerIndex;

        DataSection newSection = new DataSection();
        newSection.parentSection = parentSection;
        newSection.data = item;
        // Stays true only while the section has no subsection; adding a child section clears it on
        // the parent, and the glue search does not descend past sections where it is true.
        newSection.isTopLayer = true;
        // A folded layer starts its sections collapsed; setItems still flattens their children,
        // and the folded-section check after the first layout removes them.
        if (this.itemsControl.getStyle(layerIndex).isFolded())
            newSection.isCollapsed = true;
        if (parentSection == null)
            this.topItems.add(newSection);
        else {
            parentSection.isTopLayer = false;
            parentSection.items.add(newSection);
            newSection.parentSection = parentSection;
        }

        // cell types: 0 = regular cell, 1 = footer, 2 = header
        if (item.getHeader() != null) {
            LayoutItem header = new LayoutItem();
            header.data = item.getHeader();
            header.cellType = 2;
            newSection.header = header;
            header.flattenedIndex = this.items.size();
            header.layerIndex = layerIndex;
            header.dataSection = newSection;

            // Ends any open run of regular cells before the header takes the next index.
            setLastCellIndex();

            this.items.add(header);
        }

        for (Object subItem : item.getItems())
            if (subItem instanceof IItemsBoxSectionDataSource)
                addSection((IItemsBoxSectionDataSource) subItem, newSection, layerIndex + 1);
            else
                addItem(subItem, newSection, layerIndex);

        if (item.getHeader() != null) {
            LayoutItem footer = new LayoutItem();
            footer.data = newSection.data.getFooter();
            footer.cellType = 1;
            newSection.footer = footer;
            footer.flattenedIndex = this.items.size();
            footer.layerIndex = layerIndex;
            footer.dataSection = newSection;

            setLastCellIndex();

            this.items.add(footer);
        }
    }

    private void addItem(Object item, DataSection parentSection, int layerIndex) {
        // Adds a plain entry to the flat list and, as a DataItem, to its parent section or to the
        // roots. The two are linked so that filtering reuses the same LayoutItem.
        LayoutItem newItem = new LayoutItem();
        newItem.data = item;
        newItem.cellType = 0;
        newItem.flattenedIndex = this.items.size();
        newItem.layerIndex = layerIndex;

        if (this.items.size() == 0 || this.items.get(this.items.size() - 1).cellType != 0)
            // we need to set the last index of a random number of regular cells that
            // are trailing by a header/footer. Therefore, when a header/footer is added
            // and the last item was an actual cell, it means the preceding member of the
            // current item is the last member of a previous group, and hence the new
            // item must be recorded as the first member of a new group
            this.firstCellInCellGroup = newItem;

        this.items.add(newItem);

        DataItem dataItem = new DataItem();
        dataItem.layoutItem = newItem;
        dataItem.parentSection = parentSection;
        if (parentSection == null)
            this.topItems.add(dataItem);
        else
            parentSection.items.add(dataItem);

        newItem.dataSection = parentSection;
        newItem.dataItem = dataItem;
    }

    void setHiddenItems(ItemsBoxItemPredicate predicate) {
        // Only sets hidden flags on the tree; the flat list changes on the next addFilteredItems.
        // A null predicate shows everything.
        for (DataSource item : this.topItems) {
            if (item instanceof DataSection)
                setHiddenSection((DataSection) item, predicate);
            else
                setHiddenItem((DataItem) item, predicate);
        }
    }

    private boolean setHiddenSection(DataSection section, ItemsBoxItemPredicate predicate) {
        // A section stays visible if any descendant entry matches, so a section with no matching
        // entries, or no entries at all, is hidden. Every child is visited, so each flag is
        // refreshed even after a match.
        boolean isVisible = false;
        for (DataSource item : section.items) {
            boolean isChildVisible;
            if (item instanceof DataSection)
                isChildVisible = setHiddenSection((DataSection) item, predicate);
            else
                isChildVisible = setHiddenItem((DataItem) item, predicate);
            if (isChildVisible)
                isVisible = true;
        }
        section.isHidden = !isVisible;

        return isVisible;
    }

    private boolean setHiddenItem(DataItem item, ItemsBoxItemPredicate predicate) {
        item.isHidden = !(predicate == null || predicate.match(item.layoutItem.data));
        return !item.isHidden;
    }

    void addFilteredItems() {
        // Rebuilds the flat list from the tree, leaving out hidden entries, the children of
        // collapsed sections, and headers or footers deeper than topVisibleLayer. It then
        // renumbers and repositions everything against the current width.
        this.items.clear();
        for (DataSource item : this.topItems) {
            if (item instanceof DataSection)
                addFilteredSection((DataSection) item);
            else
                addFilteredItem((DataItem) item);
        }

        // set the last index of the final cell group
        setLastCellIndex();

        // as all the items are now fresh, we don't need to reuse cells and also a
        // relayout must be done top to bottom (plus, headers and footers must be
        // added to the paintable area)
        recycleAllCells();
        this.direction = 1;
        this.contentHeight = 0;
        clearLayout();
        // Positions are recomputed at once, from the sizes already stored on the entries rather
        // than from a new measure.
        layoutItemLocations(getWidth());
    }

    private void addFilteredItem(DataItem item) {
        if (!item.isHidden) {
            if (this.items.size() == 0 || this.items.get(this.items.size() - 1).cellType != 0)
                // we need to set the last index of a random number of regular cells that
                // are trailing by a header/footer. Therefore, when a header/footer is added
                // and the last item was an actual cell, it means the preceding member of the
                // current item is the last member of a previous group, and hence the new
                // item must be recorded as the first member of a new group
                this.firstCellInCellGroup = item.layoutItem;

            LayoutItem newItem = item.layoutItem;
            // Returns the entry to the size measureLayoutItems found, so it starts again from its
            // measured size.
            newItem.width = newItem.intrinsicWidth;
            newItem.height = newItem.intrinsicHeight;
            newItem.flattenedIndex = this.items.size();
            this.items.add(newItem);
        }
    }

    private void addFilteredSection(DataSection section) {
        if (!section.isHidden) {
            // A header deeper than the visible layer is skipped while its children are still
            // added; a collapsed section contributes only its header and footer.
            if (section.header != null && section.header.layerIndex <= this.topVisibleLayer) {
                section.header.flattenedIndex = this.items.size();

                setLastCellIndex();

                this.items.add(section.header);
            }

            if (!section.isCollapsed)
                for (DataSource item : section.items) {
                    if (item instanceof DataSection)
                        addFilteredSection((DataSection) item);
                    else
                        addFilteredItem((DataItem) item);
                }
            if (section.footer != null && section.footer.layerIndex <= this.topVisibleLayer) {
                section.footer.flattenedIndex = this.items.size();

                setLastCellIndex();

                this.items.add(section.footer);
            }
        }
    }

    void setTopVisibleLayer(int topVisibleLayer) {
        // Rebuilds and repositions the flat list immediately.
        this.topVisibleLayer = topVisibleLayer;
        addFilteredItems();
    }

    /**
     * Layouts locations and calculates total content height
     */
    private void layoutItemLocations(int constraint) {
        if (this.items.size() == 0)
            return;
        // Headers and footers get their top here, from a gap chosen by their neighbour; each run
        // of regular cells is placed by provideItemMetrics, which returns the position after the
        // run. layoutTop and layoutHeight include the gap, which the binary search in
        // findFirstItemIndex relies on.
        int top = 0;
        for (int i = 0; i <= this.items.size() - 1; i++) {
            LayoutItem prevItem;
            if (i == 0)
                prevItem = null;
            else
                prevItem = this.items.get(i - 1);
            LayoutItem item = this.items.get(i);
            int gap = 0;
            if (item.cellType != 0) {
                SectionLayerStyle style = this.itemsControl.getStyle(item.layerIndex);
                // The first entry, or one entering a deeper section right after its parent's
                // header, gets its layer's top padding. A header after an entry of the same layer
                // gets the section gap, an entry after a deeper one gets the deeper layer's bottom
                // padding, and anything else gets the cell spacing.
                if (prevItem == null || prevItem.cellType == 2 && prevItem.layerIndex < item.layerIndex)
                    gap = style.getTopPadding();
                else if (item.cellType == 2 && prevItem.layerIndex == item.layerIndex)
                    gap = style.getSectionGap();
                else if (prevItem.layerIndex > item.layerIndex)
                    gap = this.itemsControl.getStyle(prevItem.layerIndex).getBottomPadding();
                else
                    gap = getCellSpacing();

                item.left = style.getLeftPadding();
                // E.g. a first header of height 40 with top padding 8 gets top 8, layoutTop 0 and
                // layoutHeight 48, and the next entry starts from 48.
                item.top = top + gap;
                item.layoutTop = top;
                item.layoutHeight = item.height + gap;
                top += item.height + gap;
            }

            // Leaving a deeper layer or meeting a new header ends the previous entry's section.
            // Its content height is then recorded from the bottom of its header, less its footer
            // and the gap when it has one; the glue code uses this span.
            if (prevItem != null && (item.layerIndex < prevItem.layerIndex || item.cellType == 2)) {
                // set prev section content height
                DataSection section = prevItem.dataSection;
                if (section != null) {
                    section.contentHeight = top - item.height - section.header.top - section.header.height;
                    if (section.footer != null)
                        section.contentHeight -= section.footer.height + gap;
                }
            }

            if (item.cellType == 0) {
                // The whole run from i to lastCellIndex is placed in one call and the loop resumes
                // after it, so every run must have lastCellIndex set by the flattening code.
                top = provideItemMetrics(this.itemsControl.getStyle(item.layerIndex), this.items, i,
                        item.lastCellIndex, top, constraint);
                i = item.lastCellIndex;
            }
        }

        // set total content height
        top += this.itemsControl.getStyle(0).getBottomPadding();

        setContentHeight(top);

        // set final section content height
        LayoutItem lastItem = this.items.get(this.items.size() - 1);
        DataSection section = lastItem.dataSection;
        if (section != null) {
            section.contentHeight = top - section.header.top - section.header.height;
            if (section.footer != null)
                section.contentHeight -= section.footer.height + this.itemsControl.getStyle(0).getBottomPadding();
        }

        // Without ascending positions, the tallest entry bounds how far above the start index a
        // still-visible cell can begin.
        if (!isCellPositionAscending()) {
	        this.maxCellHeight = 0;
	        for (int i = 0; i <= this.items.size() - 1; i++) {
	            LayoutItem item = this.items.get(i);
	            if (this.maxCellHeight < item.height)
	                this.maxCellHeight = item.height;
	        }
        }
    }

    /**
     * Places the regular cells from firstItemIndex to lastItemIndex inclusive, starting at top
     * within the cross-axis constraint, and returns the scroll-axis position after the run.
     */
    protected abstract int provideItemMetrics(SectionLayerStyle style, ArrayList<LayoutItem> allItems,
                                              int firstItemIndex, int lastItemIndex, int top, int constraint);

    /**
     * True declares that an entry never starts above an earlier one, so the index scans can stop
     * at the first entry past an edge; false adds per-cell viewport tests and the start index
     * push-back.
     */
    protected boolean isCellPositionAscending() {
        return true;
    }

    /**
     * When true, regular cells are not measured from their content: their width comes from
     * getMaximumCellSize and their height from getFixedCellHeight.
     */
    protected boolean isCellFixedSize() {
        return false;
    }

    protected int getFixedCellHeight() {
        return 0;
    }

    protected void invalidateLayout() {
        // Forces a full re-measure and positioning pass on the next layout.
        this.measureItemsStartIndex = 0;
        requestLayout();
    }

    public void setOffset(int offset, int direction) {
        // direction tells the visible-range scan whether to search forward or backward from the
        // old start index. The offset is clamped first, and recycling comes after the layout
        // because it reads the cell views' current positions.
        this.offset = offset;
        this.direction = direction;
        adjustOffset();

        // a layout and measure should be done in order to:
        // 1. reuse cells
        // 2. set the position of cells and set the glued headers/footers after a
        // programmatically scroll
        updateInternalLayout();
        recycleOutOfViewCells();
    }

    @SuppressLint("WrongCall")
    void updateInternalLayout() {
        // Calls onMeasure and onLayout directly with the stored viewport size instead of waiting
        // for requestLayout; isInternalLayout keeps the measured entry sizes across this pass.
        this.isInternalLayout = true;

        onMeasure(
                View.MeasureSpec.makeMeasureSpec(this.viewPortWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(this.viewPortHeight, View.MeasureSpec.EXACTLY));
        onLayout(false, 0, 0, getMeasuredWidth(), getMeasuredHeight());
        this.isInternalLayout = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mainScreenSize;
        // For a vertical list the constraining size is the width (the cross axis); for a
        // horizontal list it is the height.
        if (this.isVertical)
            mainScreenSize = View.MeasureSpec.getSize(widthMeasureSpec);
        else
            mainScreenSize = View.MeasureSpec.getSize(heightMeasureSpec);
        // With no cross-axis size or no entries, the spec sizes are echoed back and nothing is
        // bound.
        if (mainScreenSize == 0 || this.items.size() == 0) {
            this.setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec),
                    View.MeasureSpec.getSize(heightMeasureSpec));
            return;
        }

        if (!this.isInternalLayout) {
            // re-measure and layout all the items
            this.measureItemsStartIndex = 0;
            clearLayout();
        }

        if (this.measureItemsStartIndex <= this.items.size() - 1)
            // only re-measure items that are not previously measured
            measureLayoutItems(mainScreenSize);

        // The start is refreshed from its previous value by a linear scan in the scroll direction,
        // which stays short for small scroll steps; the end is found by scanning forward from the
        // new start.
        this.startIndex = findFirstItemIndexThatIntersectsViewPort(this.direction, this.startIndex);
        this.endIndex = findLastItemIndexThatIntersectsViewPort(this.startIndex);

        // Non-ascending positions can leave visible cells before the start index, so the start is
        // moved back before cells are bound.
        if (!isCellPositionAscending())
	        pushBackStartIndex();

        // measureCell also obtains and binds the cell, which onLayout then needs for every entry
        // in the same range that passes the same viewport test.
        for (int i = this.startIndex; i <= this.endIndex; i++) {
	        boolean isCellWithinViewport = true;
	        if (!isCellPositionAscending()) {
		        LayoutItem item = this.items.get(i);
		        isCellWithinViewport = item.top + item.height > this.offset && 
		                 item.top < this.offset + (isVertical ? this.viewPortHeight : this.viewPortWidth);
	        }
	        if (isCellWithinViewport)
	            measureCell(i);
        }
        // Pinned footers are searched from the end index and pinned headers from the start index.
        // They may lie outside the visible range, so their cells are bound here as well.
        findGluedFooters();
        findGluedHeaders();
        // measure glued headers and footers
        for (int i = 0; i <= this.gluedHeaderCount - 1; i++)
            measureCell(this.gluedHeaders[i].flattenedIndex);
        for (int i = 0; i <= this.gluedFooterCount - 1; i++)
            measureCell(this.gluedFooters[i].flattenedIndex);

        // The measured size spans the whole scroll length, so the view is as long as its content
        // while only the viewport part is populated.
        if (this.isVertical)
            this.setMeasuredDimension(this.viewPortWidth, getScrollSize());
        else
            this.setMeasuredDimension(getScrollSize(), this.viewPortHeight);
    }

    private void measureLayoutItems(int mainScreenSize) {
        // One presenter measures every pending entry in turn, with its content and string view
        // class replaced per entry. Its size is copied so that each entry keeps its cross-axis
        // extent as width and its scroll-axis extent as height in either orientation.
        ContentPresenter cell = null;
        cell = new ContentPresenter(this.getContext());
        for (int i = this.measureItemsStartIndex; i <= this.items.size() - 1; i++) {
            LayoutItem item = this.items.get(i);
            SectionLayerStyle style = this.itemsControl.getStyle(item.layerIndex);
            int mainSize = mainScreenSize - style.getLeftPadding() - style.getRightPadding();
            int width;
            int height;
            // Regular cells in fixed-size mode skip content measurement.
            if (isCellFixedSize() && item.cellType == 0) {
                width = View.MeasureSpec.getSize(getMaximumCellSize(mainSize));
                height = getFixedCellHeight();
            } else {
                int mainSizeSpec = 0;
                if (item.cellType == 0)
                    mainSizeSpec = getMaximumCellSize(mainSize);
                else
                    mainSizeSpec = View.MeasureSpec.makeMeasureSpec(mainSize, View.MeasureSpec.EXACTLY);

                // string headers/footers are shown with a text section cell
                cell.setStringViewClass(item.cellType != 0 && (item.data instanceof String) ? TextSectionCell.class : null);

                cell.setContent(item.data);
                // The scroll-axis length is left unconstrained so the content picks its own
                // length.
                int otherSizeSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                if (this.isVertical)
                    cell.measure(mainSizeSpec, otherSizeSpec);
                else
                    cell.measure(otherSizeSpec, mainSizeSpec);

                width = this.isVertical ? cell.getMeasuredWidth() : cell.getMeasuredHeight();
                height = this.isVertical ? cell.getMeasuredHeight() : cell.getMeasuredWidth();
            }
            if (this.isVertical) {
                item.width = width;
                item.height = height;
            } else {
                item.width = width;
                item.height = height;
            }
            item.intrinsicWidth = item.width;
            item.intrinsicHeight = item.height;
            item.layoutHeight = item.height;
        }

        // The pagination view gets the exact cross-axis size and chooses its own scroll-axis
        // length.
        if (isPaginatableViewVisible) {
            if (isVertical) {
                int mainSizeSpec = View.MeasureSpec.getSize(mainScreenSize);
                paginationView.measure(View.MeasureSpec.makeMeasureSpec(mainSizeSpec, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            } else {
                int mainSizeSpec = View.MeasureSpec.getSize(mainScreenSize);
                paginationView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(mainSizeSpec, View.MeasureSpec.EXACTLY));
            }
        }
        // Records that a measure has happened, which onLayout checks before doing anything.
        this.contentSize = mainScreenSize;
        // Positions depend on every size, so they are recomputed for the whole list after
        // measuring.
        layoutItemLocations(mainScreenSize);

        // Every entry is now measured, so later passes skip this method until the mark is reset.
        this.measureItemsStartIndex = this.items.size();
    }

    private void pushBackStartIndex() {
	    // Walks back from the start index within the same run of regular cells, stopping at a
	    // header or footer, until an entry starts more than maxCellHeight above the start entry;
	    // the entry after that one becomes the start. E.g. with start top 500 and maxCellHeight
	    // 120, an entry at top 390 is kept and one at 370 ends the walk.
	    LayoutItem startItem = items.get(startIndex);
	    int newStartIndex = startIndex;
	    for (int i = startIndex - 1; i >=0; i--) {
		    LayoutItem item = items.get(i);
		    if (item.cellType != 0)
		    	break;
		    if (startItem.top - item.top > maxCellHeight) {
			    newStartIndex = i + 1;
			    break;
		    }
	    }
	    this.startIndex = newStartIndex;
    }

    private void measureCell(int index) {
        // A freshly bound cell is always re-measured; a reused one only when it requested layout
        // outside internal passes. The exact spec uses the entry's stored size, with the axes
        // swapped for a horizontal list.
        LayoutItem item = this.items.get(index);
        obtainCellForItem(item);
        boolean needMeasure = item.cell.isMeasureInvalidated;
        if (!needMeasure)
            if (!this.isInternalLayout)
                needMeasure = item.cell.cell.isLayoutRequested();
        if (needMeasure) {
            int tmpWidth = 0;
            int tmpHeight = 0;
            if (this.isVertical) {
                tmpWidth = View.MeasureSpec.makeMeasureSpec(item.width, View.MeasureSpec.EXACTLY);
                tmpHeight = View.MeasureSpec.makeMeasureSpec(item.height, View.MeasureSpec.EXACTLY);
            } else {
                tmpWidth = View.MeasureSpec.makeMeasureSpec(item.height, View.MeasureSpec.EXACTLY);
                tmpHeight = View.MeasureSpec.makeMeasureSpec(item.width, View.MeasureSpec.EXACTLY);
            }
            item.cell.cell.measure(tmpWidth, tmpHeight);
        }
    }

    private void findGluedFooters() {
        // Starts at the root section of the last visible entry and walks inwards. A visible-layer
        // section whose gluing footer ends below the viewport bottom (less the footers already
        // pinned) gets its footer pinned when the section's span still covers that edge. The entry
        // at that edge then decides the next section, if it lies in a deeper layer.
        DataSection topSection = this.items.get(this.endIndex).dataSection;
        if (topSection != null) {
            while (topSection.parentSection != null)
                topSection = topSection.parentSection;
            int bottom = offset + (this.isVertical ? this.viewPortHeight : this.viewPortWidth);
            int cumulativeGluedFooterHeight = 0;
            int index = -1;
            DataSection currentSection = topSection;
            while (true) {
                if (currentSection.header.layerIndex <= this.topVisibleLayer) {
                    if (currentSection.footer != null && this.itemsControl.getStyle(currentSection.footer.layerIndex).getGlueFooter())
                        // a footer can be glued to the bottom of the viewport if section bottom
                        // position is below the viewport bottom, provided the header is also
                        // glued to the top so that they won't intersect each other
                        if (bottom - cumulativeGluedFooterHeight < currentSection.footer.top + currentSection.footer.height) {
                            int footerMaxTopPositionWithinSection = (currentSection.footer.top - currentSection.contentHeight);
                            int footerMaxBottomPositionWithinSection = footerMaxTopPositionWithinSection + (currentSection.header != null && this.itemsControl.getStyle(currentSection.header.layerIndex).getGlueHeader() ? currentSection.header.height : 0);
                            if (bottom - cumulativeGluedFooterHeight > footerMaxBottomPositionWithinSection - (currentSection.footer.height + cumulativeGluedFooterHeight)) {
                                index++;
                                this.gluedFooters[index] = currentSection.footer;
                                cumulativeGluedFooterHeight += currentSection.footer.height;
                            }
                        }
                    if (!currentSection.isTopLayer && currentSection.footer.layerIndex <= this.topVisibleLayer) {
                        // findItemIndexUp returns the entry just after the last one, counted
                        // upwards from the footer, that ends above the reduced bottom edge, i.e.
                        // the entry crossing that edge.
                        int itemIndex = findItemIndexUp(currentSection.footer.flattenedIndex, bottom - cumulativeGluedFooterHeight);
                        if (itemIndex != -1) {
                            if (this.items.get(itemIndex).layerIndex > currentSection.footer.layerIndex) {
                                currentSection = this.items.get(itemIndex).dataSection;
                                continue;
                            }
                        }
                    }
                }
                break;
            }

            this.gluedFooterCount = index + 1;
        }
    }

    private void findGluedHeaders() {
        // Mirrors the footer search, starting from the root section of the first visible entry. A
        // gluing header whose top has scrolled above the viewport top (plus the headers already
        // pinned) is pinned while the section's span, less any pinned footer, still reaches that
        // line. The entry at that line decides whether to descend into a deeper section.
        this.gluedHeaderCount = 0;
        DataSection topSection = this.items.get(this.startIndex).dataSection;
        if (topSection != null) {
            while (topSection.parentSection != null)
                topSection = topSection.parentSection;
            int index = -1;
            int cumulativeGluedHeaderHeight = 0;
            DataSection currentSection = topSection;
            while (true) {
                if (currentSection.header.layerIndex <= this.topVisibleLayer) {
                    if (this.itemsControl.getStyle(currentSection.header.layerIndex).getGlueHeader() &&
                                    // a header can be glued to the top of the viewport if section top
                                    // position is above the viewport top
                                    this.offset + cumulativeGluedHeaderHeight > currentSection.header.top)
                        if (this.offset + cumulativeGluedHeaderHeight < currentSection.header.top + currentSection.header.height + currentSection.contentHeight -
                                (currentSection.footer != null && this.itemsControl.getStyle(currentSection.footer.layerIndex).getGlueFooter()
                                        ? currentSection.footer.height : 0) +
                                (currentSection.header.height + cumulativeGluedHeaderHeight)) {
                            index++;
                            this.gluedHeaders[index] = currentSection.header;
                            cumulativeGluedHeaderHeight += currentSection.header.height;
                        }
                    if (!currentSection.isTopLayer && currentSection.footer.layerIndex <= this.topVisibleLayer) {
                        // findItemIndexDown returns the last entry, from the header on, whose top
                        // is not below the line.
                        int itemIndex = findItemIndexDown(currentSection.header.flattenedIndex, this.offset + cumulativeGluedHeaderHeight);
                        if (itemIndex != -1) {
                            if (this.items.get(itemIndex).layerIndex > currentSection.header.layerIndex) {
                                currentSection = this.items.get(itemIndex).dataSection;
                                continue;
                            }
                        }
                    }
                }
                break;
            }

            this.gluedHeaderCount = index + 1;
        }
    }

    @SuppressLint("WrongCall")
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // nothing to measure/layout
        if (this.contentSize == 0)
            return;

        // The viewport is the parent's measured size, so the parent must be a View.
        int width = ((View) this.getParent()).getMeasuredWidth();
        int height = ((View) this.getParent()).getMeasuredHeight();

        boolean viewportHeightChanged = this.viewPortHeight != height;
        this.viewPortWidth = width;
        this.viewPortHeight = height;

        // re-measure the layout in case the view port height has changed
        if (viewportHeightChanged) {
            adjustOffset();
            // The start index is found again by binary search from the clamped offset, and
            // onMeasure then rebinds cells for the new range.
            findStartIndex(this.offset);
            onMeasure(View.MeasureSpec.makeMeasureSpec(this.viewPortWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(this.viewPortHeight, View.MeasureSpec.EXACTLY));
        }

        // The pagination view directly follows the content; when hidden, it gets empty bounds at
        // the origin.
        if (isPaginatableViewVisible)
            paginationView.layout(0, contentHeight, paginationView.getMeasuredWidth(), contentHeight + paginationView.getMeasuredHeight());
        else
	        // reset bounds
        	if(paginationView!=null)
        		paginationView.layout(0, 0, 0, 0);

        if (this.items.size() == 0)
            return;

        // Uses the range and cells set up by onMeasure; each cell sits at its entry's natural
        // position.
        for (int i = this.startIndex; i <= this.endIndex; i++) {
            LayoutItem item = this.items.get(i);
            // note: any change in the exclude condition must also go to onMeasure
            boolean isCellWithinViewport = true;
            if (!isCellPositionAscending()) {
	            isCellWithinViewport = item.top + item.height > this.offset &&
    	                 item.top < this.offset + (isVertical ? this.viewPortHeight : this.viewPortWidth);
            }
            if (isCellWithinViewport)
                layoutCell(item, item.top);
        }

        // properTop is the line where the next pinned header goes; it starts at the viewport top
        // and grows by each pinned header.
        int properTop = this.offset;

        // layout glued headers
        for (int i = 0; i <= this.gluedHeaderCount - 1; i++) {
            DataSection sectionItem = this.gluedHeaders[i].dataSection;
            if (sectionItem.header != null && this.itemsControl.getStyle(sectionItem.header.layerIndex).getGlueHeader()) {
                int newTop = 0;
                if (sectionItem.header.top >= properTop)
                    newTop = sectionItem.header.top;
                else {
                    // A header sticks at properTop until its section's span, less a pinned footer,
                    // runs out, and then moves up with it. E.g. top 100, height 40, contentHeight
                    // 300, no pinned footer, properTop 460: 40 + 300 - 360 = -20, so the header
                    // goes to 440 instead of 460.
                    int maxHeaderLocationByFooterGlue = sectionItem.contentHeight -
                          (sectionItem.footer != null && this.itemsControl.getStyle(sectionItem.footer.layerIndex).getGlueFooter()
                                  ? sectionItem.footer.height : 0);
                    int actualPushBack = Math.min(sectionItem.header.height + maxHeaderLocationByFooterGlue - (properTop - sectionItem.header.top), 0);
                    newTop = properTop + actualPushBack;
                }
                layoutCell(sectionItem.header, newTop);
                properTop += sectionItem.header.height;
            }
        }

        // properBottom is the line where the next pinned footer ends; it starts at the viewport
        // bottom and shrinks by each footer.
        int properBottom = this.offset + (this.isVertical ? this.viewPortHeight : this.viewPortWidth);

        // layout glued footers
        for (int i = 0; i <= this.gluedFooterCount - 1; i++) {
            DataSection sectionItem = this.gluedFooters[i].dataSection;
            if (sectionItem.footer != null && this.itemsControl.getStyle(sectionItem.header.layerIndex).getGlueFooter()) {
                int newBottom = 0;
                if (sectionItem.footer.top + sectionItem.footer.height <= properBottom)
                    newBottom = sectionItem.footer.top;
                else {
                    // A footer that would end below properBottom is lifted to end there; if the
                    // room between its header (plus a pinned header) and that line is smaller than
                    // the footer, its top stops at that room instead. E.g. properBottom 800,
                    // footer height 30, header top 100 with a pinned 40 px header: room 660, so
                    // the footer top goes to 770.
                    int totalHeaderFooterHeight = properBottom - sectionItem.header.top -
                          (this.itemsControl.getStyle(sectionItem.header.layerIndex).getGlueHeader() ? sectionItem.header.height : 0);
                    newBottom = properBottom - Math.min(totalHeaderFooterHeight, sectionItem.footer.height);
                }
                layoutCell(sectionItem.footer, newBottom);
            }
            properBottom -= sectionItem.footer.height;
        }

        // setItems flattened folded children too, so after the first layout a rebuild is posted to
        // drop them; posting runs it after the current layout pass.
        if (this.isFirstLayout && isAnySectionFolded()) {
            this.isFirstLayout = false;
            this.itemsControl.post(new Runnable() {
                @Override
                public void run() {
                    // force the items control to update the layout based on the collapsed sections
                    addFilteredItems();
                }
            });
        }
    }

    private void layoutCell(LayoutItem item, int topPosition) {
        // A horizontal list maps the entry's top to x and its cross-axis offset to y, with its
        // height as the view's width.
        if (isVertical)
            item.cell.cell.layout(item.left, topPosition, item.left + item.width, topPosition + item.height);
        else
            item.cell.cell.layout(topPosition, item.left, topPosition + item.height, item.left + item.width);
    }

    private void adjustOffset() {
        // E.g. with scroll size 1000 and viewport 400, 700 becomes 600 and -50 becomes 0, and
        // content of 300 always gives 0.
        int height = getScrollSize();
        if (this.offset < 0 || height <= this.viewPortHeight)
            this.offset = 0;
        else if (this.offset > height - this.viewPortHeight)
            this.offset = height - this.viewPortHeight;
    }

    private int getScrollSize() {
        // Scroll-axis length, including the pagination view when it is shown.
        if (this.isVertical)
            return this.contentHeight + (this.isPaginatableViewVisible ? paginationView.getMeasuredHeight() : 0);
        else
            return this.contentHeight + (this.isPaginatableViewVisible ? paginationView.getMeasuredWidth() : 0);
    }

    public void bindHeader(IItemsBoxSectionDataSource item) {
        // Finds the section by identity among the headers and footers in the flat list, swaps in
        // its new header data, and rebinds the header's cell only if one is currently attached.
        DataSection section = getDataSection(item);

        // change the header data context
        section.header.data = item.getHeader();
        if (section.header.cell != null)
            section.header.cell.bindItem(section.header);
    }

    public void bind() {
    	// Rebinds every cell in use to its current entry, leaving cells and positions as they are.
    	for (RecyclableCell cell : this.cells) {
    		if (cell.isIsUse)
    			cell.bindItem(cell.item);
    	}
    }

    DataSection getDataSection(IItemsBoxSectionDataSource item) {
        // Linear search by identity over the headers and footers of the flat list; a section whose
        // header and footer are filtered out is not found, and null is returned.
        for (LayoutItem listItem : this.items) {
            if (listItem.cellType != 0) {
                if (listItem.dataSection.data == item)
                    return listItem.dataSection;
            }
        }
        return null;
    }

    private RecyclableCell findFirstAvailableCell(Class<?> dataSourceType, int cellType, int layerIndex) {
        // Reuse needs an idle cell built for the same data class. Regular cells are
        // interchangeable across layers, while headers and footers must also match cell type and
        // layer.
        for (RecyclableCell cell : this.cells)
            if (!cell.isIsUse && cell.dataSourceType.equals(dataSourceType)) {
                if (cellType == 0 ? cell.cellType == 0 :
	                    cell.cellType == cellType && cell.layerIndex == layerIndex)
                    return cell;
        	}
        return null;
    }

    private void recycleOutOfViewCells() {
        // A cell counts as off-screen when its view ends before the offset or starts after the
        // viewport end, judged from its current view position and its entry's scroll-axis length.
        for (RecyclableCell cell : this.cells) {
            if (cell.isIsUse) {
                boolean isOutOfScreenTopOrLeft = false;
                boolean isOutOfScreenBottomOrRight = false;
                if (this.isVertical) {
                    isOutOfScreenTopOrLeft = cell.cell.getTop() + cell.item.height < this.offset;
                    isOutOfScreenBottomOrRight = cell.cell.getTop() > this.offset + this.viewPortHeight;
                } else {
                    isOutOfScreenTopOrLeft = cell.cell.getLeft() + cell.item.height < this.offset;
                    isOutOfScreenBottomOrRight = cell.cell.getLeft() > this.offset + this.viewPortWidth;
                }
                if (isOutOfScreenTopOrLeft || isOutOfScreenBottomOrRight)
                    recycleCell(cell);
            }
        }
    }

    private void recycleAllCells() {
        // Hides every pooled cell and unlinks it from its entry, keeping all of them for reuse.
        for (RecyclableCell cell : this.cells)
            recycleCell(cell);
    }

    /**
     * Obtains a cell for the given item cell type, layer and data context.
     *
     * @param item The layout item's metrices and data.
     * @return The RecyclableCell instance used for items presentation.
     */
    private RecyclableCell obtainCellForItem(LayoutItem item) {
        RecyclableCell cell = null;
        // If the entry still owns a cell that points back at it, that cell is kept and needs no
        // re-measure. Otherwise an idle compatible cell is taken, or a new one is created and
        // inserted by z-order.
        if (item.cell != null && item.cell.item == item) {
            // the original cell which has initially assigned to the item is reused;
            // so, no need to re-draw it during the re-measuring cycle
            item.cell.isMeasureInvalidated = false;
            cell = item.cell;
        } else {
            cell = findFirstAvailableCell(item.data.getClass(), item.cellType, item.layerIndex);
            if (cell == null) {
                cell = new RecyclableCell(this.itemsControl, item.data.getClass(), item.cellType);
                if (item.cellType != 0)
                    cell.layerIndex = item.layerIndex;

                this.cells.add(cell);
                addCell(cell);
            }

            // recycled cells are hidden, so show the cell again
            cell.cell.setVisibility(ViewGroup.VISIBLE);

            item.cell = cell;
            cell.isIsUse = true;
            if (cell.item != item)
                // set the DataContext (only if it is different in order to enforce the binding cycle)
                cell.bindItem(item);
            // Marks the cell for an exact measure in measureCell.
            cell.isMeasureInvalidated = true;
        }
        return cell;
    }

    private void addCell(RecyclableCell cell) {
        // headers and footers are inserted before the first child with a lower layer
        // index, so those of outer layers are drawn on top; regular cells go to the bottom
        if (cell.cellType != 0) {
            int newChildZIndex = getChildCount();
            for (int i = 0; i <= getChildCount() - 1; i++) {
                View existingCell = getChildAt(i);
                // Only ItemsBoxCell children take part in the layer comparison.
                if (existingCell instanceof ItemsBoxCell && cell.layerIndex > ((ItemsBoxCell) existingCell).getLayerIndex()) {
                    newChildZIndex = i;
                    break;
                }
            }
            addView(cell.cell, newChildZIndex);
        } else
            addView(cell.cell, 0);
    }

    private void recycleCell(RecyclableCell cell) {
        // Hides the view and breaks both links, so the entry's next obtainCellForItem goes through
        // the pool and rebinds.
        cell.cell.setVisibility(ViewGroup.GONE);
        cell.isIsUse = false;
        if (cell.item != null) {
            cell.item.cell = null;
            cell.item = null;
        }
    }

    /**
     * Finds and sets the first visible item of items source collection
     *
     * @param offset The top side of the view port to find the index for
     */
    public void findStartIndex(int offset) {
        // Binary search result; -1 when the list is empty.
        this.startIndex = findFirstItemIndex(offset);
    }

    /**
     * Finds the first visible item of items source collection using a modified binary
     * search algorithm
     *
     * @param offset The top side of the view port to find the index for
     * @return The index of the first item that is not scrolled above the top parameter
     * in the original data source
     */
    private int findFirstItemIndex(int offset) {
        if (this.items.size() == 0)
            return -1;

        int leftIndex = 0;
        int rightIndex = this.items.size() - 1;
        LayoutItem item = null;
        while (true) {
            // Searches on layoutTop and layoutHeight, which cover the gap above each header and
            // footer, halving the range until an entry spanning offset is found or the range
            // collapses.
            int middleIndex = (leftIndex + rightIndex) / 2;
            // get the item in the middle of the range
            item = this.items.get(middleIndex);
            if (item.layoutTop <= offset && item.layoutTop + item.layoutHeight > offset ||
                    leftIndex >= rightIndex) {
                // the leftover items might need to be examined also
                for (int i = middleIndex - 1; i >= 0; i--) {
                    LayoutItem prevItem = this.items.get(i);
                    if (prevItem.top + prevItem.height <= offset)
                        return i + 1;
                }
                break;
            }
            if (item.layoutTop < offset)
                // if item is above top toward right
                leftIndex = middleIndex + 1;
            else
                // if item is below top toward top
                rightIndex = middleIndex - 1;
        }
        return 0;
    }

    private int findFirstItemIndexThatIntersectsViewPort(int direction, int startIndex) {
        // Forward, it returns the first entry from the start whose end lies past the offset;
        // backward, it scans up until an entry ends at or above the offset and returns the one
        // after it. Both give 0 when nothing qualifies.
        if (direction == 1) {
            // top to bottom
            for (int i = startIndex; i <= this.items.size() - 1; i++) {
                LayoutItem item = this.items.get(i);
                if (item.top + item.height > this.offset)
                    return i;
            }
        } else
            // bottom to top
            for (int i = startIndex; i >= 0; i--) {
                LayoutItem item = this.items.get(i);
                if (item.top + item.height <= this.offset)
                    return i + 1;
            }
        return 0;
    }

    private int findLastItemIndexThatIntersectsViewPort(int startIndex) {
        // Returns the first entry from the start that begins past the viewport end, minus one, or
        // the last index when none does; it relies on tops growing with index to stop early.
        int bottom = this.offset + (this.isVertical ? this.viewPortHeight : this.viewPortWidth);
        for (int i = startIndex; i <= this.items.size() - 1; i++) {
            LayoutItem item = this.items.get(i);
            if (item.top > bottom) {
                return i - 1;
            }
        }
        return this.items.size() - 1;
    }

    private int findItemIndexUp(int startIndex, int bottom) {
        // search upwards
        for (int i = startIndex - 1; i >= 0; i--) {
            LayoutItem item = this.items.get(i);
            if (item.top + item.height < bottom)
                return i + 1;
        }
        return 0;
    }

    private int findItemIndexDown(int startIndex, int bottom) {
        // search downwards
        for (int i = startIndex + 1; i <= this.items.size() - 1; i++) {
            LayoutItem item = this.items.get(i);
            if (item.top > bottom)
                return i - 1;
        }
        return this.items.size() - 1;
    }

    private boolean isPointWithinLayoutHeaderFooter(int mainPosition, int otherPosition, LayoutItem item) {
        // Pinned entries are not at their natural top, so the scroll-axis test uses the laid-out
        // view bounds, while the cross axis uses the entry's own left and width.
        return item.cell != null && mainPosition >= item.left && mainPosition <= item.left + item.width &&
                otherPosition >= (this.isVertical ? item.cell.cell.getTop() : item.cell.cell.getLeft()) &&
                otherPosition <= (this.isVertical ? item.cell.cell.getBottom() : item.cell.cell.getRight());
    }

    boolean isOnPaginationView(int xPosition, int yPosition) {
        // True only while the pagination view is shown and contains the point, in this view's
        // coordinates.
        return isPaginatableViewVisible && xPosition >= paginationView.getLeft() && xPosition <= paginationView.getRight() &&
                yPosition >= paginationView.getTop() && yPosition <= paginationView.getBottom();
    }

    private LayoutItem hitTestItem(int xPosition, int yPosition) {
        int mainPosition = xPosition;
        int otherPosition = yPosition;
        if (!this.isVertical) {
            mainPosition = yPosition;
            otherPosition = xPosition;
        }
        // Pinned headers, then pinned footers, are tested before the visible range because they
        // are drawn over regular cells at their pinned spot; visible entries are tested at their
        // natural positions.
        for (int h = 0; h <= this.gluedHeaderCount - 1; h++) {
            if (isPointWithinLayoutHeaderFooter(mainPosition, otherPosition, this.gluedHeaders[h]))
                return this.gluedHeaders[h];
        }
        for (int f = 0; f <= this.gluedFooterCount - 1; f++) {
            if (isPointWithinLayoutHeaderFooter(mainPosition, otherPosition, this.gluedFooters[f]))
                return this.gluedFooters[f];
        }
        for (int i = this.startIndex; i <= this.endIndex; i++) {
            if (this.items.size() == 0)
                break;
            LayoutItem item = this.items.get(i);
            // if the location is within the item boundary
            if (mainPosition >= item.left && mainPosition <= item.left + item.width && otherPosition >= item.top &&
                    otherPosition <= item.top + item.height)
                return item;
        }
        return null;
    }

    @SuppressLint("HandlerLeak")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.touchDownX = event.getX();
            this.touchDownY = event.getY();
            this.currentX = this.touchDownX;
            this.currentY = this.touchDownY;
            this.pressedItem = hitTestItem((int) event.getX(), (int) event.getY());
            // A down that hits nothing returns false, so the rest of that gesture is not delivered
            // to this view.
            if (this.pressedItem == null)
                return false;
            this.isPressed = true;
            // Only regular cells get a long-click timer. It fires once after the press timeout and
            // raises the event if the press is still held and the touch has moved no more than 5
            // density-scaled pixels on either axis.
            if (this.pressedItem.cellType == 0) {
            	Handler handler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						int moveFuzz = (int) (5.0 * ScreenInfo.get().density);
			            if (msg.what == 1 && isPressed && 
			                    Math.abs(touchDownX - currentX) <= moveFuzz &&
			                    Math.abs(touchDownY - currentY) <= moveFuzz) {
			            	longClickOccured = true;
			            	raiseItemLongClickEvent(pressedItem);
			            }
					}
				};
				handler.sendEmptyMessageDelayed(1, ITEM_LONG_CLICK_DURATION);
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            this.currentX = event.getX();
            this.currentY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            boolean lastLongClickOccured = longClickOccured;
            this.longClickOccured = false;
            this.isPressed = false;
            // A click needs no long click in this gesture and a movement of at most 5 raw pixels,
            // which is a tighter test than the long-click fuzz on screens with density above 1.
            if (!lastLongClickOccured && pressedItem != null && Math.abs(this.touchDownX - this.currentX) <= 5 && Math.abs(this.touchDownY - this.currentY) <= 5)
                if (pressedItem.cellType != 0)
                    raiseSectionClickEvent(pressedItem);
                else
                    raiseItemClickEvent(pressedItem);
            // Clearing the pressed entry ends the gesture; the next down hit-tests again.
            pressedItem = null;
        }
        return true;
    }

    private void raiseSectionClickEvent(LayoutItem clickedItem) {
        if (onSectionClickListener != null && clickedItem != null) {
            // Cell type 2 is a header, and any other type here is a footer; both play the click
            // sound and pass the cell's view and the section source.
            if (clickedItem.cellType == 2) {
                playSound();
                onSectionClickListener.onSectionHeaderClick(itemsControl, clickedItem.cell.cell.getView(), clickedItem.dataSection.data);
            } else {
                playSound();
                onSectionClickListener.onSectionFooterClick(itemsControl, clickedItem.cell.cell.getView(), clickedItem.dataSection.data);
            }
        }
    }

    private void raiseItemClickEvent(LayoutItem clickedItem) {
        // Raised only when a listener is set; it passes the entry's source object.
        if (onItemClickListener != null && clickedItem != null) {
	        playSound();
	        onItemClickListener.onItemClick(itemsControl, clickedItem.data);
        }
    }

    private void raiseItemLongClickEvent(LayoutItem longClickedItem) {
        if (onItemLongClickListener != null && longClickedItem != null) {
	        onItemLongClickListener.onItemLongClick(itemsControl, longClickedItem.data);
        }
    }

    private void playSound() {
        playSoundEffect(SoundEffectConstants.CLICK);
    }

    View getCellForItem(Object data) {
        // Identity search among the cells in use; null when the object is not currently shown.
        for (RecyclableCell cell : this.cells)
            if (cell.isIsUse && cell.item.data == data)
                return cell.cell.getView();
        return null;
    }

    /**
     * Called on reset and before positions are recomputed in a full pass, so the subclass can drop
     * its own layout state.
     */
    protected abstract void clearLayout();

    /**
     * Returns a measure spec, not a plain size, for the cross-axis extent a regular cell may take,
     * given the room left after the layer's paddings.
     */
    protected abstract int getMaximumCellSize(int mainSize);
}
