/*
 * Each static method forwards one remote operation by chaining L.service.request with a fixed
 * operation name, an optional returns with a model class, with carrying the arguments in order,
 * and whenDone with the caller's callback. Methods that take an ActionCallback never call returns,
 * while those taking a DataCallback name a servicemodel class there. All methods return void, so
 * any result can reach the caller only through the callback. No fields exist, so the methods share
 * no state here and need no call order among themselves. Arguments are passed on unchanged, apart
 * from two methods that also write a log line first.
 */
package com.fenrinor.blueantique.serviceshell;

import android.util.Log;

import com.prilevex.DateTime;
import com.prilevex.lib.L;
import com.prilevex.service.ActionCallback;
import com.prilevex.service.DataCallback;
import com.fenrinor.blueantique.servicemodel.CangpinBaojiaSM;
import com.fenrinor.blueantique.servicemodel.CangpinFenleiSM;
import com.fenrinor.blueantique.servicemodel.CangpinPinglunSM;
import com.fenrinor.blueantique.servicemodel.CangpinSM;
import com.fenrinor.blueantique.servicemodel.CangpinShoucangSM;
import com.fenrinor.blueantique.servicemodel.CangyouquanPinglunSM;
import com.fenrinor.blueantique.servicemodel.CangyouquanSM;
import com.fenrinor.blueantique.servicemodel.GuanzhuSM;
import com.fenrinor.blueantique.servicemodel.ObjectAutoIDTMSM;
import com.fenrinor.blueantique.servicemodel.ObjectStringTMSM;
import com.fenrinor.blueantique.servicemodel.PaimaipinChujiaSM;
import com.fenrinor.blueantique.servicemodel.PaimaipinSM;
import com.fenrinor.blueantique.servicemodel.PaimaipinShoucangSM;
import com.fenrinor.blueantique.servicemodel.XiaoxiSM;
import com.fenrinor.blueantique.servicemodel.YonghuSM;
import com.fenrinor.blueantique.servicemodel.ZhanghuSM;
import com.fenrinor.blueantique.servicemodel.ZhuanpairenSM;

import java.io.File;
import java.util.ArrayList;

/**
 * Every member is static and there are no fields, so the class is used without creating an
 * instance. Each request-name string is written separately from the method name, so renaming a
 * method does not change the request it sends.
 */
public class ServiceShell {
	/**
	 * Sends the pair in the order (follower-side id, followed id), the same order
	 * quxiaoCangyouGuanzhu and shifouGuanzhu use, so all three keep the same argument layout.
	 */
	public static void cangyouGuanzhu(int yonghuAutoID, int beiGuanzhuYonghuAutoID, ActionCallback callback){
		L.service.request("cangyouGuanzhu")
		.with(yonghuAutoID,beiGuanzhuYonghuAutoID)
		.whenDone(callback);
	}
	/**
	 * Same shape as woGuanzhudeCangyou and wodeHaoyou: one id in, a GuanzhuSM list out. Only the
	 * request-name string tells the three apart.
	 */
	public static void guanzhuWodeCangyou(int yonghuAutoID, DataCallback<ArrayList<GuanzhuSM>> callback){
		L.service.request("guanzhuWodeCangyou")
		.returns(GuanzhuSM.class)
		.with(yonghuAutoID)
		.whenDone(callback);
	}
	/**
	 * returns is given the element class CangpinSM, while the callback is typed as an ArrayList of
	 * it. The list type comes only from the callback's generic type. The filter string is
	 * forwarded as given, with no null or empty check here.
	 */
	public static void huoquCangpinList1(int pageIndex,String filter, DataCallback<ArrayList<CangpinSM>> callback){
		L.service.request("huoquCangpinList1")
		.returns(CangpinSM.class)
		.with(pageIndex,filter)
		.whenDone(callback);
	}
	/**
	 * Same layout as huoquCangpinList1, except that the second value is an int category id in
	 * place of the filter string.
	 */
	public static void huoquCangpinList1ByFenleiAutoID(int pageIndex,int cangpinFenleiAutoID, DataCallback<ArrayList<CangpinSM>> callback){
		L.service.request("huoquCangpinList1ByFenleiAutoID")
		.returns(CangpinSM.class)
		.with(pageIndex,cangpinFenleiAutoID)
		.whenDone(callback);
	}
	public static void huoquCangpinPinglun(int cangpinAutoID,DataCallback<ArrayList<CangpinPinglunSM>> callback){
		L.service.request("huoquCangpinPinglun")
		.returns(CangpinPinglunSM.class)
		.with(cangpinAutoID)
		.whenDone(callback);
	}
	/**
	 * Passes the same CangpinSM.class as the list methods do. Here the callback expects a single
	 * object, so returns names the model type whether one item or a list comes back.
	 */
	public static void huoquCangpin(int cangpinAutoID,
			DataCallback<CangpinSM> callback) {
		L.service.request("huoquCangpin")
		.returns(CangpinSM.class)
		.with(cangpinAutoID)
		.whenDone(callback);
	}

