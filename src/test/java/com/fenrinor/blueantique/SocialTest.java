/*
 * Tests following, followers, contacts, chat, the local friend and message store, and the
 * collectors' circle, mostly with two or more registered users. Backend calls seed follows,
 * messages, posts and comments, and the Phone then finds them in ListBox items, which are cell
 * view models read straight from the list rather than from views. The helpers person, names and
 * post search those items by name or text, and chatWith, showTab and expand turn a row or tab into
 * a touch. One test runs XiaoxiStorage alone against fixed ids, checking how records are merged
 * and paged.
 */
package com.fenrinor.blueantique;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrinor.blueantique.activity.CangyouquanCreateNewActivity;
import com.fenrinor.blueantique.activity.CangyouquanListActivity;
import com.fenrinor.blueantique.activity.GerenZhongxinActivity;
import com.fenrinor.blueantique.activity.GuanzhuwodeActivity;
import com.fenrinor.blueantique.activity.LiaotianActivity;
import com.fenrinor.blueantique.activity.TongxunluActivity;
import com.fenrinor.blueantique.activity.WoguanzhudeActivity;
import com.fenrinor.blueantique.cellview.CangyouquanCellView;
import com.fenrinor.blueantique.cellview.GuanzhuCellView;
import com.fenrinor.blueantique.cellviewmodel.CangyouquanCellVM;
import com.fenrinor.blueantique.cellviewmodel.CangyouquanPinglunCellVM;
import com.fenrinor.blueantique.cellviewmodel.GuanzhuCellVM;
import com.fenrinor.blueantique.cellviewmodel.HaoyouCellVM;
import com.fenrinor.blueantique.cellviewmodel.XiaoxiLeftCellVM;
import com.fenrinor.blueantique.cellviewmodel.XiaoxiRightCellVM;
import com.fenrinor.blueantique.domain.AppStore;
import com.fenrinor.blueantique.logicmodel.HaoyouLM;
import com.fenrinor.blueantique.logicmodel.XiaoxiLM;
import com.fenrinor.blueantique.storage.XiaoxiStorage;
import com.fenrinor.blueantique.view.CheckButton;
import com.fenrinor.blueantique.view.ImageCluster;
import com.prilevex.DateTime;
import com.prilevex.controls.ListBox;
import com.prilevex.lib.L;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;

/** Follows and followers, contacts and chat, and the collectors' circle, with two users or more. */
public class SocialTest extends AppTest {
	static GuanzhuCellVM person(ListBox list, String name) {
		// Casts every item to GuanzhuCellVM, so it fits only follow lists; a missing name fails
		// the test with an AssertionError.
		for (Object item : list.getItems())
			if (((GuanzhuCellVM) item).lm.name.equals(name))
				return (GuanzhuCellVM) item;
		throw new AssertionError("no " + name);
	}

	/** Taps the chat button of a person's row and waits for the chat. */
	static void chatWith(Phone phone, ListBox list, String name) {
		// revealCell brings the row into view so its chat button can be touched.
		GuanzhuCellView cell = (GuanzhuCellView) phone.revealCell(list, person(list, name));
		phone.touch(list, cell.findViewById(R.id.faZhanneixinImageBox), 0);
		phone.screen(LiaotianActivity.class);
	}

	static ArrayList<String> names(ListBox list) {
		ArrayList<String> names = new ArrayList<>();
		for (Object item : list.getItems())
			names.add(item instanceof GuanzhuCellVM ? ((GuanzhuCellVM) item).lm.name : ((HaoyouCellVM) item).name);
		return names;
	}

	static void follow(int follower, int followed) {
		Backend.call("cangyouGuanzhu", "yonghuAutoID", follower, "beiGuanzhuYonghuAutoID", followed);
	}

	static void send(int from, int to, String text) {
		Backend.call("fasongLiaotianJilu", "fromYonghuAutoID", from, "toYonghuAutoID", to, "neirong", text, "leixing", 0);
	}

	static void openFromCentre(Phone phone, int row) {
		phone.tap(R.id.gerenZhongxinLinearLayout);
		phone.screen(GerenZhongxinActivity.class);
		phone.tap(row);
	}

