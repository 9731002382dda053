/*
 * Maps the record that other service models nest under fields such as pinglunren, paimairen and
 * suoshuYonghu. It overlaps ZhuanpairenSM, but it has diqu and xingbie, which that class lacks,
 * and it lacks shifouTuijian, which that class has.
 */
package com.fenrinor.blueantique.servicemodel;

import com.prilevex.DateTime;
import com.prilevex.serialization.JsonField;

public class YonghuSM {
	
	@JsonField(name = "AutoID")
	public int autoID;//autoID
	@JsonField(name = "CangpinShuliang")
	public int cangpinShuliang;//藏品数量
	@JsonField(name = "CreateTime")
	public DateTime createTime;//创建时间
	/**
	 * The key is lowercase diqu, unlike the capitalised keys around it.
	 */
	@JsonField(name = "diqu")
	public String diqu;//地区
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
	@JsonField(name = "ShifouYanzheng")
	public int shifouYanzheng;//是否验证
	@JsonField(name = "Shoujihao")
	public String shoujihao;//手机号
	@JsonField(name = "TouxiangUrl")
	public String touxiangUrl;//头像URL
	@JsonField(name = "WoGuanzhude")
	public int woGuanzhude;//我关注的
	@JsonField(name = "Xingbie")
	public String xingbie;//性别
	@JsonField(name = "Yanzhengma")
	public String yanzhengma;//验证码
	@JsonField(name = "Youxiang")
	public String youxiang;//邮箱号
	
	@JsonField(name = "ZhanghuLeixing")
	public int zhanghuLeixing;//账户类型
	/**
	 * A float, so arithmetic on it rounds in binary; for example, 0.1f is not exactly one tenth.
	 */
	@JsonField(name = "ZhanghuYue")
	public float zhanghuYue;//账户余额
	@JsonField(name = "ZhenshiXingming")
	public String zhenshiXingming;//真实姓名

 
	@JsonField(name = "Zhuangtai")
	public int zhuangtai;//状态
}
