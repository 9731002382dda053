/*
 * Shows whether a Sina Weibo account is bound, using Shared.createAgent().isbind(), and lets the
 * user unbind after a confirmation dialog. Unbinding first clears AppStorage asynchronously. Its
 * callback then unbinds the agent, clears the cached flag, and refreshes the views. bind() is the
 * only method that writes the label and the unbind link from sinaWeiboBound, so every change to
 * the flag is followed by a call to it.
 */
package com.fenrinor.blueantique.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prilevex.Callback;
import com.prilevex.lib.L;
import com.prilevex.storage.AppStorage;
import com.fenrinor.blueantique.R;
import com.fenrinor.blueantique.share.fragments.Shared;
import com.fenrinor.blueantique.view.PutongDaohangView;
import com.fenrinor.blueantique.viewlistener.PutongDaohangListener;
import com.fenrinor.blueantique.viewmodel.PutongDaohangVM;

public class DisanFangActivity extends Activity implements PutongDaohangListener{
	private TextView sinaWeiboStateTextView;
	private TextView unboundSinaWeiboTextView;
	private PutongDaohangView daohangView;

	/**
	 * This caches the binding state read in onCreate. It changes only after a confirmed unbind.
	 */
	private boolean sinaWeiboBound;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_disanfang);

		sinaWeiboStateTextView = (TextView)findViewById(R.id.sinaWeiboStateTextView);
		unboundSinaWeiboTextView = (TextView)findViewById(R.id.unboundSinaWeiboTextView);
		unboundSinaWeiboTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				L.dialog.showQuestion(null, "是否确认解绑。", new Runnable() {
					@Override
					public void run() {
						// The agent is unbound only after the asynchronous AppStorage clear
						// finishes. Cancelling the dialog passes null and leaves everything
						// unchanged.
						new AppStorage().clearAsync(new Callback() {
							@Override
							public void run() {
								Shared.createAgent().unbind();
								sinaWeiboBound = false;
								bind();
							}
						});
					}
				}, null);
			}
		});

		daohangView = (PutongDaohangView)findViewById(R.id.daohangView);

		PutongDaohangVM daohangVM = new PutongDaohangVM();
		daohangVM.zuoceItems = new Object[]{R.drawable.back,R.drawable.back};
		daohangVM.zhongjianString = "账号绑定";
		daohangVM.youceItems = new Object[]{};
		
		daohangView.bind(daohangVM);
		daohangView.setListener(this);
		
		sinaWeiboBound = Shared.createAgent().isbind();
		
		bind();
	}

	private void bind() {
		sinaWeiboStateTextView.setText(sinaWeiboBound?"已绑定新浪微博账号":"未绑定新浪微博账号");
		// The unbind link is disabled while nothing is bound, so it cannot start another unbind.
		unboundSinaWeiboTextView.setEnabled(sinaWeiboBound);
	}
	
	@Override
	public void zuoceDianji(PutongDaohangView gedan, int index) {
		L.pop();
	}

	@Override
	public void zhongjianDianji(PutongDaohangView gedan) {
	}

	@Override
	public void youceDianji(PutongDaohangView gedan, int index) {
	}
}
