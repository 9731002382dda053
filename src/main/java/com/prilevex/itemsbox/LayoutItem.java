/*
 * Mutable record for one entry in a flattened, layered layout. It links the loaded data to its
 * section, data item and recycled cell, and holds measured sizes, the cell type and the placement
 * a layout computes.
 */
package com.prilevex.itemsbox;

/**
 * 表示布局中的一个项目
 */
public class LayoutItem {
    /**
     * 该项目所在的层级
     */
    public int layerIndex;
    
    /**
     * 该项目在展平序列中的位置
     */
    public int flattenedIndex;

    public int lastCellIndex;
    
    
    /**
     * 向它加载的数据项本身
     */
    public Object data;
    
    
    /**
     * 携带此项目的数据部分
     */
    public DataSection dataSection;
    
    /**
     * 携带此项目的数据项
     */
    public DataItem dataItem;

    /**
     * 承载此项目的单元
     */
    public RecyclableCell cell;

    /**
     * 单元的固有尺寸
     */
    public int intrinsicWidth;
    public int intrinsicHeight;
    
    /**
     * 单元尺寸
     */
    public int width;
    public int height;

    /**
     * 内容的左上角坐标
     */
    public int top;
    /**
     * A layout's provideItemMetrics writes both top and left and reads width and height, so the
     * sizes must be set before that pass runs.
     */
    public int left;

    /**
     * 标记该项目所属的单元格类型
     */
    public int cellType;
    

    /**
     * 标记在布局坐标系中的y坐标
     */
    public int layoutTop;
    
    /**
     * 标记在布局坐标系中的高度
     */
    public int layoutHeight;
    
} //End LayoutItem
