/*
 * End-to-end tests of the account flows against a local backend: registering with an SMS code and
 * an avatar, refused code requests, login and its refusals, password reset, and logout. Every test
 * uses a fresh number from Phone.newPhone. Other users are often registered directly through
 * Backend, and the app is then driven through Phone. The checks cover the screens, AppStore, the
 * state preferences and push status. login and loggedIn are also used by CangpinTest, so the
 * screen each one starts and ends on is part of its contract.
 */
package com.fenrinor.blueantique;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.fenrinor.blueantique.activity.DengluActivity;
import com.fenrinor.blueantique.activity.FuwuTiaokuanXieyiActivity;
import com.fenrinor.blueantique.activity.MainActivity;
import com.fenrinor.blueantique.activity.ShezhiActivity;
import com.fenrinor.blueantique.activity.ZhaohuiMima1Activity;
import com.fenrinor.blueantique.activity.ZhaohuiMima2Activity;
import com.fenrinor.blueantique.activity.ZhuceActivity;
import com.fenrinor.blueantique.domain.AppStore;
import com.prilevex.controls.ListBox;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;

/** Register, log in, reset the password and log out, as a user does them. */
public class AccountTest extends AppTest {
	/** From the login screen: fills the form and taps 登录. */
	static void login(Phone phone, String number, String password) {
		// The fields typed below belong to the login screen, so this helper must start there.
		phone.screen(DengluActivity.class);
		phone.type(R.id.shoujihaoEditText, number);
		phone.type(R.id.mimaEditText, password);
		phone.tap(R.id.dengluButton);
	}

	/** A fresh start, logged in as a new user; returns the user's AutoID. */
	static int loggedIn(Phone phone, String number, String nicheng) {
		// Registers with password mima1 through the backend; the login below must use the same
		// password.
		int id = Backend.register(number, "mima1", nicheng);
		login(phone, number, "mima1");
		phone.screen(MainActivity.class);
		// Waits until the categories have loaded into AppStore, so callers start from a filled
		// main screen.
		phone.until(() -> AppStore.cangpinFenleiList != null);
		return id;
	}

	/** From the login screen to the screen that asks a code for the phone, and asks it. */
	static void requestCode(Phone phone, int link, Class<? extends android.app.Activity> screen, String number) {
		phone.screen(DengluActivity.class);
		// link is the login-screen control that opens the target screen, for example zhuceButton
		// for registering or wangjimimaTextView for a password reset.
		phone.tap(link);
		phone.screen(screen);
		phone.type(R.id.shoujihaoEditText, number);
		phone.tap(R.id.huoquyanzhengmaCountdownButton);
	}

	@Test
	public void registerWithCodeAndAvatarThenUseTheApp() {
		String number = Phone.newPhone();
		Phone phone = Phone.start();
		phone.screen(DengluActivity.class);
		phone.tap(R.id.zhuceButton);
		phone.screen(ZhuceActivity.class);
		// Visits the terms screen and leaves it through its navigation view, which must land back
		// on registration.
		phone.tap(R.id.fuwuXieyiTextView);
		phone.screen(FuwuTiaokuanXieyiActivity.class);
		phone.navItem(R.id.daohangView, true, 0);
		phone.screen(ZhuceActivity.class);

		phone.type(R.id.shoujihaoEditText, number);
		phone.tap(R.id.huoquyanzhengmaCountdownButton);
		// The hint layout shows once a code has been sent; the code itself is then read back with
		// Phone.smsCode for the same number.
		phone.until(() -> phone.view(R.id.yanzhengmatishiLayout).getVisibility() == View.VISIBLE);
		phone.type(R.id.shoujihaoEditText1, Phone.smsCode(number));
		phone.tap(R.id.xiayibuTextView);
		// Step two of registration is a second layout on the same screen, so the test checks
		// visibility rather than the activity.
		phone.until(() -> phone.view(R.id.zhuce2LinearLayout).getVisibility() == View.VISIBLE);

		phone.tap(R.id.zhuceTouxiangContainer);
		// Chooses the album entry of the avatar menu and answers the picker with a photo.
		phone.pick("相册");
		phone.answerWithPhoto();
		phone.type(R.id.yonghumingEditText, "新藏友");
		phone.type(R.id.youxiangEditText, "xin@example.com");
		phone.type(R.id.shurumimaEditText, "mima2");
		phone.type(R.id.zaicishuruEditText, "mima2");
		phone.tap(R.id.zhuceButton);

		phone.screen(MainActivity.class);
		assertEquals("新藏友", AppStore.yonghu.nicheng);
		LinearLayout fenlei = phone.view(R.id.fenleiLinearLayout);
		phone.until(() -> fenlei.getChildCount() > 0);
		// Logs in through the backend with the new password to read the stored avatar URL.
		String answer = Backend.call("denglu", "yonghuming", number, "mima", "mima2");
		// The avatar must be saved as a .jpg under the files folder of the local test server.
		assertTrue(answer, answer.matches(".*\"TouxiangUrl\":\"http://127\\.0\\.0\\.1:8731/blueantique/files/[^\"]+\\.jpg\".*"));
	}

	@Test
	public void aRegisteredPhoneGetsNoCode() {
		String number = Phone.newPhone();
		// The number is registered before the app asks for it, so the code request must be
		// refused.
		Backend.register(number, "mima1", "老用户");
		Phone phone = Phone.start();
		requestCode(phone, R.id.zhuceButton, ZhuceActivity.class, number);
		phone.confirm("该手机号已注册");
		// No code was sent, so the code hint stays hidden.
		assertEquals(View.INVISIBLE, phone.view(R.id.yanzhengmatishiLayout).getVisibility());
		// With no code, tapping next is refused and registration stays on step one.
		phone.tap(R.id.xiayibuTextView);
		phone.confirm("请先获取验证码!");
		assertEquals(View.VISIBLE, phone.view(R.id.zhuce1LinearLayout).getVisibility());
	}

