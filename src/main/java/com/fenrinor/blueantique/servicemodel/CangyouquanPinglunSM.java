/*
 * Maps one JSON record tied to a CangyouquanSM through cangyouquanAutoID and to a further record
 * id through pinglunAutoID. Two people, huifuren and pinglunren, each appear as a nested YonghuSM,
 * an AutoID and a name string, six fields in all that the class never reconciles.
 */
package com.fenrinor.blueantique.servicemodel;

import com.prilevex.DateTime;
import com.prilevex.serialization.JsonField;

public class CangyouquanPinglunSM {
	
	@JsonField(name = "AutoID")
	public int autoID;//AutoID
	@JsonField(name = "CangyouquanAutoID")
	public int cangyouquanAutoID;//藏友圈AutoID
	@JsonField(name = "CreateTime")
	public DateTime createTime;//创建时间
	
 	@JsonField(name = "Huifuren",type=YonghuSM.class)
	public YonghuSM huifuren;//回复人

	@JsonField(name = "HuifurenAutoID")
	public int huifurenAutoID;//回复人AutoID

	@JsonField(name = "HuifurenMingcheng")
	public String huifurenMingcheng;//回复人名称
	@JsonField(name = "Neirong")
	public String neirong;//内容
	@JsonField(name = "PinglunAutoID")
	public int pinglunAutoID;//评论AutoID
  
	@JsonField(name = "Pinglunren",type=YonghuSM.class)
	public YonghuSM pinglunren;//评论人

	@JsonField(name = "PinglunrenAutoID")
	public int pinglunrenAutoID;//评论人AutoID
	
	
	@JsonField(name = "PinglunrenMingcheng")
	public String pinglunrenMingcheng;//评论人名称
	
}
