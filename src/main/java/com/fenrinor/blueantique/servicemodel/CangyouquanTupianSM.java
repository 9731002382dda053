/*
 * Maps a JSON entry that points back to its CangyouquanSM through cangyouquanAutoID and carries a
 * tupianUrl string and a creation time.
 */
package com.fenrinor.blueantique.servicemodel;

import com.prilevex.DateTime;
import com.prilevex.serialization.JsonField;

public class CangyouquanTupianSM {
	
	@JsonField(name = "AutoID")
	public int autoID;//AutoID
	@JsonField(name = "CangyouquanAutoID")
	public int cangyouquanAutoID;//藏友圈AutoID
	@JsonField(name = "CreateTime")
	public DateTime createTime;//创建时间
	@JsonField(name = "TupianUrl")
	public String tupianUrl;//图片URL
}
