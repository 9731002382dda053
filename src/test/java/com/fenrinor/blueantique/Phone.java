package com.fenrinor.blueantique;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.fenrinor.blueantique.activity.MainActivity;
import com.fenrinor.blueantique.domain.AppStore;
import com.fenrinor.blueantique.logicmodel.ChatMessagePoller;
import com.prilevex.controls.ListBox;
import com.prilevex.dialog.DialogQueue;
import com.prilevex.lib.L;
import com.prilevex.operations.Operation;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Drives the app under Robolectric as a user does: starts it from its launcher, opens the screens
 * it starts, closes the ones it finishes, and waits for the backend stand-in's answers.
 */
public class Phone {
	private final ArrayList<ActivityController<? extends Activity>> screens = new ArrayList<>();
	/** Intents for other apps (camera, gallery), with the screen that asked. */
	public final ArrayList<Intent> external = new ArrayList<>();
	private Activity asker;

	/** A fresh start of the app as the launcher does it, with the app's static state of earlier runs cleared. */
	public static Phone start() {
		Backend.awaitServer();
		reset();
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		Phone phone = new Phone();
		phone.screens.add(Robolectric.buildActivity(MainActivity.class).setup());
		phone.settle();
		return phone;
	}

	/** Lets the answers still on their way arrive. */
	static void drain() {
		try {
			List<?> pending = (List<?>) get(com.prilevex.service.RequestContext.class, "pendingRequests");
			for (long end = System.currentTimeMillis() + 10000; !pending.isEmpty() && System.currentTimeMillis() < end; Thread.sleep(10))
				shadowOf(Looper.getMainLooper()).idle();
		} catch (ReflectiveOperationException | InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	static void reset() {
		try {
			for (Field f : AppStore.class.getDeclaredFields())
				clear(f);
			for (Class<?> c : new Class<?>[] { com.fenrinor.blueantique.activity.LiaotianActivity.class, com.fenrinor.blueantique.activity.PaimaipinCreateNewActivity.class,
					com.fenrinor.blueantique.activity.CangpinCreateNewActivity.class, com.fenrinor.blueantique.activity.ZhaohuiMima2Activity.class })
				for (Field f : c.getDeclaredFields())
					clear(f);
			set(DialogQueue.class, "instance", newInstance(DialogQueue.class));
			set(ChatMessagePoller.class, "instance", newInstance(ChatMessagePoller.class));
			set(L.class, "_waitBox", null);
			set(Operation.class, "runningOperation", null);
			((List<?>) get(com.prilevex.service.RequestContext.class, "pendingRequests")).clear();
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	private static void clear(Field f) throws IllegalAccessException {
		if (!Modifier.isStatic(f.getModifiers()) || Modifier.isFinal(f.getModifiers()))
			return;
		f.setAccessible(true);
		Class<?> t = f.getType();
		f.set(null, t == boolean.class ? false : t == int.class ? 0 : null);
	}

	private static Object newInstance(Class<?> c) throws ReflectiveOperationException {
		Constructor<?> ct = c.getDeclaredConstructor();
		ct.setAccessible(true);
		return ct.newInstance();
	}

	static void set(Class<?> c, String name, Object value) throws ReflectiveOperationException {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	static Object field(Object o, String name) throws ReflectiveOperationException {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	static Object get(Class<?> c, String name) throws ReflectiveOperationException {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(null);
	}

	// ---------------------------------------------------------------- screens

	public Activity screen() {
		return screens.get(screens.size() - 1).get();
	}

	/** Waits until the screen on top is of this class. */
	@SuppressWarnings("unchecked")
	public <T extends Activity> T screen(final Class<T> type) {
		until(() -> type.isInstance(screen()));
		return (T) screen();
	}

	public List<Activity> stack() {
		List<Activity> list = new ArrayList<>();
		for (ActivityController<? extends Activity> c : screens)
			list.add(c.get());
		return list;
	}

	private long lastStep = System.currentTimeMillis();

	/** Lets the app's clock run with the real one, runs what is due on the main thread and follows the screens started and finished. */
	public void step() {
		long now = System.currentTimeMillis();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, now - lastStep)));
		lastStep = now;
		Application app = RuntimeEnvironment.getApplication();
		Intent next;
		while ((next = shadowOf(app).getNextStartedActivity()) != null) {
			if (next.getComponent() == null) {
				external.add(next);
				asker = screen();
				continue;
			}
			try {
				Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
				ActivityController<? extends Activity> previous = screens.get(screens.size() - 1);
				previous.pause();
				screens.add(Robolectric.buildActivity(type, next).setup());
				if (!previous.get().isFinishing())
					previous.stop();
			} catch (ClassNotFoundException e) {
				throw new RuntimeException(e);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
		for (int i = screens.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> c = screens.get(i);
			if (c.get().isFinishing()) {
				boolean top = i == screens.size() - 1;
				if (top)
					c.pause();
				c.stop().destroy();
				screens.remove(i);
				if (top && !screens.isEmpty())
					screens.get(screens.size() - 1).restart().resume();
				shadowOf(Looper.getMainLooper()).idle();
				i = screens.size();
			}
		}
	}

	/** Steps until the condition holds, for at most 20 seconds. */
	public void until(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			step();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				fail("waited in vain; on screen: " + screen().getClass().getSimpleName() + ", dialog: " + dialogMessage());
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Steps for a while so that answers already on their way arrive. */
	public void settle() {
		long end = System.currentTimeMillis() + 400;
		while (System.currentTimeMillis() < end) {
			step();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Moves the clock on, for timers. */
	public void wait(Duration duration) {
		shadowOf(Looper.getMainLooper()).idleFor(duration);
		step();
	}

	// ---------------------------------------------------------------- input

	@SuppressWarnings("unchecked")
	public <T extends View> T view(int id) {
		View v = screen().findViewById(id);
		if (v == null && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing())
			v = ShadowDialog.getLatestDialog().findViewById(id);
		assertNotNull("no view " + id + " on " + screen().getClass().getSimpleName(), v);
		return (T) v;
	}

	public void type(int id, String text) {
		EditText edit = view(id);
		edit.setText(text);
	}

	public void tap(int id) {
		tap(view(id));
	}

	public void tap(View view) {
		assertEquals("not shown", true, view.isShown());
		view.performClick();
		step();
	}

	public void longPress(View view) {
		view.performLongClick();
		step();
	}

	/** Taps the cell that shows this item of a list where none of its buttons is, as a finger does. */
	public void tapItem(ListBox box, Object item) {
		View cell = revealCell(box, item);
		float[] at = plainPoint(cell);
		press(box, at[0], at[1], 0);
	}

	/** Holds a finger on the cell that shows this item of a list, where none of its buttons is. */
	public void longPressItem(ListBox box, Object item) {
		View cell = revealCell(box, item);
		float[] at = plainPoint(cell);
		press(box, at[0], at[1], 450);
	}

	/**
	 * A point of the view, in the window, over none of its clickable parts, and where the touch
	 * dispatcher's own search for a clickable view finds none either.
	 */
	private static float[] plainPoint(View view) {
		int[] c = new int[2];
		view.getLocationInWindow(c);
		float[] fractions = { 0.5f, 0.3f, 0.7f, 0.9f, 0.15f };
		for (float fy : fractions)
			for (float fx : fractions) {
				float x = c[0] + fx * view.getWidth(), y = c[1] + fy * view.getHeight();
				if (!overClickable(view, fx * view.getWidth(), fy * view.getHeight()) && !dispatcherFindsClickable(x, y))
					return new float[] { x, y };
			}
		return new float[] { c[0] + view.getWidth() / 2f, c[1] + view.getHeight() / 2f };
	}

	private static boolean dispatcherFindsClickable(float x, float y) {
		try {
			java.lang.reflect.Method find = com.prilevex.eventing.DirectionDispatcher.class.getDeclaredMethod("findClickableView", MotionEvent.class);
			find.setAccessible(true);
			long now = SystemClock.uptimeMillis();
			return find.invoke(com.prilevex.eventing.DirectionDispatcher.getInstance(), MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0)) != null;
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	private static boolean overClickable(View view, float x, float y) {
		if (view.isClickable())
			return true;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View child = ((ViewGroup) view).getChildAt(i);
				float cx = x - child.getLeft(), cy = y - child.getTop();
				if (child.getVisibility() == View.VISIBLE && cx >= 0 && cy >= 0 && cx <= child.getWidth() && cy <= child.getHeight() && overClickable(child, cx, cy))
					return true;
			}
		return false;
	}

	/** Touches a view inside a container that handles the touches itself, for holdMillis. */
	public void touch(View container, View target, long holdMillis) {
		assertNotNull("nothing to touch", target);
		int[] c = new int[2];
		target.getLocationInWindow(c);
		press(container, c[0] + target.getWidth() / 2f, c[1] + target.getHeight() / 2f, holdMillis);
	}

	/** A finger down and up at a point of the window, held for holdMillis. */
	private void press(View inWindow, float x, float y, long holdMillis) {
		View window = inWindow.getRootView();
		long down = SystemClock.uptimeMillis();
		window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		if (holdMillis > 0)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMillis));
		window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		step();
	}

	/** Scrolls the list until the middle of the item's cell is on screen; returns the cell. */
	public View revealCell(ListBox box, Object item) {
		android.widget.ListView list = box.getListView();
		int index = box.getItems().indexOf(item);
		assertTrue("no item " + item, index >= 0);
		until(() -> {
			View cell = box.getCellForItem(item);
			if (cell != null && cell.getParent() == list) {
				int middle = cell.getTop() + cell.getHeight() / 2;
				if (middle >= 0 && middle <= list.getHeight())
					return true;
			}
			list.scrollListBy(index + list.getHeaderViewsCount() > list.getFirstVisiblePosition() ? list.getHeight() / 3 : -list.getHeight() / 3);
			return false;
		});
		return box.getCellForItem(item);
	}

	/** Drags a finger from right to left across the view, as a swipe to the next page does. */
	public void swipeLeft(View view) {
		int[] c = new int[2];
		view.getLocationInWindow(c);
		drag(view, c[0] + view.getWidth() * 0.8f, c[1] + view.getHeight() / 2f, -view.getWidth() * 0.6f, 0);
	}

	/** Drags a finger down the list from its top, as a pull to refresh does. */
	public void pullDown(ListBox box) {
		android.widget.ListView list = box.getListView();
		until(() -> {
			list.scrollListBy(-list.getHeight());
			return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= 0;
		});
		int[] c = new int[2];
		box.getLocationInWindow(c);
		drag(box, c[0] + box.getWidth() / 2f, c[1] + 5, 0, 300);
	}

	/** A finger down at a point of the window, moved by dx, dy in steps of 10 pixels, then up. */
	private void drag(View inWindow, float x, float y, float dx, float dy) {
		View window = inWindow.getRootView();
		int steps = (int) (Math.max(Math.abs(dx), Math.abs(dy)) / 10);
		long down = SystemClock.uptimeMillis();
		window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= steps; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x + dx * i / steps, y + dy * i / steps, 0));
		}
		window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + dx, y + dy, 0));
		step();
	}

	/** Scrolls the list to its end and taps the row that loads the next page. */
	public void nextPage(ListBox box) {
		android.widget.ListView list = box.getListView();
		until(() -> {
			list.scrollListBy(list.getHeight() / 2);
			return find(box, com.prilevex.controls.DefaultPagintionView.class) != null;
		});
		touch(box, find(box, com.prilevex.controls.DefaultPagintionView.class), 0);
	}

	/** Picks an entry of the list dialog on screen by its text. */
	public void pick(String text) {
		until(() -> dialog() != null && find(dialog().getWindow().getDecorView(), ListBox.class) != null);
		ListBox box = find(dialog().getWindow().getDecorView(), ListBox.class);
		for (Object item : box.getItems())
			if (text.equals(item.toString())) {
				tapItem(box, item);
				return;
			}
		fail("no entry " + text);
	}

	/** The first view of this class under root. */
	@SuppressWarnings("unchecked")
	public static <T extends View> T find(View root, Class<T> type) {
		if (type.isInstance(root))
			return (T) root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}

	/** The IME action of a field, as its keyboard's action key sends it. */
	public void imeAction(int id, int action) {
		TextView field = view(id);
		field.onEditorAction(action);
		step();
	}

	public void imeSearch(int id) {
		imeAction(id, EditorInfo.IME_ACTION_SEARCH);
	}

	/** Enter, pressed and released, as a hardware or soft keyboard sends it. */
	public void enter(int id) {
		View v = view(id);
		v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		step();
	}

	public void back() {
		screen().onBackPressed();
		step();
	}

	/** A title-bar item: left or right, by its place. */
	public void navItem(int navId, boolean left, int index) {
		ViewGroup nav = view(navId);
		ViewGroup container = nav.findViewById(left ? R.id.zuoceContainer : R.id.youceContainer);
		tap(container.getChildAt(index));
	}

	/** Answers the gallery's pick with a small JPEG photo, as the gallery app would. */
	public void answerWithPhoto() {
		try {
			File photo = File.createTempFile("photo", ".jpg");
			Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
			FileOutputStream out = new FileOutputStream(photo);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			until(() -> !external.isEmpty());
			answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		} catch (java.io.IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** Answers the last request to another app (camera, gallery) as that app would. */
	public void answer(int resultCode, Intent data) {
		Intent request = external.remove(external.size() - 1);
		shadowOf(asker).receiveResult(request, resultCode, data);
		step();
	}

	// ---------------------------------------------------------------- dialogs

	public AlertDialog dialog() {
		android.app.Dialog d = ShadowDialog.getLatestDialog();
		return d instanceof AlertDialog && d.isShowing() ? (AlertDialog) d : null;
	}

	public String dialogMessage() {
		AlertDialog d = dialog();
		return d == null ? null : String.valueOf(shadowOf(d).getMessage());
	}

	/** Waits for a dialog with this message and confirms it. */
	public void confirm(String message) {
		until(() -> message.equals(dialogMessage()));
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		step();
	}

	/**
	 * The device's media store, as far as handing a file to the camera needs it: a scanned file
	 * gets a content URI that names the file.
	 */
	public static class MediaStoreProvider extends android.content.ContentProvider {
		@Override
		public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
			android.os.Bundle out = new android.os.Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/file").buildUpon().appendQueryParameter("path", arg).build());
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public android.database.Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, android.content.ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, android.content.ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}

	/** Answers the camera's request with a small JPEG written where it was asked to. */
	public void answerWithCameraPhoto() {
		try {
			until(() -> !external.isEmpty());
			Intent camera = external.get(external.size() - 1);
			assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
			Uri output = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
			String path = output.getScheme().equals("file") ? output.getPath() : output.getQueryParameter("path");
			FileOutputStream out = new FileOutputStream(path);
			out.write(Backend.photo());
			out.close();
			answer(Activity.RESULT_OK, null);
		} catch (java.io.IOException e) {
			throw new RuntimeException(e);
		}
	}

	// ---------------------------------------------------------------- the backend

	/** The last code the backend's SMS stand-in logged for this phone. */
	public static String smsCode(String phone) {
		try {
			String log = new String(Files.readAllBytes(new File("target/backend.log").toPath()), StandardCharsets.UTF_8);
			Matcher m = Pattern.compile("短信验证码 " + phone + " (\\d{6})").matcher(log);
			String code = null;
			while (m.find())
				code = m.group(1);
			assertNotNull("no code for " + phone, code);
			return code;
		} catch (java.io.IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** A phone number no earlier run has used. */
	public static String newPhone() {
		return "13" + String.format("%09d", (System.nanoTime() / 1000) % 1000000000L);
	}
}
