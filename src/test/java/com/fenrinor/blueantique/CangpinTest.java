/*
 * End-to-end tests of the collection-item screens against the local backend. Sellers and items are
 * set up through Backend, and titles carry System.nanoTime so that a title names one item even
 * when the server holds other data. The app is then driven through Phone, usually from a main
 * screen where a new user is logged in and the drawer is closed. Helpers find the main list, read
 * its item titles, pick a category by name, open an item by title and find the add button of a
 * photo cluster. Several tests finish by checking the backend's own answers.
 */
package com.fenrinor.blueantique;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrinor.blueantique.activity.CangpinCreateNewActivity;
import com.fenrinor.blueantique.activity.CangpinXiangqingActivity;
import com.fenrinor.blueantique.activity.GerenKongjianActivity;
import com.fenrinor.blueantique.activity.GerenZhongxinActivity;
import com.fenrinor.blueantique.activity.ImageGalleryActivity;
import com.fenrinor.blueantique.activity.LiaotianActivity;
import com.fenrinor.blueantique.activity.MainActivity;
import com.fenrinor.blueantique.activity.WoFabudeCangpinListActivity;
import com.fenrinor.blueantique.activity.WoShoucangdeCangpinListActivity;
import com.fenrinor.blueantique.cellview.CangpinJiaoliuquCangpinCellView;
import com.fenrinor.blueantique.cellview.CangpinJiaoliuquFenleiCellView;
import com.fenrinor.blueantique.cellviewmodel.CangpinJiaoliuquCangpinCellVM;
import com.fenrinor.blueantique.cellviewmodel.CangpinPinglunCellVM;
import com.fenrinor.blueantique.domain.AppStore;
import com.fenrinor.blueantique.view.ImageCluster;
import com.prilevex.controls.ImageBox;
import com.prilevex.controls.ListBox;
import com.prilevex.impl.SelectFileDialogOverlay;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** Collection items: browse, search, detail and comments, publish, favourites, my items, another user's space. */
public class CangpinTest extends AppTest {
	/**
	 * MainActivity must be the current screen.
	 */
	static ListBox mainList(Phone phone) {
		return phone.screen(MainActivity.class).findViewById(R.id.cangpinListBox);
	}

	/**
	 * Every item is cast to CangpinJiaoliuquCangpinCellVM, so an item of another type throws
	 * ClassCastException.
	 */
	static ArrayList<String> titles(ListBox list) {
		ArrayList<String> titles = new ArrayList<>();
		for (Object item : list.getItems())
			titles.add(((CangpinJiaoliuquCangpinCellVM) item).biaoti);
		return titles;
	}

	static void pickCategory(Phone phone, String name) {
		LinearLayout bar = phone.view(R.id.fenleiLinearLayout);
		phone.until(() -> bar.getChildCount() > 0);
		for (int i = 0; i < bar.getChildCount(); i++) {
			CangpinJiaoliuquFenleiCellView cell = (CangpinJiaoliuquFenleiCellView) bar.getChildAt(i);
			if (cell.getData().fenleiMingcheng.equals(name)) {
				// The list is set anew when the category's first page arrives.
				ListBox list = mainList(phone);
				// The items object is compared by reference, so a new page with the same contents
				// still counts as arrived.
				Object before = list.getItems();
				phone.tap(cell.findViewById(R.id.fenleiMingchengTextView));
				phone.until(() -> list.getItems() != before);
				return;
			}
		}
		// Fails the test when no category cell has that name.
		throw new AssertionError("no category " + name);
	}

	static CangpinJiaoliuquCangpinCellVM item(ListBox list, String title) {
		for (Object item : list.getItems())
			if (((CangpinJiaoliuquCangpinCellVM) item).biaoti.equals(title))
				return (CangpinJiaoliuquCangpinCellVM) item;
		// The message lists every title present, so a failure shows what was there instead.
		throw new AssertionError("no item " + title + " in " + titles(list));
	}

