package com.obvonex.manager.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import com.obvonex.manager.R;
import com.obvonex.manager.model.biz.AllDataAchieve;
import com.obvonex.manager.view.login.LoginActivity;

/**
 * The splash screen. It caches the whole park list for the login screen, and skinLoginBiz sends 0
 * after the splash time, which opens LoginActivity. Both run on the same single-thread pool, so
 * the list is saved before 0 arrives.
 */
public class StartActivity extends Activity {
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				startActivity(new Intent(StartActivity.this, LoginActivity.class));
				finish();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_start);
		AllDataAchieve allDataAchieve = new AllDataAchieve();
		allDataAchieve.saveAllParkBiz(getResources().getString(R.string.BaseUrl)
				+ "carparkPort_getCarpark", this);
		allDataAchieve.skinLoginBiz(this);
	}
}
