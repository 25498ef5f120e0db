// Stand-in for xUtils 2's BitmapUtils (not served): display() downloads the image over HTTP on a
// background thread, decodes it, and reports to the callback on the main thread (no caching).
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BitmapUtils {
	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * The context is ignored; xUtils 2 uses it to set up its disk cache.
	 */
	public BitmapUtils(Context context) {
	}

	public <T extends View> void display(final T container, final String uri, final BitmapLoadCallBack<T> callBack) {
		new Thread() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						InputStream in = conn.getInputStream();
						bitmap = BitmapFactory.decodeStream(in);
						in.close();
					}
					conn.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
				final Bitmap result = bitmap;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (result != null) {
							callBack.onLoadCompleted(container, uri, result, new BitmapDisplayConfig(), BitmapLoadFrom.URI);
						} else {
							// Passes a null drawable, where xUtils passes the configured
							// load-failed drawable.
							callBack.onLoadFailed(container, uri, null);
						}
					}
				});
			}
		}.start();
	}
}
