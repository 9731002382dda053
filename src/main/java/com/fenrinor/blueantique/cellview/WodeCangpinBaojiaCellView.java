/*
 * One row of a list of WodeCangpinBaojiaCellVM items. The constructor inflates the layout and
 * caches five text views and touxiangImageBox, and bind fills them from the model without keeping
 * it. The neirong text comes from the nested vm.lm.cangpin object, so lm and cangpin must be
 * non-null at bind time. The image shows the first entry of imageUrls.
 */
package com.fenrinor.blueantique.cellview;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prilevex.controls.ImageBox;
import com.prilevex.model.IView;
import com.prilevex.tools.ViewExtensions;
import com.fenrinor.blueantique.activity.R;
import com.fenrinor.blueantique.cellviewmodel.WodeCangpinBaojiaCellVM;

/**
 * 我上拍的报价栏目
 */

public class WodeCangpinBaojiaCellView extends FrameLayout implements IView {
	private TextView timeTextView;
	private TextView jiageTextView;
	private TextView cangpinmingchenTextView;
	private TextView maijiaYonghumingTextView;
	private TextView neirongTextView;
	private ImageBox touxiangImageBox;


	public WodeCangpinBaojiaCellView(Context context) {
		super(context);
		ViewExtensions.loadLayout(this,R.layout.cell_wofaqideanquanzhongjie_test);
		timeTextView=findViewById(com.prilevex.R.id.timeTextView);
		jiageTextView=findViewById(R.id.jiageTextView);
		cangpinmingchenTextView=findViewById(R.id.cangpinmingchenTextView);
		maijiaYonghumingTextView=findViewById(R.id.maijiaYonghumingTextView);
		neirongTextView=findViewById(R.id.neirongTextView);
		touxiangImageBox=findViewById(R.id.touxiangImageBox);
		touxiangImageBox.getSource().setLimitSize(200*1024);
	}

	@Override
	public void bind(Object data) {
		// The model is used only inside this call; this cell keeps no reference to it and has no
		// data() accessor.
		WodeCangpinBaojiaCellVM vm=(WodeCangpinBaojiaCellVM)data;
		timeTextView.setText(vm.time);
		jiageTextView.setText(vm.jiage);
		cangpinmingchenTextView.setText(vm.mingcheng);
		maijiaYonghumingTextView.setText(vm.yonghuming);
		neirongTextView.setText(vm.lm.cangpin.neirong);
		// imageUrls may be null or empty. Then the URL is cleared.
		if (vm.imageUrls!=null && vm.imageUrls.size()>0){
			// Only the first URL is shown; any others in the list are not loaded.
			touxiangImageBox.getSource().setImageUrl(vm.imageUrls.get(0),null);
		}else{
			touxiangImageBox.getSource().setImageUrl(null,null);
		}
	}
}
