/*
 * Collects a phone number and a six-character code (yanzhengma), asks the server for the code
 * through ServiceShell.huoquYanzhengma, and passes both to ZhaohuiMima2Activity through that
 * class's public static fields before calling L.push. The two screens also share the static flag
 * ZhaohuiMima2Activity.isSucceeded: the next screen sets it once the password change is confirmed,
 * and onResume here reads it, clears it and calls L.pop. The countdown button and the code hint
 * are shown only after the server reports success, and onDestroy stops the countdown.
 */
package com.fenrinor.blueantique.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prilevex.lib.L;
import com.prilevex.service.DataCallback;
import com.prilevex.service.ServiceContext;
import com.fenrinor.blueantique.servicemodel.ObjectStringTMSM;
import com.fenrinor.blueantique.serviceshell.ServiceShell;
import com.fenrinor.blueantique.view.CountDownButton;
import com.fenrinor.blueantique.view.PutongDaohangView;
import com.fenrinor.blueantique.viewlistener.PutongDaohangListener;
import com.fenrinor.blueantique.viewmodel.PutongDaohangVM;

public class ZhaohuiMima1Activity extends Activity implements View.OnClickListener, PutongDaohangListener {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhaohui_mima1);
		initialize();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The flag is cleared before L.pop so that a later resume of this screen does not act on
		// the same success a second time.
		if (ZhaohuiMima2Activity.isSucceeded) {
			ZhaohuiMima2Activity.isSucceeded = false;
			L.pop();
		}
	}

	private PutongDaohangView daohangView;
	EditText shoujihaoEditText;
	CountDownButton huoquyanzhengmaCountdownButton;
	EditText yanzhengmaEditText;
	View yanzhengmatishiLayout;
	TextView xiayibuTextView;

	private void initialize() {
		shoujihaoEditText = (EditText) findViewById(R.id.shoujihaoEditText);
		huoquyanzhengmaCountdownButton = (CountDownButton) findViewById(R.id.huoquyanzhengmaCountdownButton);
		yanzhengmaEditText = (EditText) findViewById(R.id.yanzhengmaEditText);
		yanzhengmatishiLayout = findViewById(R.id.yanzhengmatishiLayout);
		xiayibuTextView = (TextView) findViewById(R.id.xiayibuTextView);
		daohangView = (PutongDaohangView) findViewById(R.id.daohangView);

		// Only the length of the countdown is set here; startCountDown runs only in the success
		// callback of huoquYanzhengma.
		huoquyanzhengmaCountdownButton.setSeconds(30);
		huoquyanzhengmaCountdownButton.setOnClickListener(this);
		xiayibuTextView.setOnClickListener(this);

		PutongDaohangVM vm = new PutongDaohangVM();
		vm.zuoceItems = new Object[] { R.drawable.back, R.drawable.back };
		vm.zhongjianString = "找回密码";
		vm.youceItems = new Object[] {};
		daohangView.bind(vm);
		// The hint starts INVISIBLE, which keeps its space in the layout, and becomes VISIBLE only
		// after a successful request.
		yanzhengmatishiLayout.setVisibility(View.INVISIBLE);
		daohangView.setListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.huoquyanzhengmaCountdownButton:
			huoquYanzhengma();
			break;
		case R.id.xiayibuTextView:
			performXiayibu();
			break;
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the countdown when the activity is destroyed.
		huoquyanzhengmaCountdownButton.stopCountDown();
	}

	private void huoquYanzhengma() {
		String shoujihao = shoujihaoEditText.getText().toString();
		// An empty field shows a message and sends no request; any other text, whitespace
		// included, is sent exactly as typed.
		if (shoujihao.length() == 0)
			L.dialog.showMessage("请输入手机号。");
		else
			ServiceShell.huoquYanzhengma(shoujihao, new DataCallback<ObjectStringTMSM>() {
				@Override
				public void run(ServiceContext context, ObjectStringTMSM data) {
					// On failure this callback does nothing, so the countdown is not started and
					// the hint stays hidden.
					if (context.isSucceeded()) {

						// 开始倒计时
						huoquyanzhengmaCountdownButton.startCountDown();
						// 显示验证码提示
						yanzhengmatishiLayout.setVisibility(View.VISIBLE);
					}
				}
			});
	}

	// 若数据都填对了，进入下一步。
	private void performXiayibu() {
		String yanzhengma = yanzhengmaEditText.getText().toString();
		// Only the length is checked. An empty field gets one message and any length other than 6
		// gets another, so "abcdef" passes while "12345" does not.
		if (yanzhengma.length() == 0)
			L.dialog.showMessage("请输入验证码。");
		else if (yanzhengma.length() != 6)
			L.dialog.showMessage("请输入6位验证码。");
		else {
			// The phone number is read from the field again at this point, so if the field was
			// edited after the code was requested, the edited number is the one passed on.
			ZhaohuiMima2Activity.yanzhengma = yanzhengma;
			ZhaohuiMima2Activity.shoujihao = shoujihaoEditText.getText().toString();
			L.push(ZhaohuiMima2Activity.class);
		}
	}

	@Override
	public void zuoceDianji(PutongDaohangView view, int index) {
		// Any left-side navigation item calls L.pop, whatever its index.
		L.pop();
	}

	@Override
	public void zhongjianDianji(PutongDaohangView view) {
	}

	@Override
	public void youceDianji(PutongDaohangView view, int index) {
	}
}
