/*
 * Shows one comment row. The constructor inflates cell_cangpinpinglun and finds the commenter,
 * content and time views. bind casts its data to CangpinPinglunCellVM, keeps it for data(), and
 * fills the three views.
 */
package com.fenrinor.blueantique.cellview;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prilevex.model.IView;
import com.prilevex.tools.ViewExtensions;
import com.fenrinor.blueantique.activity.R;
import com.fenrinor.blueantique.cellviewmodel.CangpinPinglunCellVM;

public class CangpinPinglunCellView extends FrameLayout implements IView{


	//评论人名称
	private TextView pinglunrenMingchengTextView;
	//内容
	private TextView neirongTextView;
	//时间
	private TextView shijianTextView;


	private CangpinPinglunCellVM vm;
	
	public CangpinPinglunCellView(Context context) {
		super(context);
		ViewExtensions.loadLayout(this, R.layout.cell_cangpinpinglun);
		init();
	}
	
	private void init() {
		//评论人名称
		pinglunrenMingchengTextView = (TextView)findViewById(R.id.pinglunrenMingchengTextView);
		//内容
		neirongTextView = (TextView)findViewById(R.id.neirongTextView);
		//时间
		shijianTextView = (TextView)findViewById(R.id.shijianTextView);
		
	}
	@Override
	public void bind(Object data) {
		vm = (CangpinPinglunCellVM)data;
		
		//评论人名称
		pinglunrenMingchengTextView.setText(vm.pinglunrenMingcheng);
		//内容
		neirongTextView.setText("："+vm.neirong);
		//时间
		shijianTextView.setText(vm.shijian);
	}

    /**
     * Package-private; returns the model bound last, or null before any bind.
     */
    CangpinPinglunCellVM data() {
		return vm;
	}

}
