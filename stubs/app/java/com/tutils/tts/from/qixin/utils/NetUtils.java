// Stand-in for the qixin utility library's NetUtils (not served): POSTs to a URL and returns the
// reply body, or null when the request fails.
package com.tutils.tts.from.qixin.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;

public class NetUtils {
	private static NetUtils instance;

	public static synchronized NetUtils getInstance() {
		if (instance == null) {
			instance = new NetUtils();
		}
		return instance;
	}

	public String httpClientPost(String url, Context context) {
		return httpClientPost(url, context, 1);
	}

	/** tries: how many attempts are made before giving up. */
	public String httpClientPost(String url, Context context, int tries) {
		for (int i = 0; i < tries; i++) {
			HttpURLConnection conn = null;
			try {
				conn = (HttpURLConnection) new URL(new URI(url).toASCIIString()).openConnection();
				conn.setRequestMethod("POST");
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(10000);
				conn.setDoOutput(true);
				conn.getOutputStream().close();
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					InputStream in = conn.getInputStream();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buf = new byte[4096];
					int n;
					while ((n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
					}
					in.close();
					return out.toString("UTF-8");
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
		return null;
	}
}