	/** Logged in as a new user, with the drawer closed over the first page of all items. */
	static Phone loggedIn(String nicheng) {
		Phone phone = Phone.start();
		// Each call registers a new user under a fresh number.
		AccountTest.loggedIn(phone, Phone.newPhone(), nicheng);
		showItems(phone);
		return phone;
	}

	/** Closes the drawer with its 藏品广场 row and waits for the first page. */
	static void showItems(Phone phone) {
		phone.tap(R.id.cangpinGuangchangLinearLayout);
		com.prilevex.controls.DrawerView drawer = phone.view(R.id.mainDrawerView);
		// Waits both for the drawer to close and for the category bar to fill.
		phone.until(() -> !drawer.isLeftDrawerExpanded());
		LinearLayout bar = phone.view(R.id.fenleiLinearLayout);
		phone.until(() -> bar.getChildCount() > 0);
	}

	static void openItem(Phone phone, String title) {
		ListBox list = mainList(phone);
		// Waits until the item has arrived before tapping it.
		phone.until(() -> titles(list).contains(title));
		phone.tapItem(list, item(list, title));
		phone.screen(CangpinXiangqingActivity.class);
	}

	@Test
	public void browseACategoryPageByPageWithPhotos() {
		int seller = Backend.register(Phone.newPhone(), "mima1", "卖家甲");
		// The tag ties these 21 items together; only item 21, the last one published, has a photo.
		String tag = "玉" + System.nanoTime();
		// All items go into category 3, which the test then expects to find under 玉器.
		for (int i = 1; i <= 21; i++)
			Backend.publishItem(seller, tag + "-" + i, 3, i == 21 ? 1 : 0);
		Phone phone = loggedIn("浏览者");
		pickCategory(phone, "玉器");
		ListBox list = mainList(phone);
		phone.until(() -> titles(list).contains(tag + "-21"));
		// A page holds 20 items, newest first, so item 21 is on the first page and item 1 appears
		// only after the next page.
		assertEquals(20, list.getItems().size());
		CangpinJiaoliuquCangpinCellView cell = (CangpinJiaoliuquCangpinCellView) list.getCellForItem(item(list, tag + "-21"));
		assertEquals("卖家甲", ((TextView) cell.findViewById(R.id.yonghuXingmingTextView)).getText().toString());
		assertTrue(((TextView) cell.findViewById(R.id.jiageTextView)).getText().toString().contains("100"));
		ImageBox photo = cell.findViewById(R.id.touxiangImageBox);
		// Waits until the cell's image has been saved to a file that is not empty.
		phone.until(() -> photo.getSource().getFilePath() != null && new File(photo.getSource().getFilePath()).length() > 0);

		phone.nextPage(list);
		phone.until(() -> list.getItems().size() > 20);
		assertTrue(titles(list).contains(tag + "-1"));

		// An item published after the list loaded appears only after a pull-down refresh.
		Backend.publishItem(seller, tag + "-22", 3);
		phone.pullDown(list);
		phone.until(() -> titles(list).contains(tag + "-22"));
	}

	@Test
	public void searchListsOnlyMatchingItems() {
		int seller = Backend.register(Phone.newPhone(), "mima1", "卖家乙");
		String unique = "宣德炉" + System.nanoTime();
		Backend.publishItem(seller, unique, 5);
		// The second item shares the category but not the name, so the results must be exactly the
		// unique title.
		Backend.publishItem(seller, "寻常铜镜", 5);
		Phone phone = loggedIn("搜索者");
		phone.type(R.id.chaxunCangpinEditText, unique);
		phone.imeSearch(R.id.chaxunCangpinEditText);
		ListBox list = mainList(phone);
		phone.until(() -> titles(list).equals(java.util.Collections.singletonList(unique)));
	}

