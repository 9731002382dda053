/*
 * Robolectric tests that drive the auction screens through Phone, with sellers and auctions set up
 * directly through Backend, and the app's answers checked in its dialogs, its lists and, in
 * places, the backend's replies. The helpers share one path: auctions logs a new user in,
 * openAuctions switches to the second bottom-bar tab and returns its list, and openAuction waits
 * for a title and taps its row. Titles carry System.nanoTime so that each test finds its own rows
 * among others on the same backend. The last test checks the countdown text alone, without a
 * phone.
 */
package com.fenrinor.blueantique;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrinor.blueantique.activity.GerenKongjianActivity;
import com.fenrinor.blueantique.activity.GerenZhongxinActivity;
import com.fenrinor.blueantique.activity.ImageGalleryActivity;
import com.fenrinor.blueantique.activity.LiaotianActivity;
import com.fenrinor.blueantique.activity.PaimaiKongjianActivity;
import com.fenrinor.blueantique.activity.PaimaipinCreateNewActivity;
import com.fenrinor.blueantique.activity.PaimaipinListActivity;
import com.fenrinor.blueantique.activity.PaimaipinXiangqingActivity;
import com.fenrinor.blueantique.activity.WoFabudePaimaipinListActivity;
import com.fenrinor.blueantique.activity.WoShoucangdePaimaipinListActivity;
import com.fenrinor.blueantique.cellview.PaimaiCellView;
import com.fenrinor.blueantique.cellviewmodel.JingpaiJiluCellVM;
import com.fenrinor.blueantique.cellviewmodel.PaimaiCellVM;
import com.fenrinor.blueantique.cellviewmodel.ZhuanpairenCellVM;
import com.fenrinor.blueantique.domain.AppStore;
import com.fenrinor.blueantique.view.CheckButton;
import com.fenrinor.blueantique.view.ImageCluster;
import com.prilevex.DateTime;
import com.prilevex.TimeSpan;
import com.prilevex.controls.ListBox;
import com.prilevex.itemsbox.ItemsBox;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Auctions: the list and its sellers, a seller's auctions, bidding, publishing, my auctions and favourites. */
public class PaimaiTest extends AppTest {
	/**
	 * Collects each row's biaoti; every item is cast to PaimaiCellVM, so the list must hold only
	 * those.
	 */
	static ArrayList<String> titles(ListBox list) {
		ArrayList<String> titles = new ArrayList<>();
		for (Object item : list.getItems())
			titles.add(((PaimaiCellVM) item).biaoti);
		return titles;
	}

	/**
	 * Returns the first row with this title; with none it fails and lists the titles the list
	 * held, so a failure shows what did load.
	 */
	static PaimaiCellVM auction(ListBox list, String title) {
		for (Object item : list.getItems())
			if (((PaimaiCellVM) item).biaoti.equals(title))
				return (PaimaiCellVM) item;
		throw new AssertionError("no auction " + title + " in " + titles(list));
	}

	/** Logged in as a new user, on the auction screen's 拍卖 tab. */
	static ListBox auctions(Phone phone, String nicheng) {
		// Each call registers a fresh phone number, so the user is new.
		AccountTest.loggedIn(phone, Phone.newPhone(), nicheng);
		return openAuctions(phone);
	}

	/**
	 * Waits for PaimaipinListActivity, then touches the second CheckButton of bottomContainer,
	 * counting only CheckButton children; the list is read from the screen captured before the
	 * touch.
	 */
	static ListBox openAuctions(Phone phone) {
		phone.tap(R.id.paimaiLinearLayout);
		PaimaipinListActivity screen = phone.screen(PaimaipinListActivity.class);
		ArrayList<CheckButton> tabs = new ArrayList<>();
		android.view.ViewGroup bar = phone.view(R.id.bottomContainer);
		for (int i = 0; i < bar.getChildCount(); i++)
			if (bar.getChildAt(i) instanceof CheckButton)
				tabs.add((CheckButton) bar.getChildAt(i));
		// Goes through touch, not tap, so the bar gets a finger down and up, as it handles touches
		// itself.
		phone.touch(bar, tabs.get(1), 0);
		return screen.findViewById(R.id.paimaiListBox);
	}

	static void openAuction(Phone phone, ListBox list, String title) {
		// The list loads from the backend after the screen opens, so the row is awaited before it
		// is tapped.
		phone.until(() -> titles(list).contains(title));
		phone.tapItem(list, auction(list, title));
		phone.screen(PaimaipinXiangqingActivity.class);
	}

