/*
 * The counterpart of the XiaoxiLeftCellVM row: one row of a list of XiaoxiRightCellVM items, laid
 * out by cell_xiaoxi_right. initialize inflates the layout and caches touxiangImageBox and two
 * text views. bind copies touxiangUrl, neirong and shijian from the model into them, and keeps no
 * model afterwards.
 */
package com.fenrinor.blueantique.cellview;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prilevex.controls.ImageBox;
import com.prilevex.model.IView;
import com.prilevex.tools.ViewExtensions;
import com.fenrinor.blueantique.activity.R;
import com.fenrinor.blueantique.cellviewmodel.XiaoxiRightCellVM;

public class XiaoxiRightCellView extends FrameLayout implements IView {

	private ImageBox touxiangImageBox;
	private TextView neirongTextView;
	private TextView shijianTextView;
	
	public XiaoxiRightCellView(Context context) {
		super(context);

		initialize();
	}

	private void initialize() {
		// Inflation comes before the lookups below, which depend on the views it creates.
		ViewExtensions.loadLayout(this, R.layout.cell_xiaoxi_right);
		touxiangImageBox = (ImageBox) findViewById(R.id.touxiangImageBox);
		neirongTextView = (TextView) findViewById(R.id.neirongTextView);
		shijianTextView = (TextView) findViewById(R.id.shijianTextView);
	}

	@Override
	public void bind(Object data) {
		XiaoxiRightCellVM xiaoxiRightCellVM = (XiaoxiRightCellVM) data;
		// touxiangUrl goes straight to the image source; no null or empty check is done here.
		touxiangImageBox.getSource().setImageUrl(xiaoxiRightCellVM.touxiangUrl, null);
		neirongTextView.setText(xiaoxiRightCellVM.neirong);
		shijianTextView.setText(xiaoxiRightCellVM.shijian);
	}

}
