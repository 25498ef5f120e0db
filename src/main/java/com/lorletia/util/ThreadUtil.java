/*
 * Runs tasks one at a time on a single background thread that has its own Looper. startAsync packs
 * the callback and parameter into a two-element list; the worker calls doInBackground, overwrites
 * slot 1 with the result and posts the same list to mainThreadHandler. That handler is bound to
 * the Looper of the thread that loads the class, where doInMainThread then runs.
 */
package com.lorletia.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;

/**
 * 在后台线程执行任务，并把结果交回主线程
 */
public class ThreadUtil {
	/**
	 * Volatile so the thread polling in waitThreadHandler sees the assignment made on the worker
	 * thread.
	 */
	static volatile Handler threadHandler;
	static Handler mainThreadHandler = new Handler(new Handler.Callback() {
		@SuppressWarnings("unchecked")
		@Override
		public boolean handleMessage(Message msg) {

			ArrayList<Object> objs = (ArrayList<Object>) msg.obj;
			ThreadObject to = (ThreadObject) objs.get(0);
			to.doInMainThread(objs.get(1));
			return true;

		}
	});
	static {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Looper.prepare();

				threadHandler = new Handler(new Handler.Callback() {
					@SuppressWarnings("unchecked")
					@Override
					public boolean handleMessage(Message msg) {

						ArrayList<Object> objs = (ArrayList<Object>) msg.obj;
						ThreadObject to = (ThreadObject) objs.get(0);
						Object obj = to.doInBackground(objs.get(1));
						// Slot 0 still holds the callback, so the list is reused as the result
						// message.
						objs.set(1, obj);
						mainThreadHandler.sendMessage(mainThreadHandler.obtainMessage(0, objs));
						return true;

					}
				});

				Looper.loop();
			}
		}).start();

	}

	public interface ThreadObject {
		public Object doInBackground(Object param);

		public void doInMainThread(Object result);

	}

	public static void startAsync(ThreadObject to, Object param) {
		// Sleeps in 10 ms steps until the worker has run Looper.prepare and created threadHandler.
		waitThreadHandler();
		ArrayList<Object> objs = new ArrayList<Object>();
		objs.add(to);
		objs.add(param);
		threadHandler.sendMessage(threadHandler.obtainMessage(0, objs));
	}
	private static void waitThreadHandler() {
		while (threadHandler == null) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

}
