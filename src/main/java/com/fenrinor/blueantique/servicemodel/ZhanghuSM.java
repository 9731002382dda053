/*
 * Maps a record whose owner appears both as the nested suoshuYonghu and as suoshuYonghuAutoID,
 * together with yonghuming and mima strings. zhanghuLeixing repeats a field that YonghuSM also
 * carries.
 */
package com.fenrinor.blueantique.servicemodel;

import com.prilevex.DateTime;
import com.prilevex.serialization.JsonField;

public class ZhanghuSM {

	@JsonField(name = "AutoID")
	public int autoID;//AutoID
	@JsonField(name = "CreateTime")
	public DateTime createTime;//创建时间
	@JsonField(name = "Mima")
	public String mima;//密码

 
	@JsonField(name = "SuoshuYonghu",type=YonghuSM.class)
	public YonghuSM suoshuYonghu;//所属用户
	@JsonField(name = "SuoshuYonghuAutoID")
	public int suoshuYonghuAutoID;//所属用户
	
	@JsonField(name = "Yonghuming")
	public String yonghuming;//用户名
	@JsonField(name = "ZhanghuLeixing")
	public int zhanghuLeixing;//账户类型
}
