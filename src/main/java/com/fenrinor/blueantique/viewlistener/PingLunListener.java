/*
 * Single-method callback that hands a CangyouquanCellVM to pinglun.
 */
package com.fenrinor.blueantique.viewlistener;

import com.fenrinor.blueantique.cellviewmodel.CangyouquanCellVM;

public interface PingLunListener {
    public void pinglun(CangyouquanCellVM vm);
}