	/**
	 * Calls with() with no arguments, which sends an empty argument list.
	 * huoquTuijianPaimaiYonghuLiebiao instead leaves the with step out altogether.
	 */
	public static void huoquFenlei(DataCallback<ArrayList<CangpinFenleiSM>> callback){
		L.service.request("huoquFenlei")
		.returns(CangpinFenleiSM.class)
		.with()
		.whenDone(callback);
	}
	/**
	 * The last-seen id goes first and the user id second, e.g. (120, 7). wodeZhongjieJiaoyi uses
	 * the opposite order, so check each method before reusing an argument order.
	 */
	public static void huoquWodeCangpinLiebiao(int lastCangpinAutoID,int yonghuAutoID,DataCallback<ArrayList<CangpinSM>> callback){
		L.service.request("huoquWodeCangpinLiebiao")
		.returns(CangpinSM.class)
		.with(lastCangpinAutoID,yonghuAutoID)
		.whenDone(callback);
	}
	/**
	 * Uses the same argument order as huoquWodeCangpinLiebiao but names CangpinShoucangSM as the
	 * result model, not CangpinSM.
	 */
	public static void huoquWoShoucangdeCangpinLiebiao(int lastCangpinAutoID,int yonghuAutoID,DataCallback<ArrayList<CangpinShoucangSM>> callback){
		L.service.request("huoquWoShoucangdeCangpinLiebiao")
		.returns(CangpinShoucangSM.class)
		.with(lastCangpinAutoID,yonghuAutoID)
		.whenDone(callback);
	}
	public static void quxiaoCangyouGuanzhu(int yonghuAutoID, int beiGuanzhuYonghuAutoID, ActionCallback callback){
		L.service.request("quxiaoCangyouGuanzhu")
		.with(yonghuAutoID,beiGuanzhuYonghuAutoID)
		.whenDone(callback);
	}
	/**
	 * Mirrors shoucangCangpin with the same (user id, item id) order, so the two calls differ only
	 * in the request name.
	 */
	public static void quxiaoShoucangCangpin(int yonghuAutoID, int cangpinAutoID, ActionCallback callback){
		L.service.request("quxiaoShoucangCangpin")
		.with(yonghuAutoID,cangpinAutoID)
		.whenDone(callback);
	}
	/**
	 * Sends only the item id. shanchuWodeCangpin also sends the user id, and nothing here checks
	 * who owns the item.
	 */
	public static void shanchuCangpin(int cangpinAutoID,ActionCallback callback){
		L.service.request("shanchuCangpin")
		.with(cangpinAutoID)
		.whenDone(callback);
	}
	/**
	 * Takes just the comment id. The owner-aware version with a user id is
	 * shanchuWodePinglunInCangpinJiaoliu.
	 */
	public static void shanchuPinglunInCangpinJiaoliu(int pinglunAutoID, ActionCallback callback){
		L.service.request("shanchuPinglunInCangpinJiaoliu")
		.with(pinglunAutoID)
		.whenDone(callback);
	}
	public static void shanchuWodeCangpin(int yonghuAutoID,int cangpinAutoID,ActionCallback callback){
		L.service.request("shanchuWodeCangpin")
		.with(yonghuAutoID,cangpinAutoID)
		.whenDone(callback);
	}
	public static void shanchuWodePinglunInCangpinJiaoliu(int yonghuAutoID, int pinglunAutoID, ActionCallback callback){
		L.service.request("shanchuWodePinglunInCangpinJiaoliu")
		.with(yonghuAutoID,pinglunAutoID)
		.whenDone(callback);
	}
	/**
	 * Seven values go into with in the parameter order shown. Price and category id are ints
	 * placed after the four strings. Reordering them would change what each position carries.
	 */
	public static void shangchuanCangpin(int yonghuAutoID, String niandai,
			String guige, String mingcheng, String miaoshu, int jiage,
			int fenleiAutoID, DataCallback<ObjectAutoIDTMSM> callback) {
		// Writes niandai and guige joined with no separator under tag "TAG", e.g. "A" and "B" log
		// as "AB". This happens before the request and does not change it.
		Log.e("TAG", niandai+guige);
		L.service.request("shangchuanCangpin")
		.returns(ObjectAutoIDTMSM.class)
		.with(yonghuAutoID,niandai,guige,mingcheng,miaoshu,jiage,fenleiAutoID)
		.whenDone(callback);
	}
	/**
	 * The extension and the File are passed as separate values, and nothing here checks that ext
	 * matches the file's name.
	 */
	public static void uploadFileInCangpinJiaoliu(int cangpinAutoID ,String ext, File file, ActionCallback callback) {
		L.service.request("uploadFileInCangpinJiaoliu")
		.with(cangpinAutoID,ext,file)
		.whenDone(callback);
	}
	/**
	 * Unlike shifouRenzheng, this check asks for a typed ObjectAutoIDTMSM result through returns.
	 */
	public static void shifouGuanzhu(int yonghuAutoID, int beiGuanzhuYonghuAutoID, DataCallback<ObjectAutoIDTMSM> callback){
		L.service.request("shifouGuanzhu")
		.returns(ObjectAutoIDTMSM.class)
		.with(yonghuAutoID,beiGuanzhuYonghuAutoID)
		.whenDone(callback);
	}
	public static void shoucangCangpin(int yonghuAutoID, int cangpinAutoID, ActionCallback callback){
		L.service.request("shoucangCangpin")
		.with(yonghuAutoID,cangpinAutoID)
		.whenDone(callback);
	}
	/**
	 * The comment text neirong is forwarded unchanged, with no length or null check here.
	 */
	public static void tianjiaPinglunInCangpinJiaoliu(int yonghuAutoID,	int cangpinAutoID, String neirong, ActionCallback callback){
		L.service.request("tianjiaPinglunInCangpinJiaoliu")
		.with(yonghuAutoID,cangpinAutoID,neirong)
		.whenDone(callback);
	}
	/**
	 * Puts the user id first and the last id second, e.g. (7, 120), the reverse of the Cangpin
	 * list methods.
	 */
	public static void wodeZhongjieJiaoyi(int yonghuAutoID,int lastAutoID,
			DataCallback<ArrayList<CangpinBaojiaSM>> callback) {
		L.service.request("wodeZhongjieJiaoyi")
		.returns(CangpinBaojiaSM.class)
		.with(yonghuAutoID,lastAutoID)
		.whenDone(callback);
	}
	/**
	 * Same arguments and result model as wodeZhongjieJiaoyi. Only the request name differs.
	 */
	public static void wodeZhongjieTixing(int yonghuAutoID,int lastAutoID,
			DataCallback<ArrayList<CangpinBaojiaSM>> callback){
		L.service.request("wodeZhongjieTixing")
		.returns(CangpinBaojiaSM.class)
		.with(yonghuAutoID,lastAutoID)
		.whenDone(callback);
	}
	public static void woGuanzhudeCangyou(int yonghuAutoID, DataCallback<ArrayList<GuanzhuSM>> callback){
		L.service.request("woGuanzhudeCangyou")
		.returns(GuanzhuSM.class)
		.with(yonghuAutoID)
		.whenDone(callback);
	}
	/**
	 * caozuo is forwarded as a raw int with no range check, so any value reaches the request.
	 */
	public static void baojiaCaozuo(int yonghuAutoID, int baojiaAutoID, int caozuo, ActionCallback callback){
		L.service.request("baojiaCaozuo")
		.with(yonghuAutoID,baojiaAutoID,caozuo)
		.whenDone(callback);
	}
	/**
	 * Sends the price and the note after the two ids, in the order (user, item, price, note).
	 */
	public static void tijiaoBaojia(int yonghuAutoID, int cangpinAutoID, int jiage, String beizhu, ActionCallback callback){
		L.service.request("tijiaoBaojia")
		.with(yonghuAutoID,cangpinAutoID,jiage,beizhu)
		.whenDone(callback);
	}
	/**
	 * Takes only the last-seen id and no user id, so the list is not narrowed to one user by any
	 * argument here.
	 */
	public static void huoquCangyouquanLiebiao(int lastCangyouquanAutoID,DataCallback<ArrayList<CangyouquanSM>> callback){
		L.service.request("huoquCangyouquanLiebiao")
		.returns(CangyouquanSM.class)
		.with(lastCangyouquanAutoID)
		.whenDone(callback);
	}
	/**
	 * Returns a CangyouquanPinglunSM list for one post id, matching huoquCangpinPinglun in shape.
	 */
	public static void huoquCangyouquanPinglun(int cangyouquanAutoID,DataCallback<ArrayList<CangyouquanPinglunSM>> callback){
		L.service.request("huoquCangyouquanPinglun")
		.returns(CangyouquanPinglunSM.class)
		.with(cangyouquanAutoID)
		.whenDone(callback);
	}
	public static void huoquCangyouquan(int cangyouquanAutoID,DataCallback<CangyouquanSM> callback){
		L.service.request("huoquCangyouquan")
		.returns(CangyouquanSM.class)
		.with(cangyouquanAutoID)
		.whenDone(callback);
	}
	/**
	 * Sends only the post id. shanchuWodeCangyouquan adds the user id in front.
	 */
	public static void shanchuCangyouquan(int cangyouquanAutoID ,ActionCallback callback){
		L.service.request("shanchuCangyouquan")
		.with(cangyouquanAutoID)
		.whenDone(callback);
	}
	public static void shanchuPinglunInCangyouquan(int pinglunAutoID, ActionCallback callback){
		L.service.request("shanchuPinglunInCangyouquan")
		.with(pinglunAutoID)
		.whenDone(callback);
	}
	public static void shanchuWodeCangyouquan(int yonghuAutoID, int cangyouquanAutoID, ActionCallback callback){
		L.service.request("shanchuWodeCangyouquan")
		.with(yonghuAutoID,cangyouquanAutoID)
		.whenDone(callback);
	}
	public static void shanchuWodePinglunInCangyouquan(int yonghuAutoID, int pinglunAutoID, ActionCallback callback){
		L.service.request("shanchuWodePinglunInCangyouquan")
		.with(yonghuAutoID,pinglunAutoID)
		.whenDone(callback);
	}
	/**
	 * Returns ObjectAutoIDTMSM, the same result model as the other shangchuan methods.
	 */
	public static void shangchuanCangyouquan(int yonghuAutoID, String miaoshu, DataCallback<ObjectAutoIDTMSM> callback){
		L.service.request("shangchuanCangyouquan")
		.returns(ObjectAutoIDTMSM.class)
		.with(yonghuAutoID,miaoshu)
		.whenDone(callback);
	}
	/**
	 * Same (id, ext, file) layout as the other two upload methods, differing only in the request
	 * name.
	 */
	public static void uploadFileInCangyouquan(int cangyouquanAutoID ,String ext, File file, ActionCallback callback){
		L.service.request("uploadFileInCangyouquan")
		.with(cangyouquanAutoID,ext,file)
		.whenDone(callback);
	}
	/**
	 * Five values in fixed order, e.g. (7, 9, 30, 0, "text") sends user, target user, post,
	 * comment id and text in that sequence. Swapping any of the four ints would go unnoticed by
	 * the compiler.
	 */
	public static void tianjiaPinglunInCangyouquan(int yonghuAutoID, int beipinglunrenAutoID, int cangyouquanAutoID , int pinglunAutoID ,String neirong , ActionCallback callback){
		L.service.request("tianjiaPinglunInCangyouquan")
		.with(yonghuAutoID,beipinglunrenAutoID,cangyouquanAutoID,pinglunAutoID,neirong)
		.whenDone(callback);
	}
	/**
	 * Returns PaimaipinChujiaSM items for one auction-item id.
	 */
	public static void huoquPaimaipinChujiaListbiao(int paimaipinAutoID,DataCallback<ArrayList<PaimaipinChujiaSM>> callback){
		L.service.request("huoquPaimaipinChujiaListbiao")
		.returns(PaimaipinChujiaSM.class)
		.with(paimaipinAutoID)
		.whenDone(callback);
	}
	/**
	 * Pages by pageIndex, like huoquCangpinList1, not by a last id.
	 */
	public static void huoquPaimaipinList1(int pageIndex,
			DataCallback<ArrayList<PaimaipinSM>> callback) {
		L.service.request("huoquPaimaipinList1")
		.returns(PaimaipinSM.class)
		.with(pageIndex)
		.whenDone(callback);
	}

