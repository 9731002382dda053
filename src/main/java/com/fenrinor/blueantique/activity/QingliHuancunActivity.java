/*
 * Shows how much storage the app cache uses and clears it after the user confirms. showCacheSize
 * runs at creation and again after each clear. It shows a progress dialog until the size arrives,
 * then enables the button only when there is something to remove.
 */
package com.fenrinor.blueantique.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.prilevex.Callback;
import com.prilevex.ObjectCallback;
import com.prilevex.StorageSize;
import com.prilevex.lib.L;
import com.prilevex.storage.AppStorage;
import com.prilevex.storage.AppStorageInfo;
import com.fenrinor.blueantique.view.PutongDaohangView;
import com.fenrinor.blueantique.viewlistener.PutongDaohangListener;
import com.fenrinor.blueantique.viewmodel.PutongDaohangVM;

// 清理缓存界面。
public class QingliHuancunActivity extends Activity implements View.OnClickListener, PutongDaohangListener {

	private PutongDaohangView daohangView;
	private Button qinglinhuancunButton;
	private TextView qinglihuancunTextView;

	/** 界面加载。 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qinglihuancun);
		init();

		showCacheSize();
	}

	/** 初始化。 */
	private void init() {
		qinglihuancunTextView = (TextView) findViewById(R.id.qinglihuancunTextView);
		daohangView = (PutongDaohangView) findViewById(R.id.daohangView);
		qinglinhuancunButton = (Button) findViewById(R.id.qinglihuancunButton);
		qinglinhuancunButton.setOnClickListener(this);

		PutongDaohangVM vm = new PutongDaohangVM();
		vm.zuoceItems = new Object[] { R.drawable.back, R.drawable.back };
		vm.zhongjianString = "清理缓存";
		vm.youceItems = new Object[] {};
		daohangView.bind(vm);
		daohangView.setListener(this);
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

	/** 显示缓存大小。 */
	private void showCacheSize() {
		L.dialog.popupProgress("正在计算缓存大小", "", L.dialog.NONE, null);
		// The size is read asynchronously. The callback writes the text, sets the button state and
		// closes the progress dialog opened above.
		new AppStorage().getInfoAsync(new ObjectCallback<AppStorageInfo>() {
			@Override
			public void run(AppStorageInfo data) {
				qinglihuancunTextView.setText("缓存大小：" + new StorageSize(data.getFileSize()).toString());
				// A size of 0 disables the button, so a clear cannot be started on an empty cache.
				qinglinhuancunButton.setEnabled(data.getFileSize() > 0);
				L.dialog.closeDialog();
			}
		});
	}

	/** 清理缓存按钮点击。 */
	@Override
	public void onClick(View v) {
		// Only the clear button is registered with this listener, so the view id is not checked.
		L.dialog.showQuestion(null, "是否确认清理缓存？", new Runnable() {
			@Override
			public void run() {
				L.dialog.popupProgress("正在清理缓存", "", L.dialog.NONE, null);
				new AppStorage().clearAsync(new Callback() {
					@Override
					public void run() {
						// The clearing dialog is closed before showCacheSize opens its own
						// progress dialog.
						L.dialog.closeDialog();
						showCacheSize();
					}
				});
			}
		}, null);
	}

}
