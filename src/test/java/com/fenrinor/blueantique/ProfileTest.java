/*
 * Drives the app through the personal centre, profile editing, the account screens, settings,
 * sharing and tapped push notifications, checking each step on screen, in the app's stored state
 * and on the backend. Each test seeds users, items or auctions through Backend calls first, then
 * starts a Phone and acts on it, because the screens read that data when they open. Checks join
 * three sources: views read with text, fields of AppStore, and raw backend answers or the backend
 * log. Steps within a test run in a fixed order, since each one starts from the screen the
 * previous one left on top.
 */
package com.fenrinor.blueantique;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fenrinor.blueantique.activity.ChongzhiActivity;
import com.fenrinor.blueantique.activity.DisanFangActivity;
import com.fenrinor.blueantique.activity.GerenZhanghuActivity;
import com.fenrinor.blueantique.activity.GerenZhongxinActivity;
import com.fenrinor.blueantique.activity.GuanyuWomenActivity;
import com.fenrinor.blueantique.activity.PaimaipinXiangqingActivity;
import com.fenrinor.blueantique.activity.QingliHuancunActivity;
import com.fenrinor.blueantique.activity.QitaShezhiActivity;
import com.fenrinor.blueantique.activity.ShezhiActivity;
import com.fenrinor.blueantique.activity.ShimingRenzhengActivity;
import com.fenrinor.blueantique.activity.TixianActivity;
import com.fenrinor.blueantique.activity.XinbanJianceActivity;
import com.fenrinor.blueantique.activity.XiugaiDiquActivity;
import com.fenrinor.blueantique.activity.XiugaiGerenXinxiActivity;
import com.fenrinor.blueantique.activity.XiugaiNichengActivity;
import com.fenrinor.blueantique.activity.XiugaiQianmingActivity;
import com.fenrinor.blueantique.activity.XiugaiXingbieActivity;
import com.fenrinor.blueantique.activity.XiugaiYouxiangActivity;
import com.fenrinor.blueantique.activity.YijianFankuiActivity;
import com.fenrinor.blueantique.activity.ZhongjieXiangqingActivity;
import com.fenrinor.blueantique.domain.AppStore;
import com.fenrinor.blueantique.share.fragments.Shared;
import com.fenrinor.blueantique.storage.YonghuStorage;
import com.prilevex.controls.ImageBox;
import com.prilevex.controls.ImageFrame;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import cn.jpush.android.api.JPushInterface;

/** The personal centre, the profile, the account, settings, sharing and tapped notifications. */
public class ProfileTest extends AppTest {
	static String text(Phone phone, int id) {
		// The view is fetched as a TextView, so the id must belong to one or the cast fails.
		return phone.<TextView>view(id).getText().toString();
	}