	/**
	 * Sends pageIndex before the user id.
	 */
	public static void huoquWodePaimaipinList1(int pageIndex, int yonghuAutoID,
			DataCallback<ArrayList<PaimaipinSM>> callback) {
		L.service.request("huoquWodePaimaipinList1")
		.returns(PaimaipinSM.class)
		.with(pageIndex,yonghuAutoID)
		.whenDone(callback);
		
	}

	/**
	 * Uses the last id first and the user id second, the same order as the Cangpin favourites
	 * list.
	 */
	public static void huoquWoShoucangdePaimaipinLiebiao(
			int lastPaimaipinAutoID, int yonghuAutoID,
			DataCallback<ArrayList<PaimaipinShoucangSM>> callback) {
		L.service.request("huoquWoShoucangdePaimaipinLiebiao")
		.returns(PaimaipinShoucangSM.class)
		.with(lastPaimaipinAutoID,yonghuAutoID)
		.whenDone(callback);
	}
	/**
	 * Sends (user, price, item), so the price sits between the two ids, e.g. (7, 500, 42). Unlike
	 * most write calls here, this one expects a PaimaipinSM object back.
	 */
	public static void chujia(int yonghuAutoID, int jiage, int paimaipinAutoID, DataCallback<PaimaipinSM> callback){
		L.service.request("chujia")
		.returns(PaimaipinSM.class)
		.with(yonghuAutoID,jiage,paimaipinAutoID)
		.whenDone(callback);
	}

