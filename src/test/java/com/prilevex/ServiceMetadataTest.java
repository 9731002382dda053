package com.prilevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.fenrinor.blueantique.activity.R;
import com.fenrinor.blueantique.servicemodel.ObjectAutoIDTMSM;
import com.prilevex.lib.L;
import com.prilevex.service.ActionCallback;
import com.prilevex.service.DataCallback;
import com.prilevex.service.ServiceContext;
import com.prilevex.service.ServiceMetadata;
import com.prilevex.service.ServiceMethod;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.TimeZone;

/** Requests as service_metadata.xml describes them: their URLs, bodies and how answers come back. */
@RunWith(RobolectricTestRunner.class)
public class ServiceMetadataTest {
	private HttpServer server;
	private final ArrayList<String> received = new ArrayList<>();
	private int status = 200;
	private String answer = "{}";

	@Before
	public void setUp() throws Exception {
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			received.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			byte[] out = answer.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(status, out.length);
			exchange.getResponseBody().write(out);
			exchange.close();
		});
		server.start();
		String xml = "<ServiceMetadata><Config><Url DateParser=\"ms\" Enum=\"integer\" /><Encoder Name=\"json\" DateParser=\"ms\" Enum=\"integer\" BodyEncoding=\"utf-8\" />"
				+ "<Decoder Name=\"json\" BodyEncoding=\"utf-8\" /></Config>"
				+ "<Urls><Url Name=\"api\" Value=\"http://127.0.0.1:" + server.getAddress().getPort() + "/ba\" /></Urls>"
				+ "<Defaults Timeout=\"20\" ShowWaitBox=\"false\" ShowError=\"false\" CheckNetwork=\"false\" CheckPayedNetwork=\"false\" Network=\"all\" />"
				+ "<ServiceMethods>"
				+ "<ServiceMethod Name=\"pinglun\" Url=\"[api]/cangpin/{cangpinAutoID}/pinglun\" Parameters=\"cangpinAutoID,filter\" Method=\"Get\" Timeout=\"5\" />"
				+ "<ServiceMethod Name=\"fabu\" Url=\"[api]/fabu\" Parameters=\"yonghuAutoID/kaishi,neirong\" Method=\"Post\" ShowError=\"true\" />"
				+ "</ServiceMethods></ServiceMetadata>";
		ServiceMetadata.register(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), R.string.class);
		Robolectric.buildActivity(Activity.class).setup();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private void waitFor(boolean[] done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!done[0] && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue("no answer", done[0]);
	}

	@Test
	public void methodsReadTheirSettingsOverDefaults() {
		ServiceMethod pinglun = ServiceMetadata.getInstance().findMethod("pinglun");
		assertEquals(5000, pinglun.getTimeout());
		assertFalse(pinglun.getShowError());
		assertTrue(ServiceMetadata.getInstance().findMethod("fabu").getShowError());
		assertEquals(20000, ServiceMetadata.getInstance().findMethod("fabu").getTimeout());
		assertNull(ServiceMetadata.getInstance().findMethod("weizhi"));
	}

	@Test
	public void getFillsThePathThenTheEncodedQuery() throws Exception {
		final boolean[] done = { false };
		answer = "{\"AutoID\":7}";
		final ObjectAutoIDTMSM[] result = { null };
		L.service.request("pinglun").returns(ObjectAutoIDTMSM.class).with(10, "青花 瓷&x").whenDone(new DataCallback<ObjectAutoIDTMSM>() {
			@Override
			public void run(ServiceContext context, ObjectAutoIDTMSM data) {
				result[0] = data;
				done[0] = true;
			}
		});
		waitFor(done);
		assertEquals("GET /ba/cangpin/10/pinglun?filter=%E9%9D%92%E8%8A%B1+%E7%93%B7%26x ", received.get(0));
		assertEquals(7, result[0].autoID);
	}

	@Test
	public void postSendsTheRestAsJsonBodyWithMsDates() throws Exception {
		final boolean[] done = { false };
		L.service.request("fabu").with(3, new DateTime(2014, 5, 6, 13, 7, 9, 0), "内容").whenDone(new ActionCallback() {
			@Override
			public void run(ServiceContext context) {
				done[0] = true;
			}
		});
		waitFor(done);
		String request = received.get(0);
		assertTrue(request, request.startsWith("POST /ba/fabu?yonghuAutoID=3 {"));
		assertTrue(request, request.contains("\"kaishi\":\"\\/Date(1399352829000+0800)\\/\"") || request.contains("\"kaishi\":\"/Date(1399352829000+0800)/\""));
		assertTrue(request, request.contains("\"neirong\":\"内容\""));
	}

	@Test
	public void aRefusalCarriesTheServersTextAndNoData() throws Exception {
		final boolean[] done = { false };
		status = 400;
		answer = "\"密码错误\"";
		final ServiceContext[] context = { null };
		L.service.request("pinglun").returns(ObjectAutoIDTMSM.class).with(1, "").whenDone(new DataCallback<ObjectAutoIDTMSM>() {
			@Override
			public void run(ServiceContext ctx, ObjectAutoIDTMSM data) {
				context[0] = ctx;
				assertNull(data);
				done[0] = true;
			}
		});
		waitFor(done);
		assertFalse(context[0].isSucceeded());
		assertEquals("密码错误", context[0].getErrorMessage());
	}
}
