/*
 * One row of a list of XiaoxiLeftCellVM items, laid out by cell_xiaoxi_left. initialize inflates
 * the layout and caches touxiangImageBox and two text views. bind copies touxiangUrl, neirong and
 * shijian from the model into them. The model is not kept after bind returns.
 */
package com.fenrinor.blueantique.cellview;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prilevex.controls.ImageBox;
import com.prilevex.model.IView;
import com.prilevex.tools.ViewExtensions;
import com.fenrinor.blueantique.activity.R;
import com.fenrinor.blueantique.cellviewmodel.XiaoxiLeftCellVM;

public class XiaoxiLeftCellView extends FrameLayout implements IView {

	private ImageBox touxiangImageBox;
	private TextView neirongTextView;
	private TextView shijianTextView;
	
	public XiaoxiLeftCellView(Context context) {
		super(context);

		initialize();
	}

	private void initialize() {
		// The layout must be inflated first, because the findViewById calls below look up views
		// inside it.
		ViewExtensions.loadLayout(this, R.layout.cell_xiaoxi_left);
		touxiangImageBox = (ImageBox) findViewById(R.id.touxiangImageBox);
		neirongTextView = (TextView) findViewById(R.id.neirongTextView);
		shijianTextView = (TextView) findViewById(R.id.shijianTextView);
	}

	@Override
	public void bind(Object data) {
		XiaoxiLeftCellVM xiaoxiLeftCellVM = (XiaoxiLeftCellVM) data;
		// The image URL is passed as it is; this cell does no null or empty check on touxiangUrl.
		touxiangImageBox.getSource().setImageUrl(xiaoxiLeftCellVM.touxiangUrl, null);
		neirongTextView.setText(xiaoxiLeftCellVM.neirong);
		shijianTextView.setText(xiaoxiLeftCellVM.shijian);
	}

}