	@Test
	public void peopleIFollowCanBeUnfollowedOrMessaged() {
		// The last five digits of nanoTime keep names apart between runs while staying short
		// enough for name searches.
		String a = "关注甲" + System.nanoTime() % 100000, b = "关注乙" + System.nanoTime() % 100000;
		int idA = Backend.register(Phone.newPhone(), "mima1", a), idB = Backend.register(Phone.newPhone(), "mima1", b);
		Phone phone = Phone.start();
		int me = AccountTest.loggedIn(phone, Phone.newPhone(), "粉丝");
		follow(me, idA);
		follow(me, idB);
		openFromCentre(phone, R.id.woguanzhudeLinearLayout);
		phone.screen(WoguanzhudeActivity.class);
		ListBox list = phone.view(R.id.listBox);
		phone.until(() -> names(list).contains(a) && names(list).contains(b));
		phone.longPressItem(list, person(list, a));
		phone.pick("取消关注");
		phone.confirm("是否确认取消关注？一旦取消则不能恢复。");
		phone.until(() -> !names(list).contains(a));
		// Once the follow is gone the backend answers an AutoID of 0.
		assertEquals("{\"AutoID\":0}", Backend.call("shifouGuanzhu", "yonghuAutoID", me, "beiGuanzhuYonghuAutoID", idA));

		chatWith(phone, list, b);
		// Opening a chat sets AppStore.chattingHaoyou to the person tapped.
		assertEquals(idB, AppStore.chattingHaoyou.yonghuAutoID);
	}

	@Test
	public void myFollowersCanBeMessaged() {
		String a = "追随者" + System.nanoTime() % 100000;
		int idA = Backend.register(Phone.newPhone(), "mima1", a);
		Phone phone = Phone.start();
		int me = AccountTest.loggedIn(phone, Phone.newPhone(), "被关注者");
		follow(idA, me);
		openFromCentre(phone, R.id.guanzhuwodeLinearLayout);
		phone.screen(GuanzhuwodeActivity.class);
		ListBox list = phone.view(R.id.listBox);
		// The list must hold exactly the one follower, not merely contain them.
		phone.until(() -> names(list).equals(java.util.Collections.singletonList(a)));
		chatWith(phone, list, a);
		assertEquals(idA, AppStore.chattingHaoyou.yonghuAutoID);
	}

	/** The contacts screen with its tabs: 0 messages, 1 friends. */
	static void showTab(Phone phone, int index) {
		ViewGroup bar = phone.view(R.id.bottomContainer);
		ArrayList<CheckButton> tabs = new ArrayList<>();
		// Only CheckButton children count as tabs, so other views in the bar do not shift the
		// index.
		for (int i = 0; i < bar.getChildCount(); i++)
			if (bar.getChildAt(i) instanceof CheckButton)
				tabs.add((CheckButton) bar.getChildAt(i));
		phone.touch(bar, tabs.get(index), 0);
	}

	@Test
	public void contactsSyncFriendsSearchThemAndShowConversations() {
		String a = "好友甲" + System.nanoTime() % 100000, b = "好友乙" + System.nanoTime() % 100000;
		int idA = Backend.register(Phone.newPhone(), "mima1", a), idB = Backend.register(Phone.newPhone(), "mima1", b);
		Phone phone = Phone.start();
		int me = AccountTest.loggedIn(phone, Phone.newPhone(), "联系人");
		// Following each other both ways makes both users friends in the contacts list.
		for (int other : new int[] { idA, idB }) {
			follow(me, other);
			follow(other, me);
		}
		phone.tap(R.id.tongxunluLinearLayout);
		phone.screen(TongxunluActivity.class);
		showTab(phone, 1);
		ListBox friends = phone.view(R.id.haoyouListBox);
		phone.until(() -> names(friends).contains(a) && names(friends).contains(b));
		phone.type(R.id.chaxunHaoyouEditText, "好友甲");
		phone.imeSearch(R.id.chaxunHaoyouEditText);
		// The search leaves only the matching friend.
		assertEquals(java.util.Collections.singletonList(a), names(friends));

		send(idB, me, "在吗？");
		// Twenty seconds pass before the messages tab is shown, giving the message sent on the
		// backend time to reach the phone.
		phone.wait(Duration.ofSeconds(20));
		showTab(phone, 0);
		ListBox conversations = phone.view(R.id.xiaoxiListBox);
		phone.until(() -> names(conversations).contains(b));
		HaoyouCellVM row = null;
		for (Object item : conversations.getItems())
			if (((HaoyouCellVM) item).name.equals(b))
				row = (HaoyouCellVM) item;
		// The conversation row shows the last message.
		assertEquals("在吗？", row.xiaoxiNeirong);
		phone.tapItem(conversations, row);
		phone.screen(LiaotianActivity.class);
		ListBox chat = phone.view(R.id.listBox);
		phone.until(() -> chat.getItems().size() == 1);
		// Received messages are XiaoxiRightCellVM items, while the user's own appear as
		// XiaoxiLeftCellVM below.
		assertEquals("在吗？", ((XiaoxiRightCellVM) chat.getItems().get(0)).neirong);
	}