	@Test
	public void theListCountsDownAndLeadsToSellersAndTheirSpace() {
		// The remainder gives a suffix from 0 to 999.
		int seller = Backend.register(Phone.newPhone(), "mima1", "拍卖行" + System.nanoTime() % 1000);
		String title = "拍品" + System.nanoTime();
		Backend.publishAuction(seller, title, 100, 10, 2, 1);
		Phone phone = Phone.start();
		ListBox list = auctions(phone, "竞拍人");
		phone.until(() -> titles(list).contains(title));
		PaimaiCellVM vm = auction(list, title);
		// With the 2 passed here the countdown starts near two days, so the text must read 1 day
		// and 23 hours; the next wait proves it keeps ticking.
		phone.until(() -> vm.shijian.startsWith("1天23:"));
		String before = vm.shijian;
		phone.until(() -> !vm.shijian.equals(before));

		String later = "新拍品" + System.nanoTime();
		Backend.publishAuction(seller, later, 50, 5, 1, 0);
		// This auction is published after the list loaded, so only the pull-down refresh can bring
		// it in.
		phone.pullDown(list);
		phone.until(() -> titles(list).contains(later));

		PaimaiCellView cell = (PaimaiCellView) list.getCellForItem(auction(list, title));
		phone.tap(cell.findViewById(R.id.touxiangImageBox));
		phone.screen(GerenKongjianActivity.class);
		// The YonghuLM read back through getData(0) must carry the seller's id.
		assertEquals(seller, ((com.fenrinor.blueantique.logicmodel.YonghuLM) com.prilevex.lib.L.getData(0)).serverAutoID);
	}

	@Test
	public void aRecommendedSellersAuctions() {
		// The longer suffix lets the nickname pick out this seller among the recommended ones.
		String nicheng = "专拍人" + System.nanoTime() % 100000;
		int seller = Backend.register(Phone.newPhone(), "mima1", nicheng);
		String title = "专拍品" + System.nanoTime();
		Backend.publishAuction(seller, title, 100, 10, 3, 0);
		Phone phone = Phone.start();
		AccountTest.loggedIn(phone, Phone.newPhone(), "看专拍");
		phone.tap(R.id.paimaiLinearLayout);
		phone.screen(PaimaipinListActivity.class);
		ItemsBox sellers = phone.view(R.id.zhuanpaiItemsBox);
		phone.until(() -> {
			for (Object item : sellers.getItems())
				if (((ZhuanpairenCellVM) item).nicheng.equals(nicheng))
					return true;
			return false;
		});
		// Iterates over a copy, since touching runs the main looper and the box's items may change
		// during the loop.
		for (Object item : new ArrayList<>(sellers.getItems()))
			if (((ZhuanpairenCellVM) item).nicheng.equals(nicheng))
				phone.touch(sellers, sellers.getCellForItem(item), 0);
		phone.screen(PaimaiKongjianActivity.class);
		ListBox list = phone.view(R.id.paimaiListBox);
		// The seller is new and published one auction, so the space must show exactly that title.
		phone.until(() -> titles(list).equals(java.util.Collections.singletonList(title)));
	}

	@Test
	public void bidByTheStepWithTheCodesChecks() {
		int seller = Backend.register(Phone.newPhone(), "mima1", "卖方");
		String title = "竞拍瓶" + System.nanoTime();
		int id = Backend.publishAuction(seller, title, 100, 10, 2, 2);
		Phone phone = Phone.start();
		ListBox list = auctions(phone, "出价人");
		openAuction(phone, list, title);
		EditText jiage = phone.view(R.id.jiageEditText);
		// The bid records have a chujiaTextView of their own: the bar's is taken before they load.
		TextView chujia = phone.view(R.id.chujiaTextView);
		// Start price 100 and step 10 make 110 the first bid; plus gives 120, and two minus taps
		// stop at 110, so minus never goes below the first allowed bid.
		phone.until(() -> jiage.getText().toString().equals("110"));
		phone.tap(R.id.jiaTextView);
		assertEquals("120", jiage.getText().toString());
		phone.tap(R.id.jianTextView);
		phone.tap(R.id.jianTextView);
		assertEquals("110", jiage.getText().toString());

		// 100 is under the 110 start; 115 is 5 above it, off the step; 130 is two steps on and is
		// accepted.
		phone.type(R.id.jiageEditText, "100");
		phone.tap(chujia);
		phone.confirm("出价必须从起拍价110元开始。");
		phone.type(R.id.jiageEditText, "115");
		phone.tap(chujia);
		phone.confirm("只能按加价阶梯出价。");
		phone.type(R.id.jiageEditText, "130");
		phone.tap(chujia);
		phone.confirm("出价成功。");
		ListBox bids = phone.view(R.id.listBox);
		// After the 130 bid the suggested price moves one step on to 140; the third record is this
		// user's.
		phone.until(() -> bids.getItems().size() == 3 && jiage.getText().toString().equals("140"));
		JingpaiJiluCellVM bid = (JingpaiJiluCellVM) bids.getItems().get(2);
		assertEquals(AppStore.yonghu.nicheng, bid.jingpairenXingming);
		assertTrue(bid.chujia.contains("130"));
		// Above the start price but below the highest bid's next step is refused on the phone.
		phone.type(R.id.jiageEditText, "120");
		phone.tap(chujia);
		phone.confirm("出价必须从140元开始。");

		// The first two right-hand title-bar items favourite the auction and follow the seller.
		phone.navItem(R.id.daohangView, false, 0);
		phone.confirm("您已成功收藏该拍卖品。");
		phone.navItem(R.id.daohangView, false, 1);
		phone.confirm("您已成功关注该作者。");
		// The favourite must reach the backend: the user's favourites reply holds this auction's
		// id.
		assertTrue(Backend.call("huoquWoShoucangdePaimaipinLiebiao", "lastPaimaipinAutoID", 90000, "yonghuAutoID", AppStore.yonghu.serverAutoID).contains("\"PaimaipinAutoID\":" + id));

		// The auction was published with 2 as its last value, and the gallery opened from the
		// first photo holds 2 urls.
		ImageCluster photos = phone.view(R.id.paimaipinImageCluster);
		phone.touch(photos, photos.getChildAt(0), 0);
		phone.screen(ImageGalleryActivity.class);
		assertEquals(2, ImageGalleryActivity.urls.size());
		phone.back();
		phone.screen(PaimaipinXiangqingActivity.class);
		phone.tap(R.id.sixinTextView);
		phone.screen(LiaotianActivity.class);
		assertEquals(seller, AppStore.chattingHaoyou.yonghuAutoID);
	}

