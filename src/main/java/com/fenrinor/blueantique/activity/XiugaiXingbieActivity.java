/*
 * Lets the user pick male or female and save the choice. The selection is kept in the views rather
 * than in a field. updataToNan and updataToNv put the highlight drawable on one ImageView's
 * background and clear the other. youceDianji reads the choice back by checking whether the male
 * image has a background. The starting choice comes from L.getData(0), the sex code pushed by the
 * profile screen.
 */
package com.fenrinor.blueantique.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.prilevex.lib.L;
import com.prilevex.service.ActionCallback;
import com.prilevex.service.ServiceContext;
import com.fenrinor.blueantique.domain.AppStore;
import com.fenrinor.blueantique.serviceshell.ServiceShell;
import com.fenrinor.blueantique.storage.YonghuStorage;
import com.fenrinor.blueantique.view.PutongDaohangView;
import com.fenrinor.blueantique.viewlistener.PutongDaohangListener;
import com.fenrinor.blueantique.viewmodel.PutongDaohangVM;

public class XiugaiXingbieActivity extends Activity implements PutongDaohangListener,View.OnClickListener{

	private PutongDaohangView daohangView;
	private RelativeLayout nanRelativeLayout, nvRelativeLayout;
	private ImageView nanImageView, nvImageView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_xingbiexiugai);
		
		init();
		
		// Code 0 selects male; any other number selects female, and a null or empty value also
		// starts on female. A value that is not a number makes parseInt throw
		// NumberFormatException.
		if(L.getData(0)!=null && !L.getData(0).equals("")){
			int xingbie = Integer.parseInt(L.getData(0).toString());
			if(xingbie ==0){
				updataToNan();
			}else{
				updataToNv();
			}
		}else{
			updataToNv();
		}
	}
		
	private void init(){
		this.daohangView = (PutongDaohangView) this.findViewById(R.id.daohangView);
		this.nanImageView = (ImageView) this.findViewById(R.id.nanImageView);
		this.nvImageView= (ImageView) this.findViewById(R.id.nvImageView);
		this.nanRelativeLayout = (RelativeLayout) this.findViewById(R.id.nanRelativeLayout);
		this.nanRelativeLayout.setOnClickListener(this);
		this.nvRelativeLayout = (RelativeLayout) this.findViewById(R.id.nvRelativeLayout);
		this.nvRelativeLayout.setOnClickListener(this);
		
		PutongDaohangVM putongVM = new PutongDaohangVM();
		// Two back drawables on the left; any of them pops.
		putongVM.zuoceItems = new Object[]{ R.drawable.back, R.drawable.back };
		putongVM.zhongjianString = "性别";
		putongVM.youceItems = new Object[]{"保存"};
		
		this.daohangView.bind(putongVM);
		this.daohangView.setListener(this);
	}
	
	
	@Override
	public void zuoceDianji(PutongDaohangView view, int index) {
		L.pop();
	}

	@Override
	public void zhongjianDianji(PutongDaohangView view) {
		
	}

	@Override
	public void youceDianji(PutongDaohangView view, int index) {
			
		//存储选中的性别到服务器，"0"为男，"1"为女
		final String xingbie = nanImageView.getBackground() != null ? "0" : "1";
		// Sends the code with the user's id and password. The screen is not popped after this
		// call, so the user stays here and leaves with the back item.
		ServiceShell.xiugaiXingbie(AppStore.yonghu.serverAutoID, AppStore.yonghu.mima, xingbie, new ActionCallback() {
			@Override
			public void run(ServiceContext serviceContext) {
				if(serviceContext.isSucceeded()){
					L.showToast("修改成功。");
					AppStore.yonghu.xingbie = xingbie;
					// Saves the whole updated user object through YonghuStorage, not just the sex
					// field.
					YonghuStorage.saveYonghu(AppStore.yonghu);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// Tapping a row only moves the highlight; nothing is sent until the save button is tapped.
		case R.id.nanRelativeLayout:
			updataToNan();
			break;
		case R.id.nvRelativeLayout:
			updataToNv();
			break;
		}		
	}
	
	/**
	 * Must leave exactly one image with a background, because youceDianji maps a non-null male
	 * background to "0" and anything else to "1".
	 */
	public void updataToNan(){
		nanImageView.setBackgroundResource(R.drawable.xingbiexuanze);
		// Resource id 0 removes the background, so getBackground then returns null.
		nvImageView.setBackgroundResource(0);
		
	}
	
	public void updataToNv(){
		nanImageView.setBackgroundResource(0);
		nvImageView.setBackgroundResource(R.drawable.xingbiexuanze);		
	}
}