	@Test
	public void thePersonalCentreRefreshesItsCountersAndOpensItsRows() {
		Phone phone = Phone.start();
		// loggedIn returns the new user's id, which seeds the counters below.
		int me = AccountTest.loggedIn(phone, Phone.newPhone(), "中心");
		int other = Backend.register(Phone.newPhone(), "mima1", "来访");
		// One item, one auction and a follow each way should set every counter on the centre to
		// exactly 1.
		Backend.publishItem(me, "计数藏品" + System.nanoTime(), 2);
		Backend.publishAuction(me, "计数拍品" + System.nanoTime(), 10, 1, 1, 0);
		SocialTest.follow(other, me);
		SocialTest.follow(me, other);
		phone.tap(R.id.gerenZhongxinLinearLayout);
		phone.screen(GerenZhongxinActivity.class);
		// Waits on the follow counter first; the other counters are only asserted once this one
		// has reached 1.
		phone.until(() -> text(phone, R.id.guanzhuwodeShuliangTextView).equals("1"));
		assertEquals("1", text(phone, R.id.woFabudeCangpinShuliangTextView));
		assertEquals("1", text(phone, R.id.woFabudePaimaipinShuliangTextView));
		assertEquals("1", text(phone, R.id.woguanzhudeShuliangTextView));
		assertEquals("中心", text(phone, R.id.nichengTextView));
		// With no chat messages yet, the unread badge stays hidden.
		assertEquals(View.GONE, phone.view(R.id.xiaoxi_tiaoshuTextView).getVisibility());

		// rows and screens are parallel arrays of 12 entries each: tapping rows[i] must open the
		// screen named screens[i]. Both the wodeJiaoyi and wodeZhongjie rows expect
		// WodeZhongjieActivity.
		int[] rows = { R.id.facangpinLinearLayout, R.id.woFabudeCangpinLinearLayout, R.id.woFabudePaimaipinLinearLayout, R.id.woShoucangdeCangpinListLinearLayout,
				R.id.woShoucangdepaipinListLinearLayout, R.id.woguanzhudeLinearLayout, R.id.guanzhuwodeLinearLayout, R.id.wodeJiaoyiLinearLayout,
				R.id.wodeZhongjieLinearLayout, R.id.zhongjieTixingLinearLayout, R.id.bianjiziliaoLinearLayout, R.id.xiaoxiliebiaoLinearLayout };
		String[] screens = { "CangpinCreateNewActivity", "WoFabudeCangpinListActivity", "WoFabudePaimaipinListActivity", "WoShoucangdeCangpinListActivity",
				"WoShoucangdePaimaipinListActivity", "WoguanzhudeActivity", "GuanzhuwodeActivity", "WodeZhongjieActivity", "WodeZhongjieActivity",
				"ZhongjieTixingActivity", "XiugaiGerenXinxiActivity", "TongxunluActivity" };
		for (int i = 0; i < rows.length; i++) {
			phone.tap(rows[i]);
			String name = screens[i];
			// Screens are matched by simple class name, and name is copied into a local so the
			// lambda can capture it.
			phone.until(() -> phone.screen().getClass().getSimpleName().equals(name));
			phone.back();
			// Each row's screen must be closed back to the centre before the next row can be
			// tapped.
			phone.screen(GerenZhongxinActivity.class);
		}
	}

	@Test
	public void editTheProfile() {
		String number = Phone.newPhone(), title = "我的藏品" + System.nanoTime();
		int me = Backend.register(number, "mima1", "旧昵称");
		Backend.publishItem(me, title, 2);
		Phone phone = Phone.start();
		AccountTest.login(phone, number, "mima1");
		com.prilevex.controls.ListBox main = CangpinTest.mainList(phone);
		// The item must be on the main list before leaving it, because the last check reads its
		// avatar from this same list.
		phone.until(() -> CangpinTest.titles(main).contains(title));
		phone.tap(R.id.gerenZhongxinLinearLayout);
		phone.screen(GerenZhongxinActivity.class);
		phone.tap(R.id.bianjiziliaoLinearLayout);
		phone.screen(XiugaiGerenXinxiActivity.class);

		phone.tap(R.id.xiugaiTouxiangRow);
		phone.pick("相册");
		phone.answerWithPhoto();
		// The avatar upload is done once this toast appears; the URL read after it is the new one.
		phone.until(() -> "修改成功。".equals(ShadowToast.getTextOfLatestToast()));
		String url = AppStore.yonghu.touxiangUrl;
		// Logging in again returns the stored profile, so the new avatar URL must appear in it as
		// TouxiangUrl.
		assertTrue(Backend.call("denglu", "yonghuming", AppStore.yonghu.yonghuming, "mima", "mima1").contains("\"TouxiangUrl\":\"" + url + "\""));
		ImageFrame avatar = phone.view(R.id.touxiangImageFrame);
		// The avatar counts as shown only once its source has a file path and that file exists on
		// disk.
		phone.until(() -> avatar.getSource().getFilePath() != null && new File(avatar.getSource().getFilePath()).exists());
		assertTrue(AppStore.isTouxiangChanged);

		// Each edit returns to XiugaiGerenXinxiActivity, so the three calls run back to back from
		// the same screen.
		edit(phone, R.id.nichengRow, XiugaiNichengActivity.class, R.id.nichengEditText, "新昵称", R.id.nichengTextView);
		edit(phone, R.id.qianmingRow, XiugaiQianmingActivity.class, R.id.qianmingEditText, "收藏明清瓷", R.id.qianmingTextView);
		edit(phone, R.id.youxiangRow, XiugaiYouxiangActivity.class, R.id.youxiangEditText, "xin@example.com", R.id.youxiangTextView);

		phone.tap(R.id.xingbieRow);
		phone.screen(XiugaiXingbieActivity.class);
		phone.tap(R.id.nanRelativeLayout);
		// The same navigation item that saves the other fields saves the choice; choosing nan
		// gives xingbie "0".
		phone.navItem(R.id.daohangView, false, 0);
		phone.until(() -> "0".equals(AppStore.yonghu.xingbie));
		phone.back();
		phone.tap(R.id.xingbieRow);
		phone.screen(XiugaiXingbieActivity.class);
		// Reopening the screen shows the saved choice: nanImageView now has a background.
		assertNotNull(phone.view(R.id.nanImageView).getBackground());
		phone.tap(R.id.nvRelativeLayout);
		phone.navItem(R.id.daohangView, false, 0);
		// Choosing nv gives xingbie "1", which is the value the backend must hold at the end.
		phone.until(() -> "1".equals(AppStore.yonghu.xingbie));
		phone.back();

		phone.tap(R.id.diquRow);
		phone.screen(XiugaiDiquActivity.class);
		phone.back();

		// One fresh login answer is checked for all four saved fields; the message passed to
		// assertTrue prints the whole profile on failure.
		String profile = Backend.call("denglu", "yonghuming", AppStore.yonghu.yonghuming, "mima", "mima1");
		for (String field : new String[] { "\"Nicheng\":\"新昵称\"", "\"Qianming\":\"收藏明清瓷\"", "\"Youxiang\":\"xin@example.com\"", "\"Xingbie\":\"1\"" })
			assertTrue(profile, profile.contains(field));

		// Back on the main list, my items carry the new avatar.
		phone.back();
		// Two backs lead from the profile editor through the centre to the main screen.
		phone.back();
		phone.screen(com.fenrinor.blueantique.activity.MainActivity.class);
		// The item published before the avatar changed now carries the new avatar URL.
		assertEquals(url, CangpinTest.item(main, title).lm.touxiangUrl);
	}

