/*
 * Static helpers for three jobs. They turn push on and off through Push.instance, search for an
 * enclosing view or the current activity of a given class, and open the chat screen after saving a
 * haoyou record through XiaoxiStorage.
 */
package com.fenrinor.blueantique.domain;

import android.view.View;

import com.prilevex.AppContext;
import com.prilevex.lib.L;
import com.fenrinor.blueantique.activity.LiaotianActivity;
import com.fenrinor.blueantique.logicmodel.HaoyouLM;
import com.fenrinor.blueantique.logicmodel.YonghuLM;
import com.fenrinor.blueantique.storage.XiaoxiStorage;

public class Functions {
	
	/**
	 * Push is always started first. A null userID leaves the existing alias untouched rather than
	 * clearing it.
	 */
	public static void enablePush(String userID) {
		Push.instance.start();
		if (userID != null) {
			Push.instance.setUserID(userID);
		}
	}
	
	/**
	 * Stops push, then clears the alias by passing null.
	 */
	public static void disablePush() {
		Push.instance.stop();
		Push.instance.setUserID(null);
	}

	public static Object findAncestor(View view, Class<?> targetClass) {
		// The current activity is checked first, so it wins over a matching view on the path. The
		// view and its parents are walked only when the activity does not match.
		if (targetClass.isAssignableFrom(AppContext.getActivityContext().getCurrentActivity().getClass())) {
			return AppContext.getActivityContext().getCurrentActivity();
		}
		
		View v = view;
		while (v != null) {
			Class<?> c = v.getClass();
			if (targetClass.isAssignableFrom(c)) {
				return v;
			}
			if (c.getName().contains("Decor")) {
				//如果翻到根节点了，不找了。
				break;
			}
			v = (View)v.getParent();
		}
		return null;
	}
	
	/**
	 * Builds a YonghuLM carrying only nicheng, touxiangUrl and serverAutoID, then delegates to the
	 * overload below.
	 */
	public static void pushLiaotianActivity(int yonghuAutoID, String nicheng, String touxiangUrl) {
		YonghuLM yonghu = new YonghuLM();
		yonghu.nicheng = nicheng;
		yonghu.touxiangUrl = touxiangUrl;
		yonghu.serverAutoID = yonghuAutoID;
		pushLiaotianActivity(yonghu);
	}
	
	public static void pushLiaotianActivity(YonghuLM yonghu) {
		// AppStore.yonghu must be set before this call. The lookup keys on its serverAutoID
		// together with the other user's id.
		HaoyouLM haoyou = XiaoxiStorage.getHaoyouByYonghuAutoID(AppStore.yonghu.serverAutoID, yonghu.serverAutoID);
		if (haoyou == null) {
			haoyou =  yonghu.createHaoyou();
		}
		// update runs whether the record was found or newly created. The flag is then set and the
		// record saved before AppStore.chattingHaoyou is published for LiaotianActivity.
		haoyou.update(yonghu);
		haoyou.shifouDuihua = true;
		XiaoxiStorage.saveHaoyou(haoyou);
		AppStore.chattingHaoyou = haoyou;
		LiaotianActivity.startTimer = true;
		L.push(LiaotianActivity.class);
	}
}
