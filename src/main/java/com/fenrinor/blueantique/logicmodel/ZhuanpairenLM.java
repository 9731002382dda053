/*
 * Builds a copy of a ZhuanpairenSM: the only constructor takes the service object and assigns each
 * of its nineteen fields to a public field of the same name here, except autoID, which becomes
 * serverAutoID. No other constructor is declared, so an instance can only come from a service
 * model.
 */
package com.fenrinor.blueantique.logicmodel;

import com.prilevex.DateTime;
import com.fenrinor.blueantique.servicemodel.ZhuanpairenSM;

public class ZhuanpairenLM {
	
	/**
	 * Holds the service model's autoID under a different name, so code that looks for autoID on
	 * this class will not find it.
	 */
	public int serverAutoID;//AutoID
	public int cangpinShuliang;//藏品数量
	public DateTime createTime;//创建时间
	public int guanzhuWode;//关注我的
	public String nicheng;//昵称
	public int paimaipinShuliang;//拍卖品数量
	public String qianming;//签名
	public String shenfenzhenghao;//身份证号
	public int shifouTuijian;//是否推荐
	public int shifouYanzheng;//是否验证
	public String shoujihao;//手机号
	public String touxiangUrl;//头像URL
	public int woGuanzhude;//我关注的
	public String yanzhengma;//验证码
	public String youxiang;//邮箱
	public int zhanghuLeixing;//账户类型
	public float zhanghuYue;//账户余额
	public String zhenshiXingming;//真实姓名
	public int zhuangtai;//状态

	
	/**
	 * Copies the fields one by one. A null serviceModel throws NullPointerException on the first
	 * read. Reference fields such as createTime end up pointing at the same instances as the
	 * source.
	 */
	public ZhuanpairenLM (ZhuanpairenSM serviceModel) {
		serverAutoID=serviceModel.autoID;
		cangpinShuliang=serviceModel.cangpinShuliang;
		createTime=serviceModel.createTime;
		guanzhuWode=serviceModel.guanzhuWode;
		nicheng=serviceModel.nicheng;
		paimaipinShuliang=serviceModel.paimaipinShuliang;
		qianming=serviceModel.qianming;
		shenfenzhenghao=serviceModel.shenfenzhenghao;
		shifouTuijian=serviceModel.shifouTuijian;
		shifouYanzheng=serviceModel.shifouYanzheng;
		shoujihao=serviceModel.shoujihao;
		touxiangUrl=serviceModel.touxiangUrl;
		woGuanzhude=serviceModel.woGuanzhude;
		yanzhengma=serviceModel.yanzhengma;
		youxiang=serviceModel.youxiang;
		zhanghuLeixing=serviceModel.zhanghuLeixing;
		zhanghuYue=serviceModel.zhanghuYue;
		zhenshiXingming=serviceModel.zhenshiXingming;
		zhuangtai=serviceModel.zhuangtai;
	}
	
}
