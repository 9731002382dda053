package com.fenrinor.blueantique.storage;

import java.util.ArrayList;

import com.prilevex.DateTime;
import com.prilevex.db.Database;
import com.prilevex.db.Entity;
import com.fenrinor.blueantique.db.HaoyouDB;
import com.fenrinor.blueantique.db.XiaoxiDB;
import com.fenrinor.blueantique.logicmodel.HaoyouLM;
import com.fenrinor.blueantique.logicmodel.XiaoxiLM;

/**
 * Static conversions between the stored chat rows (XiaoxiDB, HaoyouDB) and their LM objects,
 * querying through the inherited dataAccess. xiaoxiZhuangtai 0 is unread, 1 is read.
 */
public class XiaoxiStorage extends Database {

	/**
	 * Returns null when the current user has no stored haoyou with this yonghuAutoID.
	 */
	public static HaoyouLM getHaoyouByYonghuAutoID(int myAutoID, int yonghuAutoID) {
		return dbToLM(findHaoyou(myAutoID, yonghuAutoID));
	}

	/**
	 * Updates the row with lm.autoID, or the row of the same pair of users, or inserts one, and
	 * sets lm.autoID to the row's.
	 */
	public static void saveHaoyou(HaoyouLM lm) {
		HaoyouDB db = new HaoyouDB();
		if (lm.autoID == 0) {
			HaoyouDB stored = findHaoyou(lm.myAutoID, lm.yonghuAutoID);
			if (stored != null)
				lm.autoID = stored.autoID;
		}
		lmToDB(lm, db);
		db.save();
		lm.autoID = db.autoID;
	}

	/**
	 * Refreshes a friend's name and avatar and marks the row as a friend, keeping its
	 * conversation; inserts the friend when no row exists.
	 */
	public static void updateHaoyou(HaoyouLM lm) {
		HaoyouLM stored = getHaoyouByYonghuAutoID(lm.myAutoID, lm.yonghuAutoID);
		if (stored == null) {
			saveHaoyou(lm);
			return;
		}
		stored.name = lm.name;
		stored.touxiangUrl = lm.touxiangUrl;
		stored.shifouHaoyou = true;
		saveHaoyou(stored);
		lm.autoID = stored.autoID;
	}

	/**
	 * Friends whose name contains filter; an empty filter gives all of them.
	 */
	public static ArrayList<HaoyouLM> getShijiHaoyous(int myAutoID, String filter) {
		return dbToLMs(dataAccess.select(HaoyouDB.class,
				"SELECT * FROM HaoyouDB WHERE myAutoID=? AND shifouHaoyou=1 AND name LIKE ? ORDER BY name",
				String.valueOf(myAutoID), "%" + (filter == null ? "" : filter) + "%"));
	}

	/**
	 * Haoyous with a conversation, the one with the newest message first.
	 */
	public static ArrayList<HaoyouLM> getDuihuaHaoyous(int myAutoID) {
		return dbToLMs(dataAccess.select(HaoyouDB.class,
				"SELECT * FROM HaoyouDB h WHERE myAutoID=? AND shifouDuihua=1 ORDER BY (SELECT MAX(x.serverAutoID) FROM XiaoxiDB x"
						+ " WHERE (x.fasongzheAutoID=h.myAutoID AND x.jieshouzheAutoID=h.yonghuAutoID)"
						+ " OR (x.jieshouzheAutoID=h.myAutoID AND x.fasongzheAutoID=h.yonghuAutoID)) DESC, autoID DESC",
				String.valueOf(myAutoID)));
	}

	/**
	 * A message already stored under its serverAutoID is not stored again.
	 */
	public static void saveXiaoxi(XiaoxiLM lm) {
		XiaoxiDB db = dataAccess.selectOne(XiaoxiDB.class, "SELECT * FROM XiaoxiDB WHERE serverAutoID=?",
				String.valueOf(lm.serverAutoID));
		if (db == null) {
			db = new XiaoxiDB();
			db.serverAutoID = lm.serverAutoID;
			db.fasongzheAutoID = lm.fromYonghuAutoID;
			db.fasongzheMingcheng = lm.fromXingming;
			db.fasongzheTouxiangUrl = lm.fromTouxiangUrl;
			db.jieshouzheAutoID = lm.toYonghuAutoID;
			db.jieshouzheMingcheng = lm.toXingming;
			db.jieshouzheTouxiangUrl = lm.toTouxiangUrl;
			db.neirong = lm.neirong;
			db.xiaoxiZhuangtai = lm.xiaoxiZhuangtai;
			db.createTime = lm.createTime == null ? 0 : lm.createTime.getTime();
			db.save();
		}
		lm.autoID = db.autoID;
	}