	/**
	 * The capitalised parameter PaimaipinAutoID is a plain int forwarded second, the same as in
	 * shoucangPaimaipin.
	 */
	public static void quxiaoShoucangPaimaipin(int yonghuAutoID,
			int PaimaipinAutoID, ActionCallback callback) {
		L.service.request("quxiaoShoucangPaimaipin")
		.with(yonghuAutoID,PaimaipinAutoID)
		.whenDone(callback);
	}
	public static void shanchuPaimaipin(int paimaipinAutoID, ActionCallback callback){
		L.service.request("shanchuPaimaipin")
		.with(paimaipinAutoID)
		.whenDone(callback);
	}
	public static void shanchuWodePaimaipin(int yonghuAutoID, int paimaipinAutoID, ActionCallback callback){
		L.service.request("shanchuWodePaimaipin")
		.with(yonghuAutoID,paimaipinAutoID)
		.whenDone(callback);
	}
	/**
	 * The two DateTime values are forwarded as objects, after the strings and before the two ints.
	 */
	public static void shangchuanPaimaipin(int yonghuAutoID, String biaoti, String miaoshu,
			DateTime kaishiShijian, DateTime jieshuShijian, int qipaijia,
			int jiajia, DataCallback<ObjectAutoIDTMSM> callback) {
		// Logs the title and description joined by a literal plus under tag "TAGP", e.g. "a" and
		// "b" log as "a+b".
		Log.e("TAGP", biaoti+"+"+miaoshu);
		L.service.request("shangchuanPaimaipin")
		.returns(ObjectAutoIDTMSM.class)
		.with(yonghuAutoID,biaoti,miaoshu,kaishiShijian,jieshuShijian,qipaijia,jiajia)
		.whenDone(callback);
	}
	public static void uploadFileInPaimai(int paimaipinAutoID ,String ext, File file, ActionCallback callback){
		L.service.request("uploadFileInPaimai")
		.with(paimaipinAutoID,ext,file)
		.whenDone(callback);
	}