	@Test
	public void aSellerCannotBidOnOwnAuction() {
		Phone phone = Phone.start();
		// The logged-in user is the seller, so the auction is opened without a second login.
		int seller = AccountTest.loggedIn(phone, Phone.newPhone(), "自拍卖");
		String title = "自家拍品" + System.nanoTime();
		Backend.publishAuction(seller, title, 100, 10, 2, 0);
		ListBox list = openAuctions(phone);
		openAuction(phone, list, title);
		phone.tap(R.id.chujiaTextView);
		phone.confirm("不可对自己发布的拍卖品出价。");
	}

	@Test
	public void publishAnAuctionWithinTheDateRules() {
		Phone phone = Phone.start();
		// The list is kept to check the new auction after publishing returns to it.
		ListBox list = auctions(phone, "新卖家");
		phone.navItem(R.id.daohangView, false, 0);
		phone.screen(PaimaipinCreateNewActivity.class);
		String title = "新发拍品" + System.nanoTime();
		phone.type(R.id.biaotiEditText, title);
		phone.type(R.id.jianjieEditText, "清中期");
		phone.type(R.id.qipaiJiageEditText, "200");
		// A step of 0 is refused before any date is checked.
		phone.type(R.id.jiajiajietiEditText, "0");
		phone.navItem(R.id.daohangView, false, 0);
		phone.confirm("请输入大于0的加价阶梯。");
		phone.type(R.id.jiajiajietiEditText, "20");

		// Start two days ahead; an end one day before it is refused, and one three days after it
		// is taken and shown as yyyy-MM-dd.
		DateTime start = DateTime.getNow().add(TimeSpan.fromDays(2));
		pickDay(phone, R.id.kaishiShijianTextView, start);
		pickDay(phone, R.id.jieshuShijianTextView, start.add(TimeSpan.fromDays(-1)));
		phone.confirm("结束时间至少应为开始时间的下一天。");
		DateTime end = start.add(TimeSpan.fromDays(3));
		pickDay(phone, R.id.jieshuShijianTextView, end);
		// Lets the field show the picked date before it is read.
		phone.settle();
		assertTrue(phone.<TextView>view(R.id.jieshuShijianTextView).getText().toString().startsWith(String.format("%04d-%02d-%02d", end.getYear(), end.getMonth(), end.getDay())));

		phone.navItem(R.id.daohangView, false, 0);
		// Saving without a photo is refused; one camera photo is then added.
		phone.confirm("请至少选择一张图片。");
		ImageCluster photos = phone.view(R.id.tupianImageCluster);
		phone.tap(CangpinTest.addButton(photos));
		phone.pick("拍照");
		phone.answerWithCameraPhoto();
		phone.until(() -> photos.getContentViewCount() == 1);
		phone.navItem(R.id.daohangView, false, 0);
		// On success the app returns to the list and shows a toast.
		phone.screen(PaimaipinListActivity.class);
		assertEquals("拍品发表成功。", ShadowToast.getTextOfLatestToast());
		phone.until(() -> titles(list).contains(title));
		assertEquals(1, auction(list, title).tupianUrlList.size());
		// The start price shows with the 元 unit.
		assertEquals("200元", auction(list, title).qipaijia);
	}