	@Test
	public void loginStoresTheUserAndShowsTheFirstPage() {
		String number = Phone.newPhone();
		int user = Backend.register(number, "mima1", "登录者");
		// One item in category 3 gives the first page at least one row to wait for.
		Backend.publishItem(user, "登录后可见的玉璧", 3);
		Phone phone = Phone.start();
		login(phone, number, "mima1");
		ListBox list = phone.screen(MainActivity.class).findViewById(R.id.cangpinListBox);
		phone.until(() -> !list.getItems().isEmpty());
		assertEquals(user, AppStore.yonghu.serverAutoID);
		// The default of false makes the check fail unless login actually stored isLoggedIn as
		// true.
		assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("state", Context.MODE_PRIVATE).getBoolean("isLoggedIn", false));
		assertFalse(JPushInterface.isPushStopped(RuntimeEnvironment.getApplication()));
	}

	@Test
	public void loginRefusalsKeepTheLoginScreen() {
		String number = Phone.newPhone();
		Backend.register(number, "mima1", "登录者");
		Phone phone = Phone.start();
		// An empty number, then an empty password, then a wrong password are each refused with
		// their own message, in this order.
		login(phone, "", "mima1");
		phone.confirm("请输入手机号。");
		login(phone, number, "");
		phone.confirm("请输入密码。");
		login(phone, number, "cuowu");
		phone.confirm("用户名或密码错误");
		// Once everything has settled, the app must still show the login screen and hold no user.
		phone.settle();
		assertTrue(phone.screen() instanceof DengluActivity);
		assertEquals(null, AppStore.yonghu);
	}

	@Test
	public void resetThePasswordBySms() {
		String number = Phone.newPhone();
		Backend.register(number, "jiumima", "忘记者");
		Phone phone = Phone.start();
		requestCode(phone, R.id.wangjimimaTextView, ZhaohuiMima1Activity.class, number);
		phone.until(() -> phone.view(R.id.yanzhengmatishiLayout).getVisibility() == View.VISIBLE);
		phone.type(R.id.yanzhengmaEditText, Phone.smsCode(number));
		phone.tap(R.id.xiayibuTextView);
		phone.screen(ZhaohuiMima2Activity.class);
		phone.type(R.id.mimaEditText, "xinmima");
		phone.type(R.id.zaiciMimaEditText, "xinmima");
		phone.tap(R.id.quedingTextView);
		// Confirming the reset message leads back to the login screen.
		phone.confirm("重设密码完成，请重新登录。");

		// The old password must now fail and the new one must succeed.
		login(phone, number, "jiumima");
		phone.confirm("用户名或密码错误");
		login(phone, number, "xinmima");
		phone.screen(MainActivity.class);
	}

	@Test
	public void resetRefusesAnUnknownPhoneAndAWrongCode() {
		String number = Phone.newPhone();
		Phone phone = Phone.start();
		requestCode(phone, R.id.wangjimimaTextView, ZhaohuiMima1Activity.class, number);
		// A code request for a number that is not registered is refused.
		phone.confirm("该手机号未注册");

		// The number is registered behind the app's back; tapping the code button on the same
		// screen then succeeds.
		Backend.register(number, "jiumima", "忘记者");
		phone.tap(R.id.huoquyanzhengmaCountdownButton);
		phone.until(() -> phone.view(R.id.yanzhengmatishiLayout).getVisibility() == View.VISIBLE);
		String code = Phone.smsCode(number);
		// Types a code certain to differ from the real one: 000000, or 111111 if 000000 is the
		// real code.
		phone.type(R.id.yanzhengmaEditText, code.equals("000000") ? "111111" : "000000");
		phone.tap(R.id.xiayibuTextView);
		// The wrong code is not checked at this step, and the app moves on to the new-password
		// screen.
		phone.screen(ZhaohuiMima2Activity.class);
		phone.type(R.id.mimaEditText, "xinmima");
		phone.type(R.id.zaiciMimaEditText, "xinmima2");
		phone.tap(R.id.quedingTextView);
		// Mismatched passwords are caught on the phone before the code is sent.
		phone.confirm("两次输入密码不一致。");
		phone.type(R.id.zaiciMimaEditText, "xinmima");
		phone.tap(R.id.quedingTextView);
		// With matching passwords, the server rejects the wrong code.
		phone.confirm("验证码错误");
	}

	@Test
	public void logoutForgetsTheLoginAndALaterLoginShowsEachCategoryOnce() {
		String number = Phone.newPhone();
		Phone phone = Phone.start();
		loggedIn(phone, number, "退出者");
		LinearLayout fenlei = phone.view(R.id.fenleiLinearLayout);
		phone.until(() -> fenlei.getChildCount() > 0);
		// The count of category cells before logout, compared again after the second login.
		int categories = fenlei.getChildCount();

		phone.tap(R.id.shezhiLinearLayout);
		phone.screen(ShezhiActivity.class);
		phone.tap(R.id.tuichuDengluTextView);
		phone.screen(DengluActivity.class);
		// The default of true makes the check fail unless logout stored isLoggedIn as false.
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("state", Context.MODE_PRIVATE).getBoolean("isLoggedIn", true));
		assertTrue(JPushInterface.isPushStopped(RuntimeEnvironment.getApplication()));

		login(phone, number, "mima1");
		phone.screen(MainActivity.class);
		// After the second login settles, the categories must not have been added again, so the
		// bar keeps its earlier count.
		phone.settle();
		assertEquals(categories, fenlei.getChildCount());
	}
}
