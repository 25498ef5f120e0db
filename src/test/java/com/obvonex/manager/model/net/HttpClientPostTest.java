package com.obvonex.manager.model.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.obvonex.manager.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HttpClientPostTest {

	/** A Chinese plate in the query reaches the server intact, and the reply reads as UTF-8; a failed request gives null. */
	@Test
	public void chinesePlateRoundTripsAndFailureGivesNull() throws Exception {
		StubServer.start();
		String base = RuntimeEnvironment.getApplication().getString(R.string.BaseUrl);
		JSONArray data = new JSONObject(HttpClientPost.post(base
				+ "berthOrderPort_getOrders?parkId=1&orderStatus=04&carNumber=川ADJAES", null)).getJSONArray("data");
		assertEquals(1, data.length());
		assertEquals("川ADJAES", data.getJSONObject(0).getString("licenseNum"));
		assertNull(HttpClientPost.post(base + "noSuchPort", null));
	}
}
