/*
 * Lets the user turn push notifications on or off. The checkbox mirrors
 * AppStore.yonghu.isPushEnbled. Every change, and the screen's destruction, writes it back and
 * runs the UserSettingsApplier built for the current user.
 */
package com.fenrinor.blueantique.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.prilevex.lib.L;
import com.fenrinor.blueantique.domain.AppStore;
import com.fenrinor.blueantique.domain.UserSettingsApplier;
import com.fenrinor.blueantique.view.PutongDaohangView;
import com.fenrinor.blueantique.viewlistener.PutongDaohangListener;
import com.fenrinor.blueantique.viewmodel.PutongDaohangVM;

// 其他设置界面。
public class QitaShezhiActivity extends Activity implements PutongDaohangListener {

	private PutongDaohangView daohangView;
	private CheckBox enabledPushCheckBox;
	private UserSettingsApplier applier;

	/** 界面加载。 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qita_shezhi);
		init();
		bind();
		applier = new UserSettingsApplier(AppStore.yonghu);
		// The listener is set after bind and after applier exists, so the initial setChecked in
		// bind does not call apply while applier is still null.
		enabledPushCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				apply();
			}
		});
	}

	/** 初始化。 */
	private void init() {
		enabledPushCheckBox = (CheckBox) findViewById(R.id.enabledPushCheckBox);
		daohangView = (PutongDaohangView) findViewById(R.id.daohang);

		PutongDaohangVM vm = new PutongDaohangVM();
		vm.zuoceItems = new Object[] { R.drawable.back, R.drawable.back };
		vm.zhongjianString = "其他设置";
		vm.youceItems = new Object[] {};
		daohangView.bind(vm);
		daohangView.setListener(this);
	}

	/** 界面销毁。 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Writes the checkbox state back and applies it once more when the screen closes.
		apply();
	}

	/** 绑定数据。 */
	private void bind() {
		enabledPushCheckBox.setChecked(AppStore.yonghu.isPushEnbled);
	}

	/** 应用用户设置。 */
	private void apply() {
		// The flag is stored on AppStore.yonghu, the object the applier was given, before
		// applier.apply runs.
		AppStore.yonghu.isPushEnbled = enabledPushCheckBox.isChecked();
		applier.apply();
	}

	/** 返回按钮点击。 */
	@Override
	public void zuoceDianji(PutongDaohangView view, int index) {
		L.pop();
	}

	/** 标题点击。 */
	@Override
	public void zhongjianDianji(PutongDaohangView view) {
	}

	/** 占位按钮点击。 */
	@Override
	public void youceDianji(PutongDaohangView view, int index) {
	}

}
