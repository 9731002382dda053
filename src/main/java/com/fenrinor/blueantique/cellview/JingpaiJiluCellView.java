/*
 * One row of a list of JingpaiJiluCellVM items. The constructor inflates cell_jingpaijilu and init
 * caches three text views. bind copies jingpairenXingming, chujia and jingpaiShijian from the
 * model into them and stores the model for data().
 */
package com.fenrinor.blueantique.cellview;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prilevex.model.IView;
import com.prilevex.tools.ViewExtensions;
import com.fenrinor.blueantique.activity.R;
import com.fenrinor.blueantique.cellviewmodel.JingpaiJiluCellVM;

/**
 * 竞拍记录栏目
 */

public class JingpaiJiluCellView extends FrameLayout implements IView {

	private TextView jingpairenTextView;
	private TextView chujiaTextView;
	private TextView shijianTextView;
	private JingpaiJiluCellVM vm;
	
	public JingpaiJiluCellView(Context context) {
		super(context);
		ViewExtensions.loadLayout(this, R.layout.cell_jingpaijilu);
		init();
	}

	private void init() {
		jingpairenTextView=findViewById(R.id.jingpairenTextView);
		chujiaTextView=findViewById(R.id.chujiaTextView);
		shijianTextView=findViewById(R.id.shijianTextView);
	}

	@Override
	public void bind(Object data) {
		// The model kept here is what data() returns until the next bind replaces it.
		vm=(JingpaiJiluCellVM)data;
		jingpairenTextView.setText(vm.jingpairenXingming);
		chujiaTextView.setText(vm.chujia);
		shijianTextView.setText(vm.jingpaiShijian);
	}
	
	public JingpaiJiluCellVM data(){
		return vm;
	}
}