	@Test
	public void chatSendsReceivesCountsUnreadAndPagesBack() {
		String a = "聊友" + System.nanoTime() % 100000;
		int idA = Backend.register(Phone.newPhone(), "mima1", a);
		Phone phone = Phone.start();
		int me = AccountTest.loggedIn(phone, Phone.newPhone(), "聊天者");
		follow(me, idA);
		openFromCentre(phone, R.id.woguanzhudeLinearLayout);
		ListBox people = phone.screen(WoguanzhudeActivity.class).findViewById(R.id.listBox);
		phone.until(() -> names(people).contains(a));
		chatWith(phone, people, a);

		phone.type(R.id.xiaoxiEditText, "  你好  ");
		phone.enter(R.id.xiaoxiEditText);
		ListBox chat = phone.view(R.id.listBox);
		phone.until(() -> chat.getItems().size() == 1);
		// Surrounding spaces are trimmed before sending, so "  你好  " arrives as "你好".
		assertEquals("你好", ((XiaoxiLeftCellVM) chat.getItems().get(0)).neirong);
		assertTrue(Backend.call("huoquLiaotianJilu", "fromYonghuAutoID", idA, "autoID", 0).contains("你好"));
		phone.enter(R.id.xiaoxiEditText);
		// Sending an empty field is refused with a prompt.
		phone.confirm("请输入聊天内容。");

		for (int i = 1; i <= 24; i++)
			send(idA, me, "回复" + i);
		phone.wait(Duration.ofSeconds(20));
		// 1 sent plus 24 received makes 25 items, with the newest, "回复24", at index 0.
		phone.until(() -> chat.getItems().size() == 25);
		assertEquals("回复24", ((XiaoxiRightCellVM) chat.getItems().get(0)).neirong);

		phone.back();
		phone.back();
		phone.screen(GerenZhongxinActivity.class);
		TextView badge = phone.view(R.id.xiaoxi_tiaoshuTextView);
		assertEquals(View.VISIBLE, badge.getVisibility());
		// After leaving the chat, the 24 received messages count as unread on the centre's badge.
		assertEquals("24", badge.getText().toString());
		phone.tap(R.id.xiaoxiliebiaoLinearLayout);
		phone.screen(TongxunluActivity.class);
		ListBox conversations = phone.view(R.id.xiaoxiListBox);
		phone.until(() -> names(conversations).contains(a));
		phone.back();
		phone.screen(GerenZhongxinActivity.class);
		// Opening the conversations list clears the badge.
		assertEquals(View.GONE, badge.getVisibility());

		// A new chat shows the newest 20 stored messages and pages back to the rest.
		phone.tap(R.id.xiaoxiliebiaoLinearLayout);
		phone.screen(TongxunluActivity.class);
		ListBox rows = phone.view(R.id.xiaoxiListBox);
		phone.until(() -> names(rows).contains(a));
		phone.tapItem(rows, rows.getItems().get(names(rows).indexOf(a)));
		ListBox history = phone.screen(LiaotianActivity.class).findViewById(R.id.listBox);
		// A freshly opened chat loads 20 messages; one more page brings the other 5, for 25.
		phone.until(() -> history.getItems().size() == 20);
		phone.nextPage(history);
		phone.until(() -> history.getItems().size() == 25);
	}

