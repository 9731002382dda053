package com.fenrinor.blueantique;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Requests to the backend stand-in made beside the app, to set up what other users did. */
public class Backend {
	static final String BASE = "http://127.0.0.1:8731/blueantique/";
	private static boolean isUp;

	/** Waits for the server the build starts beside the tests to take connections. */
	static void awaitServer() {
		for (long end = System.currentTimeMillis() + 15000; !isUp && System.currentTimeMillis() < end;) {
			try (java.net.Socket socket = new java.net.Socket("127.0.0.1", 8731)) {
				isUp = true;
			} catch (IOException e) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException ie) {
					throw new RuntimeException(ie);
				}
			}
		}
	}

	/** Sends a request; arguments are name, value pairs. Returns the body of a 200 answer. */
	public static String call(String name, Object... args) {
		return call(name, new byte[0], args);
	}

	public static String call(String name, byte[] body, Object... args) {
		awaitServer();
		try {
			StringBuilder q = new StringBuilder();
			for (int i = 0; i < args.length; i += 2)
				q.append(i == 0 ? "?" : "&").append(args[i]).append('=').append(URLEncoder.encode(String.valueOf(args[i + 1]), "UTF-8"));
			HttpURLConnection c = (HttpURLConnection) new URL(BASE + name + q).openConnection();
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			OutputStream out = c.getOutputStream();
			out.write(body);
			out.close();
			int status = c.getResponseCode();
			InputStream in = status == 200 ? c.getInputStream() : c.getErrorStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			if (in != null)
				in.transferTo(bytes);
			String text = bytes.toString(StandardCharsets.UTF_8);
			assertEquals(name + ": " + text, 200, status);
			return text;
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	static int id(String json) {
		Matcher m = Pattern.compile("\"AutoID\":(\\d+)").matcher(json);
		m.find();
		return Integer.parseInt(m.group(1));
	}

	/** Registers a user with a phone number of its own; returns the user's AutoID. */
	public static int register(String phone, String password, String nicheng) {
		call("huoquZhuceYanzhengma", "shoujihao", phone);
		return id(call("zhuce", new byte[0], "shoujihao", phone, "mima", password, "nicheng", nicheng, "youxiang", "", "yanzhengma", Phone.smsCode(phone), "ext", "jpg"));
	}

	/** A small JPEG photo. */
	public static byte[] photo() {
		android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	/** Publishes a collection item of a user in a category; returns its AutoID. */
	public static int publishItem(int user, String name, int fenlei) {
		return id(call("shangchuanCangpin", "yonghuAutoID", user, "niandai", "清代", "guige", "高20cm", "mingcheng", name, "miaoshu", name + "的描述",
				"jiage", 100, "fenleiAutoID", fenlei));
	}

	/** Publishes an auction running from an hour ago for the given days, with photos; returns its AutoID. */
	public static int publishAuction(int seller, String title, int qipaijia, int jiajia, double days, int photos) {
		long now = System.currentTimeMillis();
		int id = id(call("shangchuanPaimaipin", "yonghuAutoID", seller, "biaoti", title, "miaoshu", title + "的简介", "kaishiShijian", "/Date(" + (now - 3600000) + "+0800)/",
				"jieshuShijian", "/Date(" + (now + (long) (days * 86400000)) + "+0800)/", "qipaijia", qipaijia, "jiajia", jiajia));
		for (int i = 0; i < photos; i++)
			call("uploadFileInPaimai", photo(), "paimaipinAutoID", id, "ext", "jpg");
		return id;
	}

	/** Publishes a collection item with photos; returns its AutoID. */
	public static int publishItem(int user, String name, int fenlei, int photos) {
		int id = publishItem(user, name, fenlei);
		for (int i = 0; i < photos; i++)
			call("uploadFileInCangpinJiaoliu", photo(), "cangpinAutoID", id, "ext", "jpg");
		return id;
	}
}
