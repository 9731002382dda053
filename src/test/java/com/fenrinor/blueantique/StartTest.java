package com.fenrinor.blueantique;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenrinor.blueantique.activity.DengluActivity;
import com.fenrinor.blueantique.activity.MainActivity;
import com.fenrinor.blueantique.cellviewmodel.CangpinJiaoliuquCangpinCellVM;
import com.prilevex.controls.ListBox;

import org.junit.Test;

public class StartTest extends AppTest {
	@Test
	public void freshInstallOpensLogin() {
		Phone phone = Phone.start();
		phone.screen(DengluActivity.class);
	}

	@Test
	public void storedLoginShowsFirstPageOfItems() {
		String number = Phone.newPhone();
		int user = Backend.register(number, "mima1", "启动者");
		Backend.publishItem(user, "启动测试青花瓶", 2);

		Phone phone = Phone.start();
		phone.screen(DengluActivity.class);
		phone.type(R.id.shoujihaoEditText, number);
		phone.type(R.id.mimaEditText, "mima1");
		phone.tap(R.id.dengluButton);
		phone.screen(MainActivity.class);

		// The next start logs in by itself with what the login stored.
		phone = Phone.start();
		ListBox list = phone.screen(MainActivity.class).findViewById(R.id.cangpinListBox);
		phone.until(() -> !list.getItems().isEmpty());
		assertEquals("启动测试青花瓶", ((CangpinJiaoliuquCangpinCellVM) list.getItems().get(0)).lm.biaoti);
		phone.settle();
		assertFalse(phone.screen() instanceof DengluActivity);
	}
}
