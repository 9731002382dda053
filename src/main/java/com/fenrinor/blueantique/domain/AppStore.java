/*
 * Process-wide mutable state held in public static fields, with no synchronization or reset.
 * Callers read and write it directly. For example, Functions.pushLiaotianActivity reads
 * yonghu.serverAutoID and sets chattingHaoyou before pushing LiaotianActivity.
 */
package com.fenrinor.blueantique.domain;

import com.fenrinor.blueantique.logicmodel.CangpinFenleiLM;
import com.fenrinor.blueantique.logicmodel.HaoyouLM;
import com.fenrinor.blueantique.logicmodel.YonghuLM;
import com.fenrinor.blueantique.viewmodel.CangpinXiangqingVM;

import java.util.ArrayList;

public class AppStore {
	public static YonghuLM yonghu;
	public static boolean shifouQuZhuce;
	public static boolean isTouxiangChanged;
	public static HaoyouLM chattingHaoyou;
	public static ArrayList<CangpinFenleiLM> cangpinFenleiList;
	public static boolean isDengluShown;
	public static boolean invalidateLogin;
	public static boolean isCangpinFenxiang;
	public static boolean anyCangpinDeleted;
	public static CangpinXiangqingVM cangpinXiangqingVM;
}
