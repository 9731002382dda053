/*
 * Maps one record that names two parties, each only in flattened form: an AutoID, a name and a
 * TouxiangUrl string, with no nested YonghuSM. guanzhurenAutoID and beiGuanzhurenAutoID are the
 * only ids that tell the two sides apart.
 */
package com.fenrinor.blueantique.servicemodel;

import com.prilevex.DateTime;
import com.prilevex.serialization.JsonField;

public class GuanzhuSM {

	@JsonField(name = "AutoID")
	public int autoID;//AutoID
	@JsonField(name = "BeiGuanzhurenAutoID")
	public int beiGuanzhurenAutoID;//被关注人AutoID
	@JsonField(name = "BeiGuanzhurenMingcheng")
	public String beiGuanzhurenMingcheng;//被关注人名称
	@JsonField(name = "BeiGuanzhurenTouxiangUrl")
	public String beiGuanzhurenTouxiangUrl;//被关注人头像URL
	@JsonField(name = "CreateTime")
	public DateTime createTime;//创建时间
	@JsonField(name = "GuanzhurenAutoID")
	public int guanzhurenAutoID;//关注人
	@JsonField(name = "GuanzhurenMingcheng")
	public String guanzhurenMingcheng;//关注人名称
	@JsonField(name = "GuanzhurenTouxiangUrl")
	public String guanzhurenTouxiangUrl;//关注人头像URL
	
	
}