	@Test
	public void detailWithCommentsFavouriteFollowAndGallery() {
		int seller = Backend.register(Phone.newPhone(), "mima1", "卖家丙");
		String title = "粉彩盘" + System.nanoTime();
		// Two photos plus a comment from the seller; the detail list is then expected to hold two
		// rows.
		int id = Backend.publishItem(seller, title, 2, 2);
		Backend.call("tianjiaPinglunInCangpinJiaoliu", "yonghuAutoID", seller, "cangpinAutoID", id, "neirong", "卖家的话");
		Phone phone = loggedIn("看客");
		openItem(phone, title);
		ListBox list = phone.view(R.id.listBox);
		phone.until(() -> list.getItems().size() == 2);
		ImageCluster photos = phone.view(R.id.tupianUrlImageCluster);
		// Touching the first photo must open the gallery at page 0 with both URLs.
		phone.touch(photos, photos.getChildAt(0), 0);
		ImageGalleryActivity gallery = phone.screen(ImageGalleryActivity.class);
		assertEquals(2, ImageGalleryActivity.urls.size());
		assertEquals(0, ImageGalleryActivity.pageIndex);
		com.prilevex.controls.PageBox pages = Phone.find(gallery.getWindow().getDecorView(), com.prilevex.controls.PageBox.class);
		phone.swipeLeft(pages);
		// The PageBox's pageIndex field is read by reflection until the swipe has landed on page
		// 1.
		phone.until(() -> {
			try {
				return (Integer) Phone.field(pages, "pageIndex") == 1;
			} catch (ReflectiveOperationException e) {
				throw new RuntimeException(e);
			}
		});
		phone.back();
		phone.screen(CangpinXiangqingActivity.class);

		// The spaces around the text are trimmed when the comment is sent, which is why the
		// comment is matched as 好东西 below.
		phone.type(R.id.pinglunEditText, "  好东西  ");
		phone.imeAction(R.id.pinglunEditText, EditorInfo.IME_ACTION_SEND);
		phone.until(() -> list.getItems().size() == 3);
		// Splits the comments into the user's own and the seller's by their text.
		CangpinPinglunCellVM mine = null, theirs = null;
		for (Object item : list.getItems())
			if (item instanceof CangpinPinglunCellVM)
				if (((CangpinPinglunCellVM) item).lm.neirong.equals("好东西"))
					mine = (CangpinPinglunCellVM) item;
				else
					theirs = (CangpinPinglunCellVM) item;
		// Deleting the seller's comment is refused, while deleting one's own asks for confirmation
		// and removes it from both the list and the server.
		phone.longPressItem(list, theirs);
		phone.pick("删除评论");
		phone.confirm("只能删除自己的评论。");
		phone.longPressItem(list, mine);
		phone.pick("删除评论");
		phone.confirm("是否确认删除评论？一旦删除则不能恢复。");
		phone.until(() -> list.getItems().size() == 2);
		assertTrue(!Backend.call("huoquCangpinPinglun", "cangpinAutoID", id).contains("好东西"));

		// Navigation item 0 with false favourites the item, and a second tap reports it is already
		// favourited; item 1 follows the seller.
		phone.navItem(R.id.daohangView, false, 0);
		phone.confirm("您已成功收藏该藏品。");
		phone.navItem(R.id.daohangView, false, 0);
		phone.confirm("您已收藏该藏品");
		phone.navItem(R.id.daohangView, false, 1);
		phone.confirm("您已成功关注该作者。");
		// A follow shows as a positive AutoID from shifouGuanzhu.
		assertTrue(Backend.call("shifouGuanzhu", "yonghuAutoID", AppStore.yonghu.serverAutoID, "beiGuanzhuYonghuAutoID", seller).matches("\\{\"AutoID\":[1-9]\\d*\\}"));

	}