	/** Opens a time's picker, picks that day and confirms. */
	static void pickDay(Phone phone, int field, DateTime day) {
		phone.tap(field);
		phone.until(() -> phone.dialog() != null);
		DatePicker picker = Phone.find(phone.dialog().getWindow().getDecorView(), DatePicker.class);
		// DatePicker months count from 0 while getMonth counts from 1, as its use in the date
		// format shows: March is 3 there and 2 here.
		picker.updateDate(day.getYear(), day.getMonth() - 1, day.getDay());
		phone.dialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs what the positive button queued, so the field shows the day.
		phone.step();
	}

	@Test
	public void myAuctionsCountDownCanBeDeletedAndLeadToPublishing() {
		Phone phone = Phone.start();
		int seller = AccountTest.loggedIn(phone, Phone.newPhone(), "我的拍卖");
		String title = "我发的拍品" + System.nanoTime();
		Backend.publishAuction(seller, title, 100, 10, 1, 0);
		phone.tap(R.id.gerenZhongxinLinearLayout);
		phone.screen(GerenZhongxinActivity.class);
		phone.tap(R.id.woFabudePaimaipinLinearLayout);
		phone.screen(WoFabudePaimaipinListActivity.class);
		ListBox list = phone.view(R.id.paimaiListBox);
		phone.until(() -> titles(list).contains(title));
		PaimaiCellVM vm = auction(list, title);
		// Ending one day ahead, the text has no day part and starts below 24 hours.
		phone.until(() -> vm.shijian.startsWith("23:"));

		// The publish entry opens the create screen, and back returns to this list.
		phone.navItem(R.id.daohangView, false, 0);
		phone.screen(PaimaipinCreateNewActivity.class);
		phone.back();
		phone.screen(WoFabudePaimaipinListActivity.class);

		// Long press, 删除 and the confirmation remove the row; the new seller's first backend page
		// is then empty.
		phone.longPressItem(list, vm);
		phone.pick("删除");
		phone.confirm("是否确认删除？一旦删除则不能恢复。");
		phone.until(() -> list.getItems().isEmpty());
		assertEquals("[]", Backend.call("huoquWodePaimaipinList1", "pageIndex", 0, "yonghuAutoID", seller));
	}

	@Test
	public void myFavouriteAuctionsShowTheSellerAndCanBeRemoved() {
		int seller = Backend.register(Phone.newPhone(), "mima1", "藏拍卖家");
		String title = "收藏拍品" + System.nanoTime();
		int id = Backend.publishAuction(seller, title, 100, 10, 2, 0);
		Phone phone = Phone.start();
		int me = AccountTest.loggedIn(phone, Phone.newPhone(), "收藏人");
		// The favourite is made on the backend, so the list must load it on its own.
		Backend.call("shoucangPaimaipin", "yonghuAutoID", me, "PaimaipinAutoID", id);
		phone.tap(R.id.gerenZhongxinLinearLayout);
		phone.screen(GerenZhongxinActivity.class);
		phone.tap(R.id.woShoucangdepaipinListLinearLayout);
		phone.screen(WoShoucangdePaimaipinListActivity.class);
		ListBox list = phone.view(R.id.paimaiListBox);
		phone.until(() -> titles(list).contains(title));
		assertEquals("藏拍卖家", auction(list, title).nicheng);
		// Back from its detail, the row counts down again.
		openAuction(phone, list, title);
		phone.back();
		phone.screen(WoShoucangdePaimaipinListActivity.class);
		// Published two days ahead, the countdown must show its day part again.
		phone.until(() -> auction(list, title).shijian.startsWith("1天"));
		phone.longPressItem(list, auction(list, title));
		phone.pick("取消收藏");
		// The removal dialog is confirmed by its positive button without checking its message.
		phone.until(() -> phone.dialog() != null);
		phone.dialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		phone.until(() -> list.getItems().isEmpty());
	}

	@Test
	public void theCountdownText() {
		// 90061000 ms is 86400000 + 3600000 + 60000 + 1000, one day, hour, minute and second;
		// 59999 ms drops its part second and shows 59; at the end time itself the text reads 已过期.
		PaimaiCellVM vm = new PaimaiCellVM();
		vm.jieshuShijian = 1000000000L;
		vm.updateShijian(vm.jieshuShijian - 90061000L);
		assertEquals("1天01:01:01", vm.shijian);
		vm.updateShijian(vm.jieshuShijian - 59999L);
		assertEquals("00:00:59", vm.shijian);
		vm.updateShijian(vm.jieshuShijian);
		assertEquals("已过期", vm.shijian);
	}
}
