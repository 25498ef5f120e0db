/*
 * Started, not bound. Each start downloads the package from the URL that Utils returns into
 * manager.apk in the app's files, opens it with the system installer, then stops the service.
 */
package com.obvonex.manager.model.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.obvonex.manager.model.utils.Utils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * 下载新版本安装包, 然后交给系统安装程序
 */
public class UpdataService extends Service {
	private static final String APK = "manager.apk";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The download runs off the main thread, where Android forbids network access.
		new Thread("UpdataService") {
			@Override
			public void run() {
				try {
					String url = Utils.getInstance()
							.getUpdateDownLoadUrlFromLocalSharedPrefenrese(
									UpdataService.this);
					InputStream in = new URL(url).openStream();
					// 安装程序要能读取此文件
					OutputStream out = openFileOutput(APK, MODE_WORLD_READABLE);
					byte[] b = new byte[4096];
					int len;
					while ((len = in.read(b)) != -1) {
						out.write(b, 0, len);
					}
					in.close();
					out.close();
					Intent install = new Intent(Intent.ACTION_VIEW);
					install.setDataAndType(Uri.fromFile(getFileStreamPath(APK)),
							"application/vnd.android.package-archive");
					// Needed to start an activity from a Service context.
					install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(install);
				} catch (Exception e) {
					e.printStackTrace();
				}
				stopSelf();
			}
		}.start();
		return START_NOT_STICKY;
	}
}