	@Test
	public void publishAnItemWithPhotosFromCameraAndAlbum() throws Exception {
		Phone phone = loggedIn("发布者");
		// Puts two photos in a 相册 folder on the first SD card path, where the album picker looks.
		File album = new File(com.prilevex.AppContext.getFileLocationResolver().getAllSdCardPaths()[0], "相册");
		album.mkdirs();
		for (String name : new String[] { "a.jpg", "b.jpg" }) {
			// The album lists photos of 20 KB and more.
			FileOutputStream out = new FileOutputStream(new File(album, name));
			out.write(Backend.photo());
			// 30 KB of padding after the JPEG lifts each file over the album's size limit.
			out.write(new byte[30 * 1024]);
			out.close();
		}

		// Publishing is refused first for lacking a name and then for lacking photos.
		phone.navItem(R.id.daohangView, false, 0);
		CangpinCreateNewActivity screen = phone.screen(CangpinCreateNewActivity.class);
		phone.navItem(R.id.daohangView, false, 0);
		phone.confirm("请输入藏品名称。");
		String title = "黄花梨笔筒" + System.nanoTime();
		phone.type(R.id.cangpinMingchengEditText, title);
		phone.type(R.id.cangpinNeirongEditText, "明代笔筒");
		phone.navItem(R.id.daohangView, false, 0);
		phone.confirm("请至少选择一张图片。");

		ImageCluster photos = phone.view(R.id.tupianImageCluster);
		phone.tap(addButton(photos));
		phone.pick("拍照");
		phone.answerWithCameraPhoto();
		// The camera photo adds the first image.
		phone.until(() -> photos.getContentViewCount() == 1);

		phone.tap(addButton(photos));
		phone.pick("相册");
		SelectFileDialogOverlay overlay = phone.screen(SelectFileDialogOverlay.class);
		// The folder rows are walked over a copy below, because tapping a folder can change the
		// list's items.
		ListBox folders = Phone.find(overlay.getWindow().getDecorView(), ListBox.class);
		// With more than one folder of photos the folders are listed first.
		for (Object f : new ArrayList<>(folders.getItems()))
			if (((com.prilevex.impl.DefaultSelectFileDialog.Folder) f).name.equals("相册"))
				phone.tapItem(folders, f);
		com.prilevex.itemsbox.ItemsBox files = Phone.find(overlay.getWindow().getDecorView(), com.prilevex.itemsbox.ItemsBox.class);
		phone.until(() -> files.getVisibility() == View.VISIBLE && files.getItems().size() == 2);
		// Touches each file cell, so both files are selected.
		for (Object file : new ArrayList<>(files.getItems()))
			phone.touch(files, files.getCellForItem(file), 0);
		phone.tap(R.id.confirmButton);
		// The overlay may need a second confirm, which is tapped only while it is still shown.
		if (phone.screen() instanceof SelectFileDialogOverlay)
			phone.tap(R.id.confirmButton);
		phone.screen(CangpinCreateNewActivity.class);
		// Three images: one from the camera and two from the album.
		phone.until(() -> photos.getContentViewCount() == 3);

		// Touching the third image at 450 asks to delete it; confirming leaves two images.
		phone.touch(photos, photos.getContentViewAt(2), 450);
		phone.confirm("是否删除该图片？");
		assertEquals(2, photos.getContentViewCount());

		// A price of 0 is refused.
		phone.type(R.id.jiageEditText, "0");
		phone.navItem(R.id.daohangView, false, 0);
		phone.confirm("请输入大于0的价格。");
		phone.type(R.id.jiageEditText, "800");
		phone.tap(R.id.leixingTextView);
		// The item goes into 书画, and later it must be found under that category with its two
		// photos.
		phone.pick("书画");
		phone.navItem(R.id.daohangView, false, 0);
		phone.screen(MainActivity.class);
		assertEquals("藏品发表成功。", ShadowToast.getTextOfLatestToast());

		pickCategory(phone, "书画");
		ListBox list = mainList(phone);
		phone.until(() -> titles(list).contains(title));
		assertEquals(2, item(list, title).tupianUrlList.size());
	}

	/** The cluster's add button. */
	static View addButton(ImageCluster cluster) {
		// The cluster's add button is the Button found inside it by type.
		return Phone.find(cluster, android.widget.Button.class);
	}

