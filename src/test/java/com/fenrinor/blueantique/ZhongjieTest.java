package com.fenrinor.blueantique;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.fenrinor.blueantique.activity.CangpinXiangqingActivity;
import com.fenrinor.blueantique.activity.GerenZhongxinActivity;
import com.fenrinor.blueantique.activity.WodeZhongjieActivity;
import com.fenrinor.blueantique.activity.ZhongjieGoumaiActivity;
import com.fenrinor.blueantique.activity.ZhongjieTixingActivity;
import com.fenrinor.blueantique.activity.ZhongjieXiangqingActivity;
import com.fenrinor.blueantique.cellviewmodel.CangpinBaojiaCellVM;
import com.fenrinor.blueantique.cellviewmodel.WodeCangpinBaojiaCellVM;
import com.fenrinor.blueantique.domain.AppStore;
import com.prilevex.controls.ListBox;

import org.junit.Test;

import java.util.ArrayList;

/** Offers through the intermediary: made by a buyer, answered by the item's owner. */
public class ZhongjieTest extends AppTest {
	/** A new user logged in through the app; returns the user's AutoID. */
	static int login(Phone phone, String nicheng) {
		String number = Phone.newPhone();
		int id = AccountTest.loggedIn(phone, number, nicheng);
		CangpinTest.showItems(phone);
		return id;
	}

	static ArrayList<String> titles(ListBox list) {
		ArrayList<String> titles = new ArrayList<>();
		for (Object item : list.getItems())
			titles.add(((CangpinBaojiaCellVM) item).title);
		return titles;
	}

	static CangpinBaojiaCellVM row(ListBox list, String title) {
		for (Object item : list.getItems())
			if (((CangpinBaojiaCellVM) item).title.equals(title))
				return (CangpinBaojiaCellVM) item;
		throw new AssertionError("no row " + title + " in " + titles(list));
	}

	static ListBox openReminders(Phone phone) {
		phone.tap(R.id.gerenZhongxinLinearLayout);
		phone.screen(GerenZhongxinActivity.class);
		phone.tap(R.id.zhongjieTixingLinearLayout);
		phone.screen(ZhongjieTixingActivity.class);
		return phone.view(R.id.listBox);
	}

	@Test
	public void aBuyerMakesAnOfferButNotOnOwnItems() {
		int seller = Backend.register(Phone.newPhone(), "mima1", "卖家");
		String title = "紫砂壶" + System.nanoTime();
		int item = Backend.publishItem(seller, title, 7, 1);
		Phone phone = Phone.start();
		int buyer = login(phone, "买家");
		String mine = "自己的壶" + System.nanoTime();
		Backend.publishItem(buyer, mine, 7);

		CangpinTest.openItem(phone, title);
		phone.tap(R.id.zhongjieGoumaiTextView);
		phone.screen(ZhongjieGoumaiActivity.class);
		phone.tap(R.id.goumaiTextView);
		phone.confirm("请填写价格。");
		phone.type(R.id.cangpinJiageEditText, "12.5");
		phone.tap(R.id.goumaiTextView);
		phone.confirm("请填写正确的价格。");
		phone.type(R.id.cangpinJiageEditText, "1200");
		phone.type(R.id.beizhuEditText, "诚心要");
		phone.tap(R.id.goumaiTextView);
		phone.screen(CangpinXiangqingActivity.class);
		String deals = Backend.call("wodeZhongjieJiaoyi", "yonghuAutoID", buyer, "lastAutoID", 90000);
		assertTrue(deals, deals.contains("\"CangpinAutoID\":" + item) && deals.contains("\"Jiage\":1200") && deals.contains("诚心要"));

		phone.back();
		phone.screen(com.fenrinor.blueantique.activity.MainActivity.class);
		CangpinTest.pickCategory(phone, "所有藏品");
		CangpinTest.openItem(phone, mine);
		phone.tap(R.id.zhongjieGoumaiTextView);
		phone.confirm("您不能购买自己发布的商品。");
		assertTrue(phone.screen() instanceof CangpinXiangqingActivity);
	}