	/** Opens a profile row's screen, types the new value, saves it and sees it on the profile. */
	static void edit(Phone phone, int row, Class<? extends android.app.Activity> screen, int field, String value, int shown) {
		// Expects the row to open screen and, after saving, expects XiugaiGerenXinxiActivity to
		// show value in shown.
		phone.tap(row);
		phone.screen(screen);
		phone.type(field, value);
		if (screen == XiugaiQianmingActivity.class)
			assertEquals(String.valueOf(value.length()), text(phone, R.id.zishuTextView));
		phone.navItem(R.id.daohangView, false, 0);
		phone.screen(XiugaiGerenXinxiActivity.class);
		assertEquals(value, text(phone, shown));
	}

	@Test
	public void theAccountVerifiesTheRealNameRemindsForTopUpAndWithdraws() throws Exception {
		Phone phone = Phone.start();
		AccountTest.loggedIn(phone, Phone.newPhone(), "账户");
		phone.tap(R.id.gerenZhanghuLinearLayout);
		phone.screen(GerenZhanghuActivity.class);
		// A new account shows a balance of "0" and no real-name check.
		assertEquals("0", text(phone, R.id.zhanghuyueTextView));
		assertEquals("未认证", text(phone, R.id.renzhengTextView));

		phone.tap(R.id.renzhengImageView);
		phone.screen(ShimingRenzhengActivity.class);
		phone.navItem(R.id.daohang, false, 0);
		// An empty form is refused with a password prompt before anything reaches the backend.
		phone.confirm("请输入密码。");
		phone.type(R.id.denglumimaEditText, "cuowu");
		phone.type(R.id.zhenshixingmingEditText, "张三");
		phone.type(R.id.shenfenzhenghaoEditText, "110101199001011234");
		phone.navItem(R.id.daohang, false, 0);
		// A wrong password is refused even with name and ID number filled in.
		phone.confirm("密码错误");
		phone.type(R.id.denglumimaEditText, "mima1");
		phone.navItem(R.id.daohang, false, 0);
		// Success is known by renzhengLinearLayout turning visible.
		phone.until(() -> phone.view(R.id.renzhengLinearLayout).getVisibility() == View.VISIBLE);
		phone.back();
		phone.screen(GerenZhanghuActivity.class);
		assertEquals("已认证", text(phone, R.id.renzhengTextView));

		phone.tap(R.id.chongzhiLinearLayout);
		phone.screen(ChongzhiActivity.class);
		phone.navItem(R.id.daohang, false, 0);
		phone.confirm("已通知管理员，将稍后联系您为您提供服务。");
		// The backend writes the top-up reminder to its log with the username, which is how the
		// test sees it was sent.
		assertTrue(log().contains("提醒管理员 " + AppStore.yonghu.yonghuming));
		phone.back();

		phone.tap(R.id.tixianLinearLayout);
		phone.screen(TixianActivity.class);
		phone.type(R.id.yonghumingEditText, "张三");
		phone.tap(R.id.kaihuhangTextView);
		phone.pick("中国建设银行");
		phone.type(R.id.yinhangkahaoEditText, "6222020000000001");
		// Confirming without a password is refused; after the right password the withdrawal
		// section becomes visible.
		phone.tap(R.id.querenmimaButton);
		phone.confirm("请输入密码。");
		phone.type(R.id.mimaEditText, "mima1");
		phone.tap(R.id.querenmimaButton);
		assertEquals(View.VISIBLE, phone.view(R.id.tixianLinearLayout).getVisibility());
		phone.type(R.id.jineEditText, "50");
		phone.tap(R.id.querentixianButton);
		// 50 is below the allowed range of 100 upward, so it is refused; 200 is accepted.
		phone.confirm("输入的金额应在100到1亿元之间。");
		phone.type(R.id.jineEditText, "200");
		phone.tap(R.id.querentixianButton);
		phone.confirm("信息已发送至管理员。");
		// The log line carries username, account name, bank, card number and amount in that order.
		assertTrue(log().contains("提现申请 " + AppStore.yonghu.yonghuming + " 张三 中国建设银行 6222020000000001 200"));
	}

