/*
 * A bottom popup offering five share buttons that all route to one click handler. On a click it
 * builds a ShareMessage from the static state of whichever detail screen
 * AppStore.isCangpinFenxiang selects, maps the clicked button to a ShareTarget and passes both to
 * the app-wide agent from Shared.createAgent. The popup is dismissed as soon as the share is
 * started. The outcome comes back later through the callback as a toast. The selected screen's
 * static lm must be filled before any button is pressed.
 */
package com.fenrinor.blueantique.share;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.fenrinor.blueantique.activity.CangpinXiangqingActivity;
import com.fenrinor.blueantique.activity.PaimaipinXiangqingActivity;
import com.fenrinor.blueantique.activity.R;
import com.fenrinor.blueantique.domain.AppStore;
import com.fenrinor.blueantique.logicmodel.CangpinLM;
import com.fenrinor.blueantique.logicmodel.PaimaipinLM;
import com.fenrinor.blueantique.share.fragments.Shared;
import com.fenrinor.sina.share.Callback;
import com.fenrinor.sina.share.SendResult;
import com.fenrinor.sina.share.ShareMessage;
import com.fenrinor.sina.share.ShareTarget;

/**
 * The popup of share targets. It shares the collection item on the detail screen when
 * AppStore.isCangpinFenxiang is set, otherwise the auction on the auction detail screen.
 */
public class CustomShareBoard extends PopupWindow implements View.OnClickListener {
	/**
	 * Kept past dismissal because the result callback still needs it to show the toast.
	 */
	private Activity activity;

	public CustomShareBoard(Activity activity) {
		super(activity);
		this.activity = activity;
		View view = LayoutInflater.from(activity).inflate(R.layout.custom_board, null);
		// The handler tells the buttons apart by view id, so a new button needs both an id here
		// and a branch in onClick.
		for (int id : new int[] { R.id.wechat, R.id.wechat_circle, R.id.qq, R.id.qzone, R.id.sina })
			view.findViewById(id).setOnClickListener(this);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// With the background drawable set below, this lets a tap outside the popup close it.
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.baise)));
	}

	@Override
	public void onClick(View v) {
		ShareMessage message = new ShareMessage();
		message.appName = activity.getString(R.string.app_name);
		// The flag chooses the source, and the chosen activity's static lm must be set, since it
		// is read without a null check.
		if (AppStore.isCangpinFenxiang) {
			CangpinLM lm = CangpinXiangqingActivity.cangpinVM.lm;
			message.title = lm.biaoti;
			message.message = lm.neirong;
			message.imageURLs = lm.tupianUrlList;
			message.autoId = lm.serverAutoID;
			// The link is the configured page prefix with the item's id appended, so id 42 gives
			// that prefix followed by 42.
			message.targetUrl = activity.getString(R.string.cangpinwebpage) + lm.serverAutoID;
		} else {
			PaimaipinLM lm = PaimaipinXiangqingActivity.lm;
			message.title = lm.biaoti;
			message.message = lm.jianjie;
			message.imageURLs = lm.tupianUrlList;
			message.autoId = lm.autoID;
			message.targetUrl = activity.getString(R.string.paipinwebpage) + lm.autoID;
		}

		ShareTarget target;
		int id = v.getId();
		if (id == R.id.qq) {
			target = ShareTarget.QQ;
		} else if (id == R.id.qzone) {
			target = ShareTarget.QQZone;
		} else if (id == R.id.sina) {
			target = ShareTarget.Sina;
		} else {
			// Every id that is not qq, qzone or sina lands here, which covers both WeChat buttons.
			target = ShareTarget.WX;
			// 1 shares to the WeChat moments, 0 to a chat.
			message.shareType = id == R.id.wechat_circle ? 1 : 0;
		}

		// The agent is one shared instance, and this callback replaces the one from any earlier
		// share. It runs at once if a QQ target has no session, otherwise when the platform
		// listener reports.
		Shared.createAgent().share(target, message, new Callback() {
			@Override
			public void run(SendResult result, String msg) {
				// On success the fixed text is shown, otherwise the message supplied with the
				// failure.
				Toast.makeText(activity, result == SendResult.Success ? "分享成功。" : msg, Toast.LENGTH_SHORT).show();
			}
		});
		// This runs right after the share starts, not when it ends.
		dismiss();
	}
}
