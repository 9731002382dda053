package com.fenrinor.blueantique;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the program as a device would (the manifest's application class, then its launcher
 * activity) and writes the screen it shows to target/screen.png. Not part of the test run: the
 * README's start command runs it. With -DstoredLogin a user first registers at the backend, a
 * collection item is published, and the user logs in through the login screen, so that the start
 * finds a stored login.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		Phone phone = Phone.start();
		if (System.getProperty("storedLogin") != null) {
			String number = Phone.newPhone();
			int user = Backend.register(number, "mima", "藏友");
			Backend.publishItem(user, "青花缠枝莲纹瓶", 2, 1);
			AccountTest.login(phone, number, "mima");
			phone.screen(com.fenrinor.blueantique.activity.MainActivity.class);
			phone = Phone.start();
			com.prilevex.controls.ListBox items = phone.screen(com.fenrinor.blueantique.activity.MainActivity.class).findViewById(R.id.cangpinListBox);
			phone.until(() -> !items.getItems().isEmpty());
			CangpinTest.showItems(phone);
		}
		phone.settle();
		Activity screen = phone.screen();
		View root = screen.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream("target/screen.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Shown: " + screen.getClass().getSimpleName() + ", drawn to target/screen.png");
	}
}