	static String log() throws java.io.IOException {
		// Reads the whole backend log as UTF-8; a missing file throws IOException and fails the
		// test.
		return new String(java.nio.file.Files.readAllBytes(new File("target/backend.log").toPath()), java.nio.charset.StandardCharsets.UTF_8);
	}

	@Test
	public void settingsFeedbackPagesCacheAndPushAndBinding() throws Exception {
		int seller = Backend.register(Phone.newPhone(), "mima1", "缓存卖家");
		String title = "缓存图片藏品" + System.nanoTime();
		Backend.publishItem(seller, title, 2, 1);
		Phone phone = CangpinTest.loggedIn("设置者");
		com.prilevex.controls.ListBox main = CangpinTest.mainList(phone);
		phone.until(() -> CangpinTest.titles(main).contains(title));
		ImageBox photo = main.getCellForItem(CangpinTest.item(main, title)).findViewById(R.id.touxiangImageBox);
		// The item's photo must be cached on disk first, so the cache clearing below has a file to
		// remove.
		phone.until(() -> photo.getSource().getFilePath() != null && new File(photo.getSource().getFilePath()).exists());

		phone.tap(R.id.shezhiLinearLayout);
		phone.screen(ShezhiActivity.class);
		phone.tap(R.id.yijianFankuiView);
		phone.screen(YijianFankuiActivity.class);
		phone.navItem(R.id.daohang, false, 0);
		// Empty feedback is refused with a prompt.
		phone.confirm("请输入意见。");
		String yijian = "希望增加拍卖提醒" + System.nanoTime();
		phone.type(R.id.yijianfankuiEditText, yijian);
		phone.navItem(R.id.daohang, false, 0);
		phone.confirm("您的意见已提交。感谢您提出的意见，我们将及时处理。");
		phone.screen(ShezhiActivity.class);

		phone.tap(R.id.guanyuWomenView);
		phone.screen(GuanyuWomenActivity.class);
		phone.back();
		phone.tap(R.id.xinbanJianceView);
		phone.screen(XinbanJianceActivity.class);
		phone.back();

		// A saved video of 3 GB, past what an int counts.
		try (java.io.RandomAccessFile video = new java.io.RandomAccessFile(new File(com.prilevex.AppContext.getFileLocationResolver().getDownloadsPath(), "shipin.mp4"), "rw")) {
			// 3L << 30 is 3 × 1,073,741,824 = 3,221,225,472 bytes, above Integer.MAX_VALUE
			// (2,147,483,647); the long literal keeps the shift from overflowing.
			video.setLength(3L << 30);
		}
		phone.tap(R.id.qingliHuancunView);
		phone.screen(QingliHuancunActivity.class);
		Button clear = phone.view(R.id.qinglihuancunButton);
		// The clear button turns on only once the size is known, so the size text is read after
		// it.
		phone.until(() -> clear.isEnabled());
		assertEquals("缓存大小：3GB", text(phone, R.id.qinglihuancunTextView));
		phone.tap(clear);
		phone.confirm("是否确认清理缓存？");
		// The button turning off again marks the end of clearing; the cached item photo must then
		// be gone.
		phone.until(() -> !clear.isEnabled());
		assertFalse(new File(photo.getSource().getFilePath()).exists());
		phone.back();

		phone.tap(R.id.qitaShezhiView);
		phone.screen(QitaShezhiActivity.class);
		CheckBox push = phone.view(R.id.enabledPushCheckBox);
		// Push starts ticked; unticking stops JPush and writes isPushEnbled false to the stored
		// user.
		assertTrue(push.isChecked());
		phone.tap(push);
		assertTrue(JPushInterface.isPushStopped(RuntimeEnvironment.getApplication()));
		assertFalse(YonghuStorage.getYonghu(AppStore.yonghu.yonghuming).isPushEnbled);
		// Ticked again in the same visit: push starts again and the stored user keeps it on.
		phone.tap(push);
		assertFalse(JPushInterface.isPushStopped(RuntimeEnvironment.getApplication()));
		assertTrue(YonghuStorage.getYonghu(AppStore.yonghu.yonghuming).isPushEnbled);
		phone.back();

		phone.tap(R.id.disanfangShezhiView);
		phone.screen(DisanFangActivity.class);
		assertEquals("未绑定新浪微博账号", text(phone, R.id.sinaWeiboStateTextView));
		// With no account bound, the unbind control is disabled.
		assertFalse(phone.view(R.id.unboundSinaWeiboTextView).isEnabled());
	}