	@Test
	public void theOwnerAcceptsOneOfferAndRejectsAnother() {
		Phone phone = Phone.start();
		int seller = login(phone, "藏主");
		String title = "青铜爵" + System.nanoTime();
		int item = Backend.publishItem(seller, title, 5, 1);
		int buyer1 = Backend.register(Phone.newPhone(), "mima1", "甲方");
		int buyer2 = Backend.register(Phone.newPhone(), "mima1", "乙方");
		Backend.call("tijiaoBaojia", "yonghuAutoID", buyer1, "cangpinAutoID", item, "jiage", 500, "beizhu", "甲出价");
		Backend.call("tijiaoBaojia", "yonghuAutoID", buyer2, "cangpinAutoID", item, "jiage", 600, "beizhu", "乙出价");

		ListBox list = openReminders(phone);
		String pending1 = "甲方发起安全中介想购买您的" + title + "藏品", pending2 = "乙方发起安全中介想购买您的" + title + "藏品";
		phone.until(() -> titles(list).contains(pending1) && titles(list).contains(pending2));

		phone.tapItem(list, row(list, pending2));
		phone.screen(ZhongjieXiangqingActivity.class);
		assertEquals("600", phone.<android.widget.TextView>view(R.id.cangpinJiageTextView).getText().toString());
		assertEquals("藏主", phone.<android.widget.TextView>view(R.id.maijiaYonghumingTextView).getText().toString());
		assertEquals(View.VISIBLE, phone.view(R.id.jujueJieshouContainer).getVisibility());
		phone.tap(R.id.jieshouButton);
		phone.screen(ZhongjieTixingActivity.class);
		String accepted = "您同意了乙方对" + title + "藏品发起的安全中介购买";
		phone.until(() -> titles(list).contains(accepted));

		phone.tapItem(list, row(list, pending1));
		phone.screen(ZhongjieXiangqingActivity.class);
		phone.tap(R.id.jujueButton);
		phone.screen(ZhongjieTixingActivity.class);
		String rejected = "您拒绝了甲方对" + title + "藏品发起的安全中介购买";
		phone.until(() -> titles(list).contains(rejected));

		// A rejected offer is done with: its row opens nothing.
		phone.tapItem(list, row(list, rejected));
		phone.settle();
		assertTrue(phone.screen() instanceof ZhongjieTixingActivity);
		// The owner's accepted offer opens, with nothing left to do.
		phone.tapItem(list, row(list, accepted));
		phone.screen(ZhongjieXiangqingActivity.class);
		assertEquals(View.GONE, phone.view(R.id.jujueJieshouContainer).getVisibility());
		assertEquals(View.GONE, phone.view(R.id.fukuanContainer).getVisibility());
	}

	@Test
	public void theBuyerSeesTheAnswersAndPaysAnAcceptedOffer() {
		int seller = Backend.register(Phone.newPhone(), "mima1", "店主");
		String accepted = "玉佩" + System.nanoTime(), pending = "印章" + System.nanoTime();
		int item1 = Backend.publishItem(seller, accepted, 3);
		int item2 = Backend.publishItem(seller, pending, 3);
		Phone phone = Phone.start();
		int buyer = login(phone, "顾客");
		Backend.call("tijiaoBaojia", "yonghuAutoID", buyer, "cangpinAutoID", item1, "jiage", 300, "beizhu", "");
		Backend.call("tijiaoBaojia", "yonghuAutoID", buyer, "cangpinAutoID", item2, "jiage", 400, "beizhu", "");
		String offers = Backend.call("wodeZhongjieJiaoyi", "yonghuAutoID", buyer, "lastAutoID", 90000);
		int offer1 = Integer.parseInt(offers.replaceAll(".*\\{\"AutoID\":(\\d+),[^{]*\"CangpinAutoID\":" + item1 + ",.*", "$1"));
		Backend.call("baojiaCaozuo", "yonghuAutoID", seller, "baojiaAutoID", offer1, "caozuo", 2);

		ListBox list = openReminders(phone);
		String acceptedTitle = "店主同意了您对" + accepted + "藏品发起的安全中介购买";
		String pendingTitle = "您发起安全中介想购买店主的" + pending + "藏品";
		phone.until(() -> titles(list).contains(acceptedTitle) && titles(list).contains(pendingTitle));

		phone.tapItem(list, row(list, pendingTitle));
		phone.screen(ZhongjieXiangqingActivity.class);
		assertEquals(View.GONE, phone.view(R.id.jujueJieshouContainer).getVisibility());
		assertEquals(View.GONE, phone.view(R.id.fukuanContainer).getVisibility());
		phone.back();

		phone.tapItem(list, row(list, acceptedTitle));
		phone.screen(ZhongjieXiangqingActivity.class);
		assertEquals(View.VISIBLE, phone.view(R.id.fukuanContainer).getVisibility());
		phone.tap(R.id.fukuanButton);
		phone.confirm("您的付款申请已经提交，我们将尽快为您处理。");
		phone.screen(ZhongjieTixingActivity.class);
	}

	@Test
	public void myDealsListTheOffersIMade() {
		int seller = Backend.register(Phone.newPhone(), "mima1", "商家");
		String title = "铜镜" + System.nanoTime();
		int item = Backend.publishItem(seller, title, 5);
		Phone phone = Phone.start();
		int buyer = login(phone, "交易者");
		Backend.call("tijiaoBaojia", "yonghuAutoID", buyer, "cangpinAutoID", item, "jiage", 900, "beizhu", "看好了");
		for (int row : new int[] { R.id.wodeJiaoyiLinearLayout, R.id.wodeZhongjieLinearLayout }) {
			phone.tap(R.id.gerenZhongxinLinearLayout);
			phone.screen(GerenZhongxinActivity.class);
			phone.tap(row);
			phone.screen(WodeZhongjieActivity.class);
			ListBox list = phone.view(R.id.listBox);
			phone.until(() -> list.getItems().size() == 1);
			WodeCangpinBaojiaCellVM deal = (WodeCangpinBaojiaCellVM) list.getItems().get(0);
			assertEquals(title, deal.mingcheng);
			assertEquals(AppStore.yonghu.serverAutoID, deal.lm.faqizhe.serverAutoID);
			phone.back();
			phone.back();
		}
	}
}
