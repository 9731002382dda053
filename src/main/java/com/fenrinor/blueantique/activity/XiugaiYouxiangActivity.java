/*
 * Edits the user's email. A clear icon empties the field, and the right navigation button sends
 * the text to ServiceShell.xiugaiYouxiang with the user's id and password. On success
 * AppStore.yonghu.youxiang is set and the screen pops, so the profile screen shows the new address
 * when it resumes. On failure the screen stays open with the text.
 */
package com.fenrinor.blueantique.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.prilevex.lib.L;
import com.prilevex.service.ActionCallback;
import com.prilevex.service.ServiceContext;
import com.prilevex.tools.StringHelper;
import com.fenrinor.blueantique.domain.AppStore;
import com.fenrinor.blueantique.serviceshell.ServiceShell;
import com.fenrinor.blueantique.view.PutongDaohangView;
import com.fenrinor.blueantique.viewlistener.PutongDaohangListener;
import com.fenrinor.blueantique.viewmodel.PutongDaohangVM;

public class XiugaiYouxiangActivity extends Activity implements View.OnClickListener,PutongDaohangListener {

	private EditText youxiangEditText;
	private ImageView qingchuImageView;
	private PutongDaohangView daohangView;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);	
		this.setContentView(R.layout.ui_xiugaiyouxiang);
		this.init();
	}
	
	private void init()
	{
		this.youxiangEditText = (EditText) this.findViewById(R.id.youxiangEditText);
		this.qingchuImageView = (ImageView) this.findViewById(R.id.qingchuImageView);
		this.daohangView = (PutongDaohangView) this.findViewById(R.id.daohangView);
		
		this.qingchuImageView.setOnClickListener(this);
		
		PutongDaohangVM daohangVM = new PutongDaohangVM();
		daohangVM.zuoceItems = new Object[]{ R.drawable.back, R.drawable.back };
		daohangVM.zhongjianString = "邮箱";
		daohangVM.youceItems = new String[]{"保存"};
		
		this.daohangView.bind(daohangVM);
		this.daohangView.setListener(this);
		
	}
	
	@Override
	public void onClick(View v) {
		// Compared by reference because the clear icon is the only view given this listener.
		if(v == this.qingchuImageView){
			this.youxiangEditText.setText("");
		}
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
		// Captured as final so the callback stores the exact string that was sent.
		final String youxiang = this.youxiangEditText.getText().toString();
		// An empty field shows a prompt and sends nothing.
		if(StringHelper.isNullOrEmpty(youxiang)){
			L.showToast("请输入邮箱。");
		}else{
			ServiceShell.xiugaiYouxiang(AppStore.yonghu.serverAutoID, AppStore.yonghu.mima, youxiang, new ActionCallback() {
				@Override
				public void run(ServiceContext serviceContext) {
					if(serviceContext.isSucceeded()){
						L.showToast("修改成功。");
						
						AppStore.yonghu.youxiang = youxiang;
						L.pop();
					}
				}
			});
		}
	}

}
