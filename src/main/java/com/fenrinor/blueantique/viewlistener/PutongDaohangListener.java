/*
 * Receives taps from PutongDaohangView: left and right items with their logical index, and the
 * center title.
 */
package com.fenrinor.blueantique.viewlistener;

import com.fenrinor.blueantique.view.PutongDaohangView;

public interface PutongDaohangListener
{
    public void zuoceDianji(PutongDaohangView putongDaohangView, int index);
    public void zhongjianDianji(PutongDaohangView putongDaohangView);
    public void youceDianji(PutongDaohangView putongDaohangView, int index);
}