	@Test
	public void theLocalStoreKeepsFriendsAndMessagesApart() {
		Phone.start();
		HaoyouLM friend = new HaoyouLM();
		friend.myAutoID = 1;
		friend.yonghuAutoID = 2;
		friend.name = "旧名";
		friend.shifouHaoyou = true;
		// Two saves with the same myAutoID and yonghuAutoID hit one record, so the second gets the
		// first one's autoID.
		XiaoxiStorage.saveHaoyou(friend);
		HaoyouLM again = new HaoyouLM();
		again.myAutoID = 1;
		again.yonghuAutoID = 2;
		again.name = "新名";
		again.shifouDuihua = true;
		again.xiaoxiNeirong = "留言";
		XiaoxiStorage.saveHaoyou(again);
		assertEquals(friend.autoID, again.autoID);

		HaoyouLM synced = new HaoyouLM();
		synced.myAutoID = 1;
		synced.yonghuAutoID = 2;
		synced.name = "同步名";
		// The update changes the name but keeps the flags and message already stored, even though
		// synced leaves them unset.
		XiaoxiStorage.updateHaoyou(synced);
		HaoyouLM stored = XiaoxiStorage.getHaoyouByYonghuAutoID(1, 2);
		assertEquals("同步名", stored.name);
		assertTrue(stored.shifouHaoyou && stored.shifouDuihua);
		assertEquals("留言", stored.xiaoxiNeirong);
		// Friends are found by name fragment: "同步" matches "同步名", "别人" matches nothing.
		assertEquals(1, XiaoxiStorage.getShijiHaoyous(1, "同步").size());
		assertEquals(0, XiaoxiStorage.getShijiHaoyous(1, "别人").size());
		// Records belong to their owner: user 2 has no record for user 1.
		assertEquals(null, XiaoxiStorage.getHaoyouByYonghuAutoID(2, 1));

		for (int i = 1; i <= 3; i++) {
			XiaoxiLM message = new XiaoxiLM();
			message.serverAutoID = 10 + i;
			// Message 2 goes from user 1 to 2, messages 1 and 3 from 2 to 1; each is saved twice
			// to check duplicates.
			message.fromYonghuAutoID = i == 2 ? 1 : 2;
			message.toYonghuAutoID = i == 2 ? 2 : 1;
			message.fromXingming = i == 2 ? "我" : "旧名";
			message.neirong = "第" + i + "条";
			message.createTime = DateTime.getNow();
			XiaoxiStorage.saveXiaoxi(message);
			XiaoxiStorage.saveXiaoxi(message);
		}
		// Arguments are owner, friend, offset and count; newest come first, so offset 0 gives 第3条
		// then 第2条.
		ArrayList<XiaoxiLM> page = XiaoxiStorage.getXiaoxisOfHaoyou(1, 2, 0, 2);
		assertEquals("第3条", page.get(0).neirong);
		assertEquals("第2条", page.get(1).neirong);
		assertTrue(page.get(1).isSentByMe);
		// Offset 2 leaves one message, so the duplicate saves kept 3 messages, not 6.
		assertEquals(1, XiaoxiStorage.getXiaoxisOfHaoyou(1, 2, 2, 2).size());
		// Only the two messages sent to user 1 count as unread.
		assertEquals(2, XiaoxiStorage.getXiaoxisWeiduTiaoshu(1));
		XiaoxiStorage.updateXiaoxis(2, "改名", "http://u");
		// Renaming sender 2 changes the name on their messages; the newest, 第3条, now shows "改名".
		assertEquals("改名", XiaoxiStorage.getXiaoxisOfHaoyou(1, 2, 0, 1).get(0).fromXingming);
		XiaoxiStorage.updateXiaoxiZhuangtai(1);
		// Marking user 1's messages read drops the unread count to 0.
		assertEquals(0, XiaoxiStorage.getXiaoxisWeiduTiaoshu(1));
	}