	public static void shoucangPaimaipin(int yonghuAutoID, int PaimaipinAutoID,
			ActionCallback callback) {	
		L.service.request("shoucangPaimaipin")
		.with(yonghuAutoID,PaimaipinAutoID)
		.whenDone(callback);
	}

	public static void tijiaoYijian(int yonghuAutoID, String Neirong, ActionCallback callback) {
		L.service.request("tijiaoYijian")
		.with(yonghuAutoID,Neirong)
		.whenDone(callback);
	}

	/**
	 * Login credentials go as (name, password). The result model is ZhanghuSM, not YonghuSM as in
	 * zhuce.
	 */
	public static void denglu(String yonghuming, String mima, DataCallback<ZhanghuSM> callback){
		L.service.request("denglu")
		.returns(ZhanghuSM.class)
		.with(yonghuming,mima)
		.whenDone(callback);
	}
	
	/**
	 * Returns the single XiaoxiSM for the sent message. leixing is a raw int with no check here.
	 */
	public static void fasongLiaotianJilu(int fromYonghuAutoID,
			int toYonghuAutoID, String neirong, int leixing,
			DataCallback<XiaoxiSM> callback) {
		L.service.request("fasongLiaotianJilu")
		.returns(XiaoxiSM.class)
		.with(fromYonghuAutoID,toYonghuAutoID,neirong,leixing)
		.whenDone(callback);
	}

