/*
 * A static header row. The constructor inflates cell_jingpaijilu_header, and bind ignores its
 * argument, so the header always shows the layout as inflated.
 */
package com.fenrinor.blueantique.cellview;

import android.content.Context;
import android.widget.FrameLayout;

import com.prilevex.model.IView;
import com.prilevex.tools.ViewExtensions;
import com.fenrinor.blueantique.activity.R;

public class JingpaiJiluHeaderCellView extends FrameLayout implements IView {

	public JingpaiJiluHeaderCellView(Context context) {
		super(context);
		ViewExtensions.loadLayout(this, R.layout.cell_jingpaijilu_header);
	}

	@Override
	public void bind(Object data) {
		
	}
}
