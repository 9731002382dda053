/*
 * Reacts only to the JPush notification-opened broadcast. Its JSON extra is parsed into a map, and
 * on the main looper the map's source value selects a screen. The detail screens first fetch data
 * through ServiceShell. That data is handed over in the target activity's static fields, and the
 * activity is then started with FLAG_ACTIVITY_NEW_TASK. Other sources, or a missing source, do
 * nothing.
 */
package com.fenrinor.blueantique.domain;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import cn.jpush.android.api.JPushInterface;

import com.prilevex.serialization.JsonDeserializer;
import com.prilevex.service.DataCallback;
import com.prilevex.service.ServiceContext;
import com.fenrinor.blueantique.activity.GerenZhongxinActivity;
import com.fenrinor.blueantique.activity.PaimaipinXiangqingActivity;
import com.fenrinor.blueantique.activity.ZhongjieXiangqingActivity;
import com.fenrinor.blueantique.cellviewmodel.CangpinBaojiaCellVM;
import com.fenrinor.blueantique.logicmodel.CangpinBaojiaLM;
import com.fenrinor.blueantique.logicmodel.PaimaipinLM;
import com.fenrinor.blueantique.servicemodel.CangpinBaojiaSM;
import com.fenrinor.blueantique.servicemodel.PaimaipinSM;
import com.fenrinor.blueantique.serviceshell.ServiceShell;

import java.util.HashMap;

public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, Intent intent) {
		if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			String json = intent.getExtras().getString(JPushInterface.EXTRA_EXTRA);
			final HashMap<?, ?> extra;
			// A parse failure is printed and the notification is dropped. A result that is not a
			// HashMap throws ClassCastException inside this try, so it is dropped the same way.
			try {
				extra = (HashMap<?, ?>)new JsonDeserializer().deserialize(json, null);
			} catch (Exception ex) {
				ex.printStackTrace();
				return;
			}
			
			// openNotification, and any activity start it causes, is posted to the main thread
			// instead of running inside onReceive.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					openNotification(context, extra);
				}
			});
		}
	}

	private void openNotification(Context context, HashMap<?, ?> extra) {
		// Each comparison calls equals on the literal, so a null source matches nothing. Ids
		// arrive as strings and go through Integer.valueOf, which throws NumberFormatException for
		// a missing or non-numeric id.
		String source = (String)extra.get("source");
		if ("paimaipin".equals(source)) {
			showPaimai(context, Integer.valueOf((String)extra.get("paimaipinAutoID")));
		} else if ("zhongjieChujia".equals(source)) {
			showBaojia(context, Integer.valueOf((String)extra.get("baojiaAutoID")));
		} else if ("zhongjieCaozuo".equals(source)) {
			showBaojia(context, Integer.valueOf((String)extra.get("baojiaAutoID")));
		} else if ("paimaipinLiupai".equals(source)) {
			showPaimai(context, Integer.valueOf((String)extra.get("paimaipinAutoID")));
		} else if ("guanzhurenXinxi".equals(source)) {
			showGerenXinxi(context);
		}
	}
	
	private void showGerenXinxi(Context context) {
		Intent i = new Intent(context, GerenZhongxinActivity.class);
		// NEW_TASK is required because the receiver's context is not an activity.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}
	
	private void showPaimai(final Context context, int paimaipinAutoID) {
		ServiceShell.huoquPaimaipinXiangqing(paimaipinAutoID, new DataCallback<PaimaipinSM>() {
			@Override
			public void run(ServiceContext s, PaimaipinSM m) {
				// On failure nothing is shown. On success the fetched model is wrapped into
				// PaimaipinXiangqingActivity.lm before the activity is started.
				if (!s.isSucceeded()) { return; }
				PaimaipinXiangqingActivity.lm = new PaimaipinLM(m);
				Intent i = new Intent(context, PaimaipinXiangqingActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
			}
		});
	}
	
	private void showBaojia(final Context context, int baojiaAutoID) {
		ServiceShell.huoquBaojiaXiangqing(baojiaAutoID, new DataCallback<CangpinBaojiaSM>() {
			@Override
			public void run(ServiceContext s, CangpinBaojiaSM m) {
				if (!s.isSucceeded()) { return; }
				// The cell view model is built to obtain both the lm and the title. Both are
				// assigned to ZhongjieXiangqingActivity's static fields before it is started.
				CangpinBaojiaCellVM vm = new CangpinBaojiaCellVM(new CangpinBaojiaLM(m));
				ZhongjieXiangqingActivity.lm = vm.lm;
				ZhongjieXiangqingActivity.activityTitle = vm.title;
				Intent i = new Intent(context, ZhongjieXiangqingActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
			}
		});
	}
}
