/*
 * Collects free-text feedback and submits it with the right navigation button. tijiaoYijianFankui
 * rejects an empty field with a message dialog. Otherwise it sends the text with the user's id to
 * ServiceShell.tijiaoYijian. On success a thank-you dialog appears, and the screen pops only when
 * that dialog's Runnable runs.
 */
package com.fenrinor.blueantique.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;

import com.prilevex.lib.L;
import com.prilevex.service.ActionCallback;
import com.prilevex.service.ServiceContext;
import com.fenrinor.blueantique.domain.AppStore;
import com.fenrinor.blueantique.serviceshell.ServiceShell;
import com.fenrinor.blueantique.view.PutongDaohangView;
import com.fenrinor.blueantique.viewlistener.PutongDaohangListener;
import com.fenrinor.blueantique.viewmodel.PutongDaohangVM;

public class YijianFankuiActivity extends Activity implements PutongDaohangListener{
	
	private EditText yijianfankuiEditText;
	private PutongDaohangView daohangView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yijian_fankui);
		
		init();
	}
	
	private void init(){
		this.yijianfankuiEditText = (EditText) this.findViewById(R.id.yijianfankuiEditText);
		this.daohangView = (PutongDaohangView) this.findViewById(R.id.daohang);
		
		
		PutongDaohangVM daohangVM = new PutongDaohangVM();
		daohangVM.zuoceItems = new Object[]{ R.drawable.back, R.drawable.back };
		daohangVM.zhongjianString = "意见反馈";
		daohangVM.youceItems = new String[]{"提交"};
		
		this.daohangView.bind(daohangVM);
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
		tijiaoYijianFankui();
	}

	/**
	 * 提交意见反馈
	 */
	private void tijiaoYijianFankui(){
		String content = this.yijianfankuiEditText.getText().toString();
		// Checks only the raw length, so text made of spaces counts as non-empty and is submitted.
		if(content.length() == 0){
			L.dialog.showMessage("请输入意见。");
		}
		else{
			// Only the user's id goes with the text; no password is passed for this call.
			ServiceShell.tijiaoYijian(AppStore.yonghu.serverAutoID, content, new ActionCallback(){
				@Override
				public void run(ServiceContext serviceContext) {
					if(serviceContext.isSucceeded()){
						// Leaving the screen is tied to the dialog's callback rather than the
						// request. On failure no dialog is shown here and the typed text stays.
						L.dialog.showMessage("您的意见已提交。感谢您提出的意见，我们将及时处理。", new Runnable(){
							@Override
							public void run() {
								L.pop();
							}});
					}
				}
			});
		}
	}	
}
