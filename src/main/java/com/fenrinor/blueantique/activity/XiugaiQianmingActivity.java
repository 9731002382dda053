/*
 * Edits the user's signature, with a live counter beside the field showing its current length. The
 * right navigation button sends the text with the user's id and password to
 * ServiceShell.xiugaiQianming. On success AppStore.yonghu.qianming is replaced and the screen
 * pops; on failure nothing changes and the screen stays open.
 */
package com.fenrinor.blueantique.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.prilevex.lib.L;
import com.prilevex.service.ActionCallback;
import com.prilevex.service.ServiceContext;
import com.prilevex.tools.StringHelper;
import com.fenrinor.blueantique.domain.AppStore;
import com.fenrinor.blueantique.serviceshell.ServiceShell;
import com.fenrinor.blueantique.view.PutongDaohangView;
import com.fenrinor.blueantique.viewlistener.PutongDaohangListener;
import com.fenrinor.blueantique.viewmodel.PutongDaohangVM;

public class XiugaiQianmingActivity extends Activity implements PutongDaohangListener{

	private EditText qianmingEditText;
	private TextView zishuTextView;
	private PutongDaohangView daohangView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);	
		this.setContentView(R.layout.ui_xiugaiqianming);
		this.init();
	}
		
	private void init()
	{
		this.zishuTextView = (TextView) this.findViewById(R.id.zishuTextView);
		this.qianmingEditText = (EditText) this.findViewById(R.id.qianmingEditText);
		this.daohangView = (PutongDaohangView) this.findViewById(R.id.daohangView);
		
		this.qianmingEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			// Runs after every edit, including setText, so the counter always shows the whole
			// text's length in chars. For example, typing two letters shows 2.
			@Override
			public void afterTextChanged(Editable s) {
				// Concatenating with an empty string turns the int into text. A bare int passed to
				// TextView.setText would be taken as a resource id.
				zishuTextView.setText(""+s.length());
			}
		});
		
		PutongDaohangVM putongVM = new PutongDaohangVM();
		putongVM.zuoceItems = new Object[]{ R.drawable.back, R.drawable.back };
		putongVM.zhongjianString = "签名";
		putongVM.youceItems = new String[]{"保存"};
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
		// Captured as final so the callback stores the exact string that was sent.
		final String qianming = this.qianmingEditText.getText().toString();
		// An empty signature shows a prompt and no request is made.
		if(StringHelper.isNullOrEmpty(qianming)){
			L.showToast("请输入签名。");
		}else{
			ServiceShell.xiugaiQianming(AppStore.yonghu.serverAutoID, AppStore.yonghu.mima, qianming, new ActionCallback() {
				@Override
				public void run(ServiceContext serviceContext) {
					if(serviceContext.isSucceeded()){
						L.showToast("修改成功。");
						
						// Only the in-memory user in AppStore is changed here before popping.
						AppStore.yonghu.qianming = qianming;
						L.pop();
					}
				}
			});
		}
	}
}
