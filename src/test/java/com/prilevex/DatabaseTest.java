package com.prilevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenrinor.blueantique.db.HaoyouDB;
import com.fenrinor.blueantique.db.YonghuDB;
import com.prilevex.db.Database;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Entities saved through Database and read back through DataAccess, in the tables app_metadata.xml lists. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {
	@Test
	public void anEntityIsInsertedThenUpdatedInPlace() {
		YonghuDB db = new YonghuDB();
		db.serverAutoID = 12;
		db.yonghuming = "13800000000";
		db.nicheng = "O'Brien";
		db.lastXiaoxiAutoID = 5;
		db.save();
		assertTrue(db.autoID > 0);

		db.nicheng = "新名";
		db.save();
		YonghuDB read = Database.getDataAccess().selectOne(YonghuDB.class, "SELECT * FROM YonghuDB WHERE yonghuming=?", "13800000000");
		assertEquals(db.autoID, read.autoID);
		assertEquals("新名", read.nicheng);
		assertEquals(5, read.lastXiaoxiAutoID);
		assertEquals(1, Database.getDataAccess().selectAll(YonghuDB.class).size());
	}

	@Test
	public void booleansAndMissingRowsReadBack() {
		HaoyouDB db = new HaoyouDB();
		db.myAutoID = 1;
		db.yonghuAutoID = 2;
		db.shifouHaoyou = true;
		db.name = "乙";
		db.save();
		HaoyouDB read = Database.getDataAccess().selectOne(HaoyouDB.class, "SELECT * FROM HaoyouDB WHERE myAutoID=? AND yonghuAutoID=?", "1", "2");
		assertTrue(read.shifouHaoyou);
		assertEquals(false, read.shifouDuihua);
		assertNull(Database.getDataAccess().selectOne(HaoyouDB.class, "SELECT * FROM HaoyouDB WHERE myAutoID=?", "9"));
	}
}
