/*
 * Callback that a category cell calls when its name is tapped, passing the cell itself.
 */
package com.fenrinor.blueantique.celllistener;

import com.fenrinor.blueantique.cellview.CangpinJiaoliuquFenleiCellView;

public interface CangpinJiaoliuquFenleiCellListener {

    void CangpinJiaoliuquFenleiDianji(CangpinJiaoliuquFenleiCellView cell);
}