	/** The share board of the screen on top, as the window manager holds it. */
	static View shareBoard(Phone phone) {
		// Waits for the board to be shown, then looks it up again, since the lambda cannot hand
		// back the view.
		phone.until(() -> board() != null);
		return board();
	}

	/**
	 * Scans every root view the window manager holds and returns the first one shown that contains
	 * the R.id.sina button, or null when none does.
	 */
	private static View board() {
		android.view.WindowManagerGlobal windows = android.view.WindowManagerGlobal.getInstance();
		for (String name : windows.getViewRootNames()) {
			View root = windows.getRootView(name);
			if (root != null && root.isShown() && root.findViewById(R.id.sina) != null)
				return root;
		}
		return null;
	}

	@Test
	public void shareAnItemAndAnAuctionFromTheirTitleBars() {
		int seller = Backend.register(Phone.newPhone(), "mima1", "分享卖家");
		String title = "分享藏品" + System.nanoTime();
		int item = Backend.publishItem(seller, title, 2, 1);
		Phone phone = CangpinTest.loggedIn("分享者");
		CangpinTest.openItem(phone, title);
		// The first picture of the item is the one expected as the shared image, so it must be on
		// disk before sharing.
		ImageBox first = (ImageBox) phone.<android.view.ViewGroup>view(R.id.tupianUrlImageCluster).getChildAt(0);
		phone.until(() -> first.getSource().getFilePath() != null && new File(first.getSource().getFilePath()).exists());
		// The title bar's share item opens the board; it is opened again after the first tap
		// because that tap closes it.
		phone.navItem(R.id.daohangView, true, 1);
		View board = shareBoard(phone);
		phone.tap(board.findViewById(R.id.qq));
		assertEquals("请先登录QQ。", ShadowToast.getTextOfLatestToast());
		phone.navItem(R.id.daohangView, true, 1);
		phone.tap(shareBoard(phone).findViewById(R.id.sina));
		// lastShare holds, in order, the target, the title, the text, the link and the image path
		// of the last share.
		String[] shared = Shared.createAgent().mController.lastShare;
		assertEquals("Sina", shared[0]);
		assertEquals(title, shared[1]);
		assertEquals(title + "的描述", shared[2]);
		// The link ends with the item's id as returned by publishItem.
		assertTrue(shared[3].endsWith("/web/cangpin/" + item));
		assertEquals(first.getSource().getFilePath(), shared[4]);
		assertEquals("未授权Sina账号，无法分享。", ShadowToast.getTextOfLatestToast());
		phone.back();

		String auction = "分享拍品" + System.nanoTime();
		int paimaipin = Backend.publishAuction(seller, auction, 100, 10, 2, 0);
		com.prilevex.controls.ListBox list = PaimaiTest.openAuctions(phone);
		PaimaiTest.openAuction(phone, list, auction);
		phone.navItem(R.id.daohangView, true, 1);
		phone.tap(shareBoard(phone).findViewById(R.id.wechat_circle));
		shared = Shared.createAgent().mController.lastShare;
		assertEquals("WX", shared[0]);
		assertEquals(auction, shared[1]);
		assertEquals(auction + "的简介", shared[2]);
		assertTrue(shared[3].endsWith("/web/paimaipin/" + paimaipin));
		// An auction is shared without an image, so its path slot is null.
		assertNull(shared[4]);
	}

