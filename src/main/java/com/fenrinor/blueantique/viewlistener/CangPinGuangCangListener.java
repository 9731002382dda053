/*
 * Single-method callback that receives a ZuoceDaohangUI through open.
 */
package com.fenrinor.blueantique.viewlistener;

import com.fenrinor.blueantique.ui.ZuoceDaohangUI;

public interface CangPinGuangCangListener {
    public void open(ZuoceDaohangUI zuoceDaohangUI);
}
