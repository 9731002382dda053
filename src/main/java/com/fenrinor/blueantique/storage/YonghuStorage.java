/*
 * Converts user records between the stored YonghuDB rows and the YonghuLM model objects. Both
 * getYonghu overloads fetch one row through dataAccess.selectOne and pass it to dbToLM, which
 * returns null when no row matched. saveYonghu works as an upsert: it looks up the row by
 * serverAutoID, creates a new YonghuDB if none exists, copies every field over with lmToDB, saves
 * it, and then writes the row's autoID back onto the model. The two flags are stored as the ints 1
 * and 0 and read back as booleans.
 */
package com.fenrinor.blueantique.storage;

import com.prilevex.db.Database;
import com.fenrinor.blueantique.db.YonghuDB;
import com.fenrinor.blueantique.logicmodel.YonghuLM;

public class YonghuStorage extends Database {

	/**
	 * The int is formatted with %d, so the query needs no quoting or escaping.
	 */
	public static YonghuLM getYonghu(int serverAutoID) {
		YonghuDB db = dataAccess.selectOne(YonghuDB.class,
				String.format("SELECT * FROM YonghuDB WHERE serverAutoID=%d",
						serverAutoID));

		return dbToLM(db);
	}

	public static void saveYonghu(YonghuLM yonghuLM) {
		YonghuDB db = dataAccess.selectOne(YonghuDB.class, String.format(
				"SELECT * FROM YonghuDB WHERE serverAutoID=%d",
				yonghuLM.serverAutoID));
		// No row with this serverAutoID means the model is saved as a new record.
		if (db == null)
			db = new YonghuDB();

		// lmToDB also copies autoID from the model, so every mapped column of an existing row is
		// replaced by the model's values.
		lmToDB(yonghuLM, db);
		db.save();

		// 将数据库中的autoID赋值给LM对象
		yonghuLM.autoID = db.autoID;
	}

	public static YonghuLM getYonghu(String yonghuming) {

		// 转义单引号，防止SQL注入
		String escaped = yonghuming == null ? null : yonghuming.replace("'", "''");
		// A null name formats as the text null inside the quotes, so the query then looks for that
		// literal name.
		YonghuDB db = dataAccess.selectOne(YonghuDB.class, String.format(
				"SELECT * FROM YonghuDB WHERE yonghuming='%s'", escaped));

		return dbToLM(db);
	}

	/*
	 * *********************************************************************
	 * **************************** 以下为私有方法 ****************************
	 * *********************************************************************
	 */

	private static YonghuLM dbToLM(YonghuDB db) {
		YonghuLM lm;
		if (db == null)
			lm = null;
		else {
			lm = new YonghuLM();
			lm.autoID = db.autoID;
			lm.serverAutoID = db.serverAutoID;
			lm.yonghuming = db.yonghuming;
			lm.touxiangUrl = db.touxiangUrl;
			lm.nicheng = db.nicheng;
			lm.qianming = db.qianming;
			lm.mima = db.mima;
			lm.youxiang = db.youxiang;
			lm.paimaipinShuliang = db.paimaipinShuliang;
			lm.cangpinShuliang = db.cangpinShuliang;
			lm.woGuanzhude = db.woGuanzhude;
			lm.guanzhuWode = db.guanzhuWode;
			lm.zhanghuYue = db.zhanghuYue;
			// Only a stored 1 reads as true, so a value such as 2 becomes false.
			lm.shifouShimingRenzheng = db.shifouShimingRenzheng == 1;
			lm.lastXiaoxiAutoID = db.lastXiaoxiAutoID;
			lm.isPushEnbled = db.isPushEnbled == 1;

		}
		return lm;
	}

	private static void lmToDB(YonghuLM lm, YonghuDB db) {
		db.autoID = lm.autoID;
		db.serverAutoID = lm.serverAutoID;
		db.yonghuming = lm.yonghuming;
		db.touxiangUrl = lm.touxiangUrl;
		db.nicheng = lm.nicheng;
		db.qianming = lm.qianming;
		db.mima = lm.mima;
		db.youxiang = lm.youxiang;
		db.paimaipinShuliang = lm.paimaipinShuliang;
		db.cangpinShuliang = lm.cangpinShuliang;
		db.woGuanzhude = lm.woGuanzhude;
		db.guanzhuWode = lm.guanzhuWode;
		db.zhanghuYue = lm.zhanghuYue;
		// The flag is written as 1 or 0, which dbToLM reads back to the same boolean.
		db.shifouShimingRenzheng = lm.shifouShimingRenzheng ? 1 : 0;
		db.lastXiaoxiAutoID = lm.lastXiaoxiAutoID;
		db.isPushEnbled = lm.isPushEnbled ? 1 : 0;
	}
}
