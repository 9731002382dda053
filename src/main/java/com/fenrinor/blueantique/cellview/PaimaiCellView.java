/*
 * One row of a list of PaimaiCellVM items. bind writes seven text fields into cell_paimai's views
 * and loads the first entry of tupianUrlList into touxiangImageBox. Taps on touxiangImageBox go,
 * with the bound model, to the Listener that Functions.findAncestor returns for this cell.
 */
package com.fenrinor.blueantique.cellview;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prilevex.controls.ImageBox;
import com.prilevex.model.IView;
import com.prilevex.tools.ViewExtensions;
import com.fenrinor.blueantique.activity.R;
import com.fenrinor.blueantique.cellviewmodel.PaimaiCellVM;
import com.fenrinor.blueantique.domain.Functions;

/**
 * 拍卖列表栏目
 */

public class PaimaiCellView extends FrameLayout implements IView,View.OnClickListener{
	private TextView biaotiTextView;
	private TextView yonghumingTextView;
	private TextView fabuShijianTextView;
	private TextView jianjieTextView;
	private TextView qipaijiaTextView;
	private TextView jiajiaJietiTextView;
	private TextView zuigaojiaTextView;
	private ImageBox touxiangImageBox;
	/**
	 * Model from the last bind. onClickTouxiang sends it, so it is null if a tap comes before any
	 * bind.
	 */
	private PaimaiCellVM vm;
	public PaimaiCellView(Context context) {
		super(context);
		ViewExtensions.loadLayout(this, R.layout.cell_paimai);
		init();
	}

	private void init() {
		biaotiTextView=findViewById(R.id.biaotiTextView);
		touxiangImageBox=findViewById(R.id.touxiangImageBox);
		yonghumingTextView=findViewById(R.id.yonghumingTextView);
		fabuShijianTextView=findViewById(R.id.fabuShijianTextView);
		jianjieTextView=findViewById(R.id.jianjieTextView);
		qipaijiaTextView=findViewById(R.id.qipaijiaTextView);
		jiajiaJietiTextView=findViewById(R.id.jiajiaJietiTextView);
		zuigaojiaTextView=findViewById(R.id.zuigaojiaTextView);
		touxiangImageBox.getSource().setLimitSize(200*1024);
		touxiangImageBox.setOnClickListener(this);
		yonghumingTextView.setOnClickListener(this);
		fabuShijianTextView.setOnClickListener(this);
	}

	@Override
	public void bind(Object data) {
		vm=(PaimaiCellVM) data;
		biaotiTextView.setText(vm.biaoti);
		yonghumingTextView.setText(vm.nicheng);
		fabuShijianTextView.setText(vm.shijian);
		jianjieTextView.setText(vm.jianjie);
		qipaijiaTextView.setText(vm.qipaijia);
		jiajiaJietiTextView.setText(vm.jiajiaJieti);
		zuigaojiaTextView.setText(vm.muqianZuigaojia);
		// tupianUrlList must be non-null. When it is empty the URL is cleared.
		if (vm.tupianUrlList.size()>0){
			// Only the first URL is shown: with tupianUrlList holding a and b, the box loads a.
			touxiangImageBox.getSource().setImageUrl(vm.tupianUrlList.get(0), null);
		}else{
			touxiangImageBox.getSource().setImageUrl(null, null);
		}
	}
	
	public PaimaiCellVM data(){
		return vm;
	}

	@Override
	public void onClick(View view) {
		// Routes a click by the view's id; the touxiangImageBox id leads to onClickTouxiang.
		switch (view.getId()){
			case R.id.touxiangImageBox:
				onClickTouxiang();
				break;
		}
	}

	private void onClickTouxiang(){
		// If findAncestor returns null, the tap has no effect.
		Listener listener=(Listener)Functions.findAncestor(this,Listener.class);
		if(listener!=null){
			listener.onClickTouxiang(vm);
		}
	}

	/**
	 * Implemented by an ancestor view of the cell; its methods receive the bound model.
	 */
	public interface Listener{
		void onClickPaimaiListButton(PaimaiCellVM vm);
		void onClickTouxiang(PaimaiCellVM vm);
	}
}