	@Test
	public void theCirclesFeedCommentsDeletionsChatAndNewPosts() {
		String a = "圈友" + System.nanoTime() % 100000;
		int idA = Backend.register(Phone.newPhone(), "mima1", a);
		String theirs = "圈友的动态" + System.nanoTime();
		// Keeps only the digits of the answer as the post id, for example {"AutoID":57} gives 57,
		// so the answer must carry one number.
		int post = Integer.parseInt(Backend.call("shangchuanCangyouquan", "yonghuAutoID", idA, "miaoshu", theirs).replaceAll("\\D", ""));
		Backend.call("uploadFileInCangyouquan", Backend.photo(), "cangyouquanAutoID", post, "ext", "jpg");
		Backend.call("tianjiaPinglunInCangyouquan", "yonghuAutoID", idA, "beipinglunrenAutoID", idA, "cangyouquanAutoID", post, "pinglunAutoID", 0, "neirong", "沙发");
		Phone phone = Phone.start();
		AccountTest.loggedIn(phone, Phone.newPhone(), "圈中人");
		L.push(CangyouquanListActivity.class);
		phone.screen(CangyouquanListActivity.class);
		ListBox feed = phone.view(R.id.listBox);
		phone.until(() -> post(feed, theirs) != null);
		CangyouquanCellVM vm = post(feed, theirs);
		assertEquals(1, vm.pingluns.size());
		CangyouquanPinglunCellVM theirComment = vm.pingluns.get(0);

		CangyouquanCellView cell = (CangyouquanCellView) phone.revealCell(feed, vm);
		// The comment icon shows the comment field; sending hides it again.
		phone.touch(feed, cell.findViewById(R.id.pinglunImageView), 0);
		assertEquals(View.VISIBLE, phone.view(R.id.pinlunEditText).getVisibility());
		phone.type(R.id.pinlunEditText, "好看");
		phone.enter(R.id.pinlunEditText);
		phone.until(() -> vm.pingluns.size() == 2);
		assertEquals(View.GONE, phone.view(R.id.pinlunEditText).getVisibility());
		assertTrue(Backend.call("huoquCangyouquanPinglun", "cangyouquanAutoID", post).contains("好看"));
		// Commenting on a collapsed post opens it with the comment made before.
		assertTrue(feed.getItems().contains(theirComment));

		// The comment field hides with the keyboard.
		phone.touch(feed, phone.revealCell(feed, vm).findViewById(R.id.pinglunImageView), 0);
		View root = phone.view(R.id.cangyouquanKeyBroadLayout);
		// Shrinking the root to half its height and then doubling it back, for example 800 to 400
		// and back to 800, mimics the keyboard opening and closing.
		root.layout(0, 0, root.getWidth(), root.getHeight() / 2);
		root.layout(0, 0, root.getWidth(), root.getHeight() * 2);
		assertEquals(View.GONE, phone.view(R.id.pinlunEditText).getVisibility());

		phone.longPressItem(feed, vm);
		phone.pick("删除");
		// The post belongs to the other user, so deleting it is refused.
		phone.confirm("只能删除自己发布的动态。");
		expand(phone, feed, vm, theirComment);
		phone.longPressItem(feed, theirComment);
		phone.pick("删除评论");
		phone.confirm("只能删除自己发布的评论。");

		phone.touch(feed, phone.revealCell(feed, vm).findViewById(R.id.liaotianImageView), 0);
		phone.screen(LiaotianActivity.class);
		assertEquals(idA, AppStore.chattingHaoyou.yonghuAutoID);
		phone.back();

		phone.screen(CangyouquanListActivity.class);
		// The first navigation item opens a new post; on that screen it submits, and an empty
		// summary is refused.
		phone.navItem(R.id.daohangView, false, 0);
		phone.screen(CangyouquanCreateNewActivity.class);
		phone.navItem(R.id.daohangView, false, 0);
		phone.confirm("请输入简介。");
		String mine = "我的新动态" + System.nanoTime();
		phone.type(R.id.jianjieEditText, mine);
		phone.tap(R.id.tianjiaTupianButton);
		phone.pick("拍照");
		phone.answerWithCameraPhoto();
		ImageCluster photos = phone.view(R.id.tupianImageCluster);
		// The camera photo shows as one thumbnail in the cluster before the post is submitted.
		phone.until(() -> photos.getChildCount() == 1);
		phone.navItem(R.id.daohangView, false, 0);
		phone.screen(CangyouquanListActivity.class);
		phone.until(() -> post(feed, mine) != null);
		CangyouquanCellVM minePost = post(feed, mine);
		assertEquals(1, minePost.tupians.size());

		phone.longPressItem(feed, minePost);
		phone.pick("删除");
		phone.confirm("是否确认删除？一旦删除则不能恢复。");
		phone.until(() -> post(feed, mine) == null);

		// Reloaded, the comment made here carries its server id and can be deleted.
		CangyouquanCellVM reloaded = post(feed, theirs);
		// Index 1 is the comment made here, after the other user's first comment.
		CangyouquanPinglunCellVM myComment = reloaded.pingluns.get(1);
		assertEquals("好看", myComment.neirong);
		expand(phone, feed, reloaded, myComment);
		// The deleted post stays gone when the feed is built again.
		assertTrue(post(feed, mine) == null);
		phone.longPressItem(feed, myComment);
		phone.pick("删除评论");
		phone.confirm("是否确认删除评论？一旦删除则不能恢复。");
		phone.until(() -> !feed.getItems().contains(myComment));
		assertTrue(!Backend.call("huoquCangyouquanPinglun", "cangyouquanAutoID", post).contains("好看"));
	}

	/** Taps the post's 展开 until the comment shows under it. */
	static void expand(Phone phone, ListBox feed, CangyouquanCellVM vm, CangyouquanPinglunCellVM comment) {
		phone.until(() -> {
			// Taps 展开 only while the comment is missing, and checks again after each tap.
			if (feed.getItems().contains(comment))
				return true;
			phone.touch(feed, phone.revealCell(feed, vm).findViewById(R.id.zhankaiImageView), 0);
			return feed.getItems().contains(comment);
		});
	}

	static CangyouquanCellVM post(ListBox feed, String text) {
		// Skips items that are not posts; returns null when no post has that text.
		for (Object item : feed.getItems())
			if (item instanceof CangyouquanCellVM && ((CangyouquanCellVM) item).neirong.equals(text))
				return (CangyouquanCellVM) item;
		return null;
	}
}
