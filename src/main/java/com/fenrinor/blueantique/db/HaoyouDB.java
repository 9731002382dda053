/*
 * Plain persisted record made only of public fields on the Entity base, with no behavior of its
 * own.
 */
package com.fenrinor.blueantique.db;

import com.prilevex.db.Entity;

public class HaoyouDB extends Entity {
	public int yonghuAutoID;
	public int myAutoID;
	public String touxiangUrl;
	public String name;
	public boolean shifouDuihua;
	public boolean shifouHaoyou;
	public boolean shifouGenggai;
	public String xiaoxiNeirong;
}