	/**
	 * The messages between the two users, newest first, count of them from offset.
	 */
	public static ArrayList<XiaoxiLM> getXiaoxisOfHaoyou(int myAutoID, int haoyouYonghuAutoID, int offset, int count) {
		String me = String.valueOf(myAutoID), haoyou = String.valueOf(haoyouYonghuAutoID);
		ArrayList<Entity> dbs = dataAccess.select(XiaoxiDB.class,
				"SELECT * FROM XiaoxiDB WHERE (fasongzheAutoID=? AND jieshouzheAutoID=?) OR (fasongzheAutoID=? AND jieshouzheAutoID=?)"
						+ " ORDER BY serverAutoID DESC LIMIT ? OFFSET ?",
				me, haoyou, haoyou, me, String.valueOf(count), String.valueOf(offset));
		ArrayList<XiaoxiLM> lms = new ArrayList<XiaoxiLM>();
		for (Entity entity : dbs) {
			XiaoxiDB db = (XiaoxiDB) entity;
			XiaoxiLM lm = new XiaoxiLM();
			lm.autoID = db.autoID;
			lm.serverAutoID = db.serverAutoID;
			lm.fromYonghuAutoID = db.fasongzheAutoID;
			lm.fromXingming = db.fasongzheMingcheng;
			lm.fromTouxiangUrl = db.fasongzheTouxiangUrl;
			lm.toYonghuAutoID = db.jieshouzheAutoID;
			lm.toXingming = db.jieshouzheMingcheng;
			lm.toTouxiangUrl = db.jieshouzheTouxiangUrl;
			lm.neirong = db.neirong;
			lm.xiaoxiZhuangtai = db.xiaoxiZhuangtai;
			lm.createTime = new DateTime(db.createTime);
			lm.isSentByMe = db.fasongzheAutoID == myAutoID;
			lms.add(lm);
		}
		return lms;
	}

	/**
	 * The number of unread messages sent to this user.
	 */
	public static int getXiaoxisWeiduTiaoshu(int myAutoID) {
		return dataAccess.select(XiaoxiDB.class, "SELECT * FROM XiaoxiDB WHERE jieshouzheAutoID=? AND xiaoxiZhuangtai=0",
				String.valueOf(myAutoID)).size();
	}

	/**
	 * Marks every message sent to this user as read.
	 */
	public static void updateXiaoxiZhuangtai(int myAutoID) {
		dataAccess.execute("UPDATE XiaoxiDB SET xiaoxiZhuangtai=1 WHERE jieshouzheAutoID=?", myAutoID);
	}

	/**
	 * Rewrites the user's name and avatar in every stored message the user sent or received.
	 */
	public static void updateXiaoxis(int yonghuAutoID, String name, String touxiangUrl) {
		updateXiaoxiNichengs(yonghuAutoID, name);
		updateXiaoxiTouxiangUrls(yonghuAutoID, touxiangUrl);
	}

	public static void updateXiaoxiTouxiangUrls(int yonghuAutoID, String url) {
		dataAccess.execute("UPDATE XiaoxiDB SET fasongzheTouxiangUrl=? WHERE fasongzheAutoID=?", url, yonghuAutoID);
		dataAccess.execute("UPDATE XiaoxiDB SET jieshouzheTouxiangUrl=? WHERE jieshouzheAutoID=?", url, yonghuAutoID);
	}

	public static void updateXiaoxiNichengs(int yonghuAutoID, String nicheng) {
		dataAccess.execute("UPDATE XiaoxiDB SET fasongzheMingcheng=? WHERE fasongzheAutoID=?", nicheng, yonghuAutoID);
		dataAccess.execute("UPDATE XiaoxiDB SET jieshouzheMingcheng=? WHERE jieshouzheAutoID=?", nicheng, yonghuAutoID);
	}

	/*
	 * *********************************************************************
	 * **************************** 以下为私有方法 ****************************
	 * *********************************************************************
	 */

	private static HaoyouDB findHaoyou(int myAutoID, int yonghuAutoID) {
		return dataAccess.selectOne(HaoyouDB.class, "SELECT * FROM HaoyouDB WHERE myAutoID=? AND yonghuAutoID=?",
				String.valueOf(myAutoID), String.valueOf(yonghuAutoID));
	}

	private static ArrayList<HaoyouLM> dbToLMs(ArrayList<Entity> dbs) {
		ArrayList<HaoyouLM> lms = new ArrayList<HaoyouLM>();
		for (Entity db : dbs) {
			lms.add(dbToLM((HaoyouDB) db));
		}
		return lms;
	}

	private static HaoyouLM dbToLM(HaoyouDB db) {
		if (db == null)
			return null;
		HaoyouLM lm = new HaoyouLM();
		lm.autoID = db.autoID;
		lm.yonghuAutoID = db.yonghuAutoID;
		lm.myAutoID = db.myAutoID;
		lm.name = db.name;
		lm.touxiangUrl = db.touxiangUrl;
		lm.xiaoxiNeirong = db.xiaoxiNeirong;
		lm.shifouDuihua = db.shifouDuihua;
		lm.shifouHaoyou = db.shifouHaoyou;
		lm.shifouGenggai = db.shifouGenggai;
		return lm;
	}

	private static void lmToDB(HaoyouLM lm, HaoyouDB db) {
		db.autoID = lm.autoID;
		db.yonghuAutoID = lm.yonghuAutoID;
		db.myAutoID = lm.myAutoID;
		db.name = lm.name;
		db.touxiangUrl = lm.touxiangUrl;
		db.xiaoxiNeirong = lm.xiaoxiNeirong;
		db.shifouDuihua = lm.shifouDuihua;
		db.shifouHaoyou = lm.shifouHaoyou;
		db.shifouGenggai = lm.shifouGenggai;
	}
}
