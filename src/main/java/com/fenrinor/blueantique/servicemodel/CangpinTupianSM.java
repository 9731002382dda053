/*
 * Maps one entry with its own AutoID, the cangpinAutoID of the CangpinSM it belongs to, a creation
 * time and a tupianUrl string.
 */
package com.fenrinor.blueantique.servicemodel;

import com.prilevex.DateTime;
import com.prilevex.serialization.JsonField;

public class CangpinTupianSM {
	@JsonField(name = "AutoID")
	public int autoID;//AutoID
	@JsonField(name = "CangpinAutoID")
	public int cangpinAutoID;//藏品AutoID
	@JsonField(name = "CreateTime")
	public DateTime createTime;//创建时间
	@JsonField(name = "TupianUrl")
	public String tupianUrl;//图片URL
}