	static void tapNotification(String json) {
		// Builds the broadcast sent when a notification is opened: the app's category, with the
		// JSON payload in EXTRA_EXTRA, whose source field picks the screen.
		Intent intent = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
		intent.addCategory("com.fenrinor.blueantique.activity");
		intent.putExtra(JPushInterface.EXTRA_EXTRA, json);
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
	}

	@Test
	public void tappedNotificationsOpenTheirScreens() {
		int seller = Backend.register(Phone.newPhone(), "mima1", "通知卖家");
		Phone phone = Phone.start();
		int me = AccountTest.loggedIn(phone, Phone.newPhone(), "通知者");
		int auction = Backend.publishAuction(seller, "通知拍品" + System.nanoTime(), 100, 10, 2, 0);
		String title = "通知藏品" + System.nanoTime();
		int item = Backend.publishItem(seller, title, 2);
		// An offer of 300 on the item creates the record that the zhongjie notifications point to.
		Backend.call("tijiaoBaojia", "yonghuAutoID", me, "cangpinAutoID", item, "jiage", 300, "beizhu", "");
		String offers = Backend.call("wodeZhongjieJiaoyi", "yonghuAutoID", me, "lastAutoID", 90000);
		// Keeps only the digits of the first AutoID in the JSON array, for example
		// [{"AutoID":42,...}] gives "42"; an answer that does not match is left unchanged.
		String offer = offers.replaceAll("^\\[\\{\"AutoID\":(\\d+),.*$", "$1");

		// Both auction sources must open the same detail screen for the auction given in
		// paimaipinAutoID.
		for (String source : new String[] { "paimaipin", "paimaipinLiupai" }) {
			tapNotification("{\"source\":\"" + source + "\",\"paimaipinAutoID\":\"" + auction + "\"}");
			phone.screen(PaimaipinXiangqingActivity.class);
			assertEquals(auction, PaimaipinXiangqingActivity.lm.autoID);
			phone.back();
		}
		for (String source : new String[] { "zhongjieChujia", "zhongjieCaozuo" }) {
			// Both zhongjie sources open the detail of the offer given by baojiaAutoID, titled
			// with the seller's name and the item.
			tapNotification("{\"source\":\"" + source + "\",\"baojiaAutoID\":\"" + offer + "\"}");
			phone.screen(ZhongjieXiangqingActivity.class);
			assertEquals("您发起安全中介想购买通知卖家的" + title + "藏品", text(phone, R.id.titleTextView));
			phone.back();
		}
		// A source with no id opens the personal centre.
		tapNotification("{\"source\":\"guanzhurenXinxi\"}");
		phone.screen(GerenZhongxinActivity.class);
	}
}
