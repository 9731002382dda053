/*
 * Takes a new password twice and submits it together with the static shoujihao and yanzhengma that
 * ZhaohuiMima1Activity assigns before pushing this screen. onCreate clears isSucceeded, so each
 * new instance starts out unsuccessful. After a successful xiugaiMima call, a message is shown
 * with a Runnable that sets isSucceeded and calls L.pop. ZhaohuiMima1Activity reads and clears
 * that flag in its onResume.
 */
package com.fenrinor.blueantique.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prilevex.lib.L;
import com.prilevex.service.ActionCallback;
import com.prilevex.service.ServiceContext;
import com.prilevex.tools.StringHelper;
import com.fenrinor.blueantique.serviceshell.ServiceShell;
import com.fenrinor.blueantique.view.PutongDaohangView;
import com.fenrinor.blueantique.viewlistener.PutongDaohangListener;
import com.fenrinor.blueantique.viewmodel.PutongDaohangVM;

public class ZhaohuiMima2Activity extends Activity implements View.OnClickListener, PutongDaohangListener {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhaohui_mima2);
		initialize();
		// The flag is cleared after initialize, so a success left over from an earlier visit
		// cannot carry into this one.
		isSucceeded = false;
	}

	// 上一级activity传递进来的手机号和验证码
	public static String shoujihao;
	/**
	 * Because these fields are static, they hold whatever the last caller assigned. They must be
	 * set before this activity is created, because xiugaiMima passes them on unchanged, null
	 * included.
	 */
	public static String yanzhengma;

	EditText mimaEditText;
	EditText zaiciMimaEditText;
	TextView quedingTextView;
	PutongDaohangView daohangView;

	// 重设密码是否成功了
	public static boolean isSucceeded;

	private void initialize() {
		mimaEditText = (EditText) findViewById(R.id.mimaEditText);
		zaiciMimaEditText = (EditText) findViewById(R.id.zaiciMimaEditText);
		quedingTextView = (TextView) findViewById(R.id.quedingTextView);
		daohangView = (PutongDaohangView) findViewById(R.id.daohangView);
		quedingTextView.setOnClickListener(this);

		PutongDaohangVM putongDaohangVM = new PutongDaohangVM();
		putongDaohangVM.zuoceItems = new Object[] { R.drawable.back, R.drawable.back };
		putongDaohangVM.zhongjianString = "新密码";
		putongDaohangVM.youceItems = new Object[] {};
		daohangView.bind(putongDaohangVM);
		daohangView.setListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.quedingTextView:
			xiugaiMima();
			break;
		}

	}

	private void xiugaiMima() {
		String mima = mimaEditText.getText().toString();
		String zaiciMima = zaiciMimaEditText.getText().toString();

		// The checks run in order: empty first, then equality through StringHelper.equals. So
		// "abc" against "abd" shows the mismatch message, and no length or content rule is
		// applied.
		if (mima.length() == 0)
			L.dialog.showMessage("请输入密码。");
		else if (!StringHelper.equals(mima, zaiciMima))
			L.dialog.showMessage("两次输入密码不一致。");
		else {
			ServiceShell.xiugaiMima(shoujihao, yanzhengma, mima, new ActionCallback() {
				@Override
				public void run(ServiceContext context) {
					// A failed call shows nothing from this callback, and the screen stays open.
					if (context.isSucceeded())
						L.dialog.showMessage("重设密码完成，请重新登录。", new Runnable() {
							@Override
							public void run() {
								// The flag is set in the same Runnable just before L.pop, so it is
								// already true by the time the pop call is made.
								isSucceeded = true;
								L.pop();
							}
						});
				}
			});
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
	}
}