	/**
	 * Sends the user id and an id position, and expects a list of XiaoxiSM.
	 */
	public static void huoquLiaotianJilu(int fromYonghuAutoID, int autoID,
			DataCallback<ArrayList<XiaoxiSM>> callback) {
		L.service.request("huoquLiaotianJilu")
		.returns(XiaoxiSM.class)
		.with(fromYonghuAutoID,autoID)
		.whenDone(callback);
	}

	/**
	 * Same shape as huoquZhuceYanzhengma. Only the request name selects which kind of code is
	 * asked for.
	 */
	public static void huoquYanzhengma(String shoujihao, DataCallback<ObjectStringTMSM> callback){
		L.service.request("huoquYanzhengma")
		.returns(ObjectStringTMSM.class)
		.with(shoujihao)
		.whenDone(callback);
	}
	public static void huoquZhuceYanzhengma(String shoujihao, DataCallback<ObjectStringTMSM> callback){
		L.service.request("huoquZhuceYanzhengma")
		.returns(ObjectStringTMSM.class)
		.with(shoujihao)
		.whenDone(callback);
	}
	public static void panduanYanzhengma(String shoujihao, String yanzhengma, ActionCallback callback){
		L.service.request("panduanYanzhengma")
		.with(shoujihao,yanzhengma)
		.whenDone(callback);
	}

