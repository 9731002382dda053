/*
 * Maps the JSON form that ZhuanpairenLM's constructor reads. Every field here has a counterpart
 * there, with autoID arriving as serverAutoID. It shares most keys with YonghuSM, but it adds
 * ShifouTuijian and drops diqu and Xingbie, so the two classes are not interchangeable.
 */
package com.fenrinor.blueantique.servicemodel;

import com.prilevex.DateTime;
import com.prilevex.serialization.JsonField;

public class ZhuanpairenSM {
	
	@JsonField(name = "AutoID")
	public int autoID;//AutoID
	@JsonField(name = "CangpinShuliang")
	public int cangpinShuliang;//藏品数量
	
	
	@JsonField(name = "CreateTime")
	public DateTime createTime;//创建时间
	@JsonField(name = "GuanzhuWode")
	public int guanzhuWode;//关注我的
	@JsonField(name = "Nicheng")
	public String nicheng;//昵称
	
	
	@JsonField(name = "PaimaipinShuliang")
	public int paimaipinShuliang;//拍卖品数量
	@JsonField(name = "Qianming")
	public String qianming;//签名
	@JsonField(name = "Shenfenzhenghao")
	public String shenfenzhenghao;//身份证号
	@JsonField(name = "ShifouTuijian")
	public int shifouTuijian;//是否推荐
	
	@JsonField(name = "ShifouYanzheng")
	public int shifouYanzheng;//是否验证
	@JsonField(name = "Shoujihao")
	public String shoujihao;//手机号
	@JsonField(name = "TouxiangUrl")
	public String touxiangUrl;//头像URL
	
	@JsonField(name = "WoGuanzhude")
	public int woGuanzhude;//我关注的
  
	@JsonField(name = "Yanzhengma")
	public String yanzhengma;//验证码
	@JsonField(name = "Youxiang")
	public String youxiang;//邮箱
	@JsonField(name = "ZhanghuLeixing")
	public int zhanghuLeixing;//账户类型
	/**
	 * A float, so a value such as 0.1 is held only approximately, and ZhuanpairenLM copies it
	 * unchanged.
	 */
	@JsonField(name = "ZhanghuYue")
	public float zhanghuYue;//账户余额
 

	
	@JsonField(name = "ZhenshiXingming")
	public String zhenshiXingming;//真实姓名

 

	// 状态
	@JsonField(name = "Zhuangtai")
	public int zhuangtai;
	
	
}