	@Test
	public void myItemsCanBeDeletedAndLeaveTheMainList() {
		String number = Phone.newPhone();
		int me = Backend.register(number, "mima1", "藏家");
		String title = "要删的瓶" + System.nanoTime();
		Backend.publishItem(me, title, 2);
		Phone phone = Phone.start();
		// Uses login rather than loggedIn because the user must be the item's owner.
		AccountTest.login(phone, number, "mima1");
		ListBox main = mainList(phone);
		phone.until(() -> titles(main).contains(title));

		phone.tap(R.id.gerenZhongxinLinearLayout);
		phone.screen(GerenZhongxinActivity.class);
		phone.tap(R.id.woFabudeCangpinLinearLayout);
		phone.screen(WoFabudeCangpinListActivity.class);
		ListBox list = phone.view(R.id.cangpinListBox);
		phone.until(() -> titles(list).contains(title));
		phone.longPressItem(list, item(list, title));
		phone.pick("删除藏品");
		phone.confirm("是否确认删除藏品？一旦删除则不能恢复。");
		// The new user owned only this item, so the list empties.
		phone.until(() -> list.getItems().isEmpty());

		// Back on the main list, the deleted item must disappear.
		phone.back();
		phone.back();
		phone.screen(MainActivity.class);
		phone.until(() -> !titles(main).contains(title));
	}

	@Test
	public void myFavouritesListAndRemoval() {
		int seller = Backend.register(Phone.newPhone(), "mima1", "卖家丁");
		String title = "收藏的壶" + System.nanoTime();
		int id = Backend.publishItem(seller, title, 7);
		Phone phone = loggedIn("收藏者");
		// The favourite is made through the backend for the user who has just logged in.
		Backend.call("shoucangCangpin", "yonghuAutoID", AppStore.yonghu.serverAutoID, "cangpinAutoID", id);
		phone.tap(R.id.gerenZhongxinLinearLayout);
		phone.screen(GerenZhongxinActivity.class);
		phone.tap(R.id.woShoucangdeCangpinListLinearLayout);
		phone.screen(WoShoucangdeCangpinListActivity.class);
		ListBox list = phone.view(R.id.cangpinListBox);
		phone.until(() -> titles(list).contains(title));
		// publishItem sets the price to 100, which shows as 100元.
		assertEquals("100元", item(list, title).jiage);
		phone.longPressItem(list, item(list, title));
		phone.pick("取消收藏");
		phone.confirm("是否确认取消收藏？一旦取消则不能恢复。");
		phone.until(() -> list.getItems().isEmpty());
		// The backend's favourites list for this user must be empty afterwards.
		assertEquals("[]", Backend.call("huoquWoShoucangdeCangpinLiebiao", "lastCangpinAutoID", 90000, "yonghuAutoID", AppStore.yonghu.serverAutoID));
	}

	@Test
	public void anotherUsersSpaceFollowUnfollowAndMessage() {
		int seller = Backend.register(Phone.newPhone(), "mima1", "卖家戊");
		String title = "戊的砚台" + System.nanoTime();
		Backend.publishItem(seller, title, 7);
		Phone phone = loggedIn("访客");
		ListBox main = mainList(phone);
		phone.until(() -> titles(main).contains(title));
		CangpinJiaoliuquCangpinCellView cell = (CangpinJiaoliuquCangpinCellView) main.getCellForItem(item(main, title));
		// Tapping the seller's name opens that seller's personal space.
		phone.tap(cell.findViewById(R.id.yonghuXingmingTextView));
		phone.screen(GerenKongjianActivity.class);
		ListBox items = phone.view(R.id.cangpinListBox);
		phone.until(() -> titles(items).contains(title));
		TextView toggle = phone.view(R.id.toggleJiaGuanzhuTextView);
		assertEquals("加关注", toggle.getText().toString());
		phone.tap(toggle);
		phone.confirm("已成功关注。");
		// The toggle's text flips with each tap.
		assertEquals("取消关注", toggle.getText().toString());
		phone.tap(toggle);
		phone.confirm("已取消关注。");
		// Not following reads back as AutoID 0.
		assertEquals("{\"AutoID\":0}", Backend.call("shifouGuanzhu", "yonghuAutoID", AppStore.yonghu.serverAutoID, "beiGuanzhuYonghuAutoID", seller));

		phone.tap(R.id.faZhanneixinTextView);
		phone.screen(LiaotianActivity.class);
		// Sending a message opens chat with the seller as the current chat friend.
		assertEquals(seller, AppStore.chattingHaoyou.yonghuAutoID);
	}
}