	/**
	 * The request name "shimingRenzhengInYonghu" differs from the method name, so searching for
	 * the method name will not find the request string.
	 */
	public static void shimingRenzheng(int fromYonghuAutoID, String dengluMima,
			String zhenshiXingming, String shenfenzhenghao,
			ActionCallback callback) {
		L.service.request("shimingRenzhengInYonghu")
		.with(fromYonghuAutoID,dengluMima,zhenshiXingming,shenfenzhenghao)
		.whenDone(callback);
	}
	/**
	 * Uses an ActionCallback, so no typed result model is requested, unlike shifouGuanzhu.
	 */
	public static void shifouRenzheng(int fromYonghuAutoID, ActionCallback callback){
		L.service.request("shifouRenzheng")
		.with(fromYonghuAutoID)
		.whenDone(callback);
	}
	/**
	 * The amount jine is an int sent after the three bank strings.
	 */
	public static void tixian(int fromYonghuAutoID, String yinhangkaXingming,
			String yinhangMingcheng, String kahao, int jine,
			ActionCallback callback) {
		L.service.request("tixian")
		.with(fromYonghuAutoID,yinhangkaXingming,yinhangMingcheng,kahao,jine)
		.whenDone(callback);
	}
	public static void wodeHaoyou(int yonghuAutoID, DataCallback<ArrayList<GuanzhuSM>> callback){
		L.service.request("wodeHaoyou")
		.returns(GuanzhuSM.class)
		.with(yonghuAutoID)
		.whenDone(callback);
	}
	/**
	 * Identifies the account by phone number and code, not by user id and password as the other
	 * xiugai methods do.
	 */
	public static void xiugaiMima(String shoujihao, String yanzhengma, String mima,  ActionCallback callback){
		L.service.request("xiugaiMima")
		.with(shoujihao,yanzhengma,mima)
		.whenDone(callback);
	}
	public static void xiugaiXingbie(int yonghuAutoID, String mima,String xingbie, ActionCallback callback){
		L.service.request("xiugaiXingbie")
		.with(yonghuAutoID,mima,xingbie)
		.whenDone(callback);
	}
	public static void xiugaiNicheng(int yonghuAutoID, String mima, String nicheng, ActionCallback callback){
		L.service.request("xiugaiNicheng")
		.with(yonghuAutoID,mima,nicheng)
		.whenDone(callback);
	}
	public static void xiugaiQianming(int yonghuAutoID, String mima, String qianming,
			ActionCallback callback) {
		L.service.request("xiugaiQianming")
		.with(yonghuAutoID,mima,qianming)
		.whenDone(callback);
	}
	/**
	 * The only xiugai method that asks for a result, an ObjectStringTMSM, and the only one that
	 * sends a file.
	 */
	public static void xiugaiTouxiang(int yonghuAutoID, String mima,String ext, File file, DataCallback<ObjectStringTMSM> callback){
		L.service.request("xiugaiTouxiang")
		.returns(ObjectStringTMSM.class)
		.with(yonghuAutoID,mima,ext,file)
		.whenDone(callback);
	}
	public static void xiugaiYouxiang(int yonghuAutoID, String mima, String youxiang,
			ActionCallback callback) {
		L.service.request("xiugaiYouxiang")
		.with(yonghuAutoID,mima,youxiang)
		.whenDone(callback);
	}
	/**
	 * Sends seven values ending with ext and file, and returns a YonghuSM.
	 */
	public static void zhuce(String shoujihao, String mima, String nicheng,
			String youxiang, String yanzhengma, String ext, File file,
			DataCallback<YonghuSM> callback) {
		L.service.request("zhuce")
		.returns(YonghuSM.class)
		.with(shoujihao,mima,nicheng,youxiang,yanzhengma,ext,file)
		.whenDone(callback);
	}

	/**
	 * Has no with step, so no arguments are attached. Compare huoquFenlei, which calls with()
	 * empty.
	 */
	public static void huoquTuijianPaimaiYonghuLiebiao(DataCallback<ArrayList<ZhuanpairenSM>> callback) {
		L.service.request("huoquTuijianPaimaiYonghuLiebiao")
		.returns(ZhuanpairenSM.class)
		.whenDone(callback);
	}

	public static void huoquPaimaipinXiangqing(int paimaipinAutoID, DataCallback<PaimaipinSM> callback){
		L.service.request("huoquPaimaipinXiangqing")
		.returns(PaimaipinSM.class)
		.with(paimaipinAutoID)
		.whenDone(callback);
	}
	public static void huoquBaojiaXiangqing(int baojiaAutoID, DataCallback<CangpinBaojiaSM> callback){
		L.service.request("huoquBaojiaXiangqing")
		.returns(CangpinBaojiaSM.class)
		.with(baojiaAutoID)
		.whenDone(callback);
	}
	/**
	 * Forwards the user id and appID as given, with no validation here.
	 */
	public static void tixingGuanliyuan(int yonghuAutoID, int appID, ActionCallback callback){
		L.service.request("tixingGuanliyuan")
		.with(yonghuAutoID,appID)
		.whenDone(callback);
	}
}
