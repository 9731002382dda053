package com.prilevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenrinor.blueantique.servicemodel.CangpinSM;
import com.fenrinor.blueantique.servicemodel.ObjectStringTMSM;
import com.fenrinor.blueantique.servicemodel.XiaoxiSM;
import com.prilevex.serialization.IsoDateParser;
import com.prilevex.serialization.JsonDeserializer;
import com.prilevex.serialization.JsonSerializer;
import com.prilevex.serialization.MsDateParser;
import com.prilevex.serialization.YmdHmsDateParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TimeZone;

/** JSON in and out of the service models, with dates through each date parser. */
@RunWith(RobolectricTestRunner.class)
public class JsonTest {
	private final DateTime date = new DateTime(2014, 5, 6, 13, 7, 9, 0);

	@Before
	public void setUp() {
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
	}

	@Test
	public void datesRoundTripThroughEachParser() throws Exception {
		assertEquals("/Date(1399352829000+0800)/", new MsDateParser().serialize(date));
		assertEquals("2014-05-06T13:07:09.000+08:00", new IsoDateParser().serialize(date));
		assertEquals("2014-05-06 13:07:09", new YmdHmsDateParser().serialize(date));
		for (String text : new String[] { "/Date(1399352829000+0800)/", "2014-05-06T05:07:09.000Z", "2014-05-06T00:37:09-04:30", "2014-05-06 13:07:09" }) {
			HashMap<String, Object> body = new HashMap<>();
			body.put("CreateTime", text);
			CangpinSM sm = (CangpinSM) new JsonDeserializer().deserialize(new JsonSerializer(null).serialize(body), CangpinSM.class);
			assertEquals(text, date.getTime(), sm.createTime.getTime());
		}
	}

	@Test
	public void serializerWritesDatesNumbersBooleansAndEmptyObjectsAndLeavesOutNulls() throws Exception {
		HashMap<String, Object> body = new HashMap<>();
		body.put("kaishi", date);
		body.put("jiage", 5);
		body.put("beizhu", null);
		body.put("yue", 2.5f);
		body.put("shifou", true);
		body.put("kong", new ObjectStringTMSM());
		String json = new JsonSerializer(new YmdHmsDateParser()).serialize(body);
		assertTrue(json, json.contains("\"kaishi\":\"2014-05-06 13:07:09\""));
		assertTrue(json, json.contains("\"jiage\":5"));
		assertTrue(json, !json.contains("beizhu"));
		assertTrue(json, json.contains("\"yue\":2.5") && json.contains("\"shifou\":true") && json.contains("\"kong\":{}"));
		assertEquals("{}", new JsonSerializer(null).serialize(new ObjectStringTMSM()));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void deserializerFillsNestedModelsAndLists() throws Exception {
		String json = "[{\"AutoID\":3,\"Neirong\":\"你好\",\"Zhuangtai\":1,\"FasongzheAutoID\":7,\"Fasongzhe\":{\"AutoID\":7,\"Nicheng\":\"甲\",\"TouxiangUrl\":\"u\"},\"Unknown\":1}]";
		ArrayList<XiaoxiSM> list = (ArrayList<XiaoxiSM>) new JsonDeserializer().deserialize(json, XiaoxiSM.class);
		XiaoxiSM sm = list.get(0);
		assertEquals(3, sm.autoID);
		assertEquals("你好", sm.neirong);
		assertEquals(1, sm.xiaoxiZhuangtai);
		assertEquals("甲", sm.fasongzhe.nicheng);
		assertNull(sm.jieshouzhe);
	}

	@Test(expected = Exception.class)
	public void aBodyThatIsNoObjectOrListIsRefused() throws Exception {
		new JsonDeserializer().deserialize(" {}", XiaoxiSM.class);
	}
}
