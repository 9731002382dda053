/*
 * Shows one list cell with an avatar image and a nickname. The constructor inflates the
 * cell_zhuanpairen layout and caches both child views. bind then pushes a ZhuanpairenCellVM's
 * touxiangUrl and nicheng into those views.
 */
package com.fenrinor.blueantique.cellview;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prilevex.controls.ImageBox;
import com.prilevex.model.IView;
import com.prilevex.tools.ViewExtensions;
import com.fenrinor.blueantique.activity.R;
import com.fenrinor.blueantique.cellviewmodel.ZhuanpairenCellVM;

public class ZhuanpairenCellView extends FrameLayout implements IView{
	private TextView nichengTextView;
	private ImageBox touxiangImageBox;
	
	public ZhuanpairenCellView(Context context) {
		super(context);
		initialize();
	}
	
	private void initialize(){
		ViewExtensions.loadLayout(this, R.layout.cell_zhuanpairen);
		touxiangImageBox = (ImageBox)findViewById(R.id.touxiangImageBox);
		nichengTextView = (TextView)findViewById(R.id.nichengTextView);
		// Set once here, so the 204800 limit applies to every image loaded by later bind calls.
		touxiangImageBox.getSource().setLimitSize(204800);
	}
	
	public void bind(Object viewModel){
		// Any view model other than ZhuanpairenCellVM makes this cast throw ClassCastException.
		ZhuanpairenCellVM cellVM=(ZhuanpairenCellVM)viewModel;
		touxiangImageBox.getSource().setImageUrl(cellVM.touxiangUrl,null);
		nichengTextView.setText(cellVM.nicheng);
	}
}
