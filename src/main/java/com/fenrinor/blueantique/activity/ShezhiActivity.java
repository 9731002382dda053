/*
 * Settings menu: each row opens its own screen with L.push, the navigation button leaves with
 * L.pop, and the logout text ends the session. Logging out writes isLoggedIn = false to the
 * private "state" preferences and turns push off through Functions.disablePush. It then sets
 * AppStore.invalidateLogin and pops this screen, leaving that flag for other code to read.
 */
package com.fenrinor.blueantique.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prilevex.lib.L;
import com.fenrinor.blueantique.domain.AppStore;
import com.fenrinor.blueantique.domain.Functions;
import com.fenrinor.blueantique.view.PutongDaohangView;
import com.fenrinor.blueantique.viewlistener.PutongDaohangListener;
import com.fenrinor.blueantique.viewmodel.PutongDaohangVM;

// 设置界面。
public class ShezhiActivity extends Activity implements View.OnClickListener, PutongDaohangListener {

	private View yijianFankuiView;
	private View xinbanJianceView;
	private View guanyuWomenView;
	private View qingliHuancunView;
	private View qitaShezhiView;
	private View disanfangShezhiView;
	private TextView tuichuDengluTextView;
	private PutongDaohangView daohangView;

	/** 界面加载。 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shezhi);
		// Nothing is bound from data; the menu is static apart from the listeners set in init.
		init();

	}

	/** 初始化。 */
	private void init() {
		yijianFankuiView = findViewById(R.id.yijianFankuiView);
		xinbanJianceView = findViewById(R.id.xinbanJianceView);
		guanyuWomenView = findViewById(R.id.guanyuWomenView);
		qingliHuancunView = findViewById(R.id.qingliHuancunView);
		qitaShezhiView = findViewById(R.id.qitaShezhiView);
		disanfangShezhiView = findViewById(R.id.disanfangShezhiView);
		tuichuDengluTextView = (TextView) findViewById(R.id.tuichuDengluTextView);
		daohangView = (PutongDaohangView) findViewById(R.id.daohang);

		yijianFankuiView.setOnClickListener(this);
		xinbanJianceView.setOnClickListener(this);
		guanyuWomenView.setOnClickListener(this);
		qingliHuancunView.setOnClickListener(this);
		qitaShezhiView.setOnClickListener(this);
		disanfangShezhiView.setOnClickListener(this);
		// Logout has its own listener rather than going through onClick, which handles only the
		// menu rows.
		tuichuDengluTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				SharedPreferences p = ShezhiActivity.this.getSharedPreferences("state", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = p.edit();
				editor.putBoolean("isLoggedIn", false);
				// commit writes synchronously, so the stored flag is already false before push is
				// disabled and the screen closes.
				editor.commit();
				Functions.disablePush();
				AppStore.invalidateLogin = true;
				L.pop();
			}
		});

		PutongDaohangVM vm = new PutongDaohangVM();
		// The left slot shows the list icon, but zuoceDianji pops this screen just like the back
		// buttons on the other screens.
		vm.zuoceItems = new Object[] { R.drawable.list, R.drawable.list };
		vm.zhongjianString = "设置";
		vm.youceItems = new Object[] {};
		daohangView.bind(vm);
		daohangView.setListener(this);
	}

	/** 各按钮点击。 */
	@Override
	public void onClick(View v) {
		// Each menu row maps to one screen class; clicks from any other id are ignored.
		switch (v.getId()) {

		// 意见反馈。
		case R.id.yijianFankuiView:
			L.push(YijianFankuiActivity.class);
			break;

		// 新版检测。
		case R.id.xinbanJianceView:
			L.push(XinbanJianceActivity.class);
			break;

		// 关于我们。
		case R.id.guanyuWomenView:
			L.push(GuanyuWomenActivity.class);
			break;

		// 清理缓存。
		case R.id.qingliHuancunView:
			L.push(QingliHuancunActivity.class);
			break;

		// 其他设置。
		case R.id.qitaShezhiView:
			L.push(QitaShezhiActivity.class);
			break;

		// 第三方设置。
		case R.id.disanfangShezhiView:
			L.push(DisanFangActivity.class);
			break;

		default:
			break;
		}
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
