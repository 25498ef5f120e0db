package com.obvonex.manager.model.net;

import android.content.Context;

import com.obvonex.manager.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;

/**
 * HTTP POST to a full URL; the parameters stay in its query part. Replies are read as UTF-8 text.
 */
public class HttpClientPost {

	/** 返回数据, 失败为null */
	public static String post(String url, Context context) {
		return request(url, null, 15000);
	}

	/** 地锁需要先唤醒, 等待时间取OnlineTimeout */
	public static String postLock(String url, Context context) {
		return request(url, null,
				Integer.parseInt(context.getString(R.string.OnlineTimeout)));
	}

	/** 以JSON为请求体提交, 失败返回"" */
	public static String StreamPost(String json, String url) {
		String data = request(url, json, 15000);
		return data == null ? "" : data;
	}

	private static String request(String url, String body, int readTimeout) {
		try {
			// non-ASCII text (plates, names) goes out percent-encoded as UTF-8, as Android's HTTP stack sends it
			HttpURLConnection conn = (HttpURLConnection) new URL(new URI(url).toASCIIString())
					.openConnection();
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(readTimeout);
			conn.setDoOutput(true);
			if (body != null) {
				conn.setRequestProperty("Content-Type",
						"application/json;charset=UTF-8");
			}
			OutputStream out = conn.getOutputStream();
			if (body != null) {
				out.write(body.getBytes("UTF-8"));
			}
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int len;
			while ((len = in.read(b)) != -1) {
				buffer.write(b, 0, len);
			}
			in.close();
			return buffer.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
