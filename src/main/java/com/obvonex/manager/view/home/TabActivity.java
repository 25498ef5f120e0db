/*
 * Builds the main tab screen from the door type saved in the FIRSTLOGIN preferences. 01 gets a
 * single entry management tab, 02 a single exit management tab, and 03 both tabs switched by a
 * visible radio group. InOrOut and radioGroup are public and static, so the current direction and
 * the group can be reached from other classes. onCreate also starts LockStateUpService, and
 * onPause and onResume report the session to Umeng analytics.
 */
package com.obvonex.manager.view.home;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;

import com.obvonex.manager.R;
import com.obvonex.manager.model.service.LockStateUpService;
import com.obvonex.manager.view.endandout.EndAndOutActivity;
import com.obvonex.manager.view.newandin.NewAndInActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 管理员导航类
 */
@SuppressWarnings("deprecation")
public class TabActivity extends android.app.TabActivity {
	TabActivity context;
	public TabHost mtabhost;
	public static RadioGroup radioGroup;
	public static final String IN_MANAGER = "入场管理";
	public static final String OUT_MANAGER = "出场管理";
	public static String InOrOut;
	public String parkId,doorType,doorName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature is requested before setContentView, because it cannot be changed once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		context = this;
		initBefor();
		initview();
		
		//启动下主动锁状态上传的服务
        Intent mintent = new Intent(context, LockStateUpService.class);
        // Runs on every onCreate; if the service is already running, it gets another start call
        // rather than a second instance.
        startService(mintent);
	}

	@SuppressWarnings("static-access")
	private void initBefor() {
		SharedPreferences preferences = getSharedPreferences("FIRSTLOGIN", context.MODE_PRIVATE);
		parkId = preferences.getString("parkId", "");
		doorType = preferences.getString("doorType", "");
		doorName = preferences.getString("doorName", "");
		
	}

	// 按门类型设置入场/出场页签
	private void initview() {
		// Only 01, 02 and 03 add tabs. Any other door type, including the empty default, leaves
		// the host without tabs and InOrOut unchanged.
		radioGroup = (RadioGroup) findViewById(R.id.main_tab);
		mtabhost = context.getTabHost();
		if (doorType.equals("01")) {
			InOrOut = "in";
			radioGroup.setVisibility(View.GONE);
			TabSpec inSpec = mtabhost.newTabSpec(IN_MANAGER).setIndicator(IN_MANAGER);
			inSpec.setContent(new Intent(TabActivity.this, NewAndInActivity.class));
			mtabhost.addTab(inSpec);
		}else if (doorType.equals("02")){
			InOrOut = "out";
			radioGroup.setVisibility(View.GONE);
			TabSpec outSpec = mtabhost.newTabSpec(OUT_MANAGER).setIndicator(OUT_MANAGER);
			outSpec.setContent(new Intent(TabActivity.this, EndAndOutActivity.class));
			mtabhost.addTab(outSpec);
		}else if (doorType.equals("03")) {
			radioGroup.setVisibility(View.VISIBLE);
			setTabHost();
		}
	
	}

	private void setTabHost() {
		// 普通顺序切换
		TabSpec inSpec = mtabhost.newTabSpec(IN_MANAGER).setIndicator(IN_MANAGER);
		// The entry tab is added first, so it stays the current tab until the radio group switches
		// it.
		inSpec.setContent(new Intent(TabActivity.this, NewAndInActivity.class));
		mtabhost.addTab(inSpec);

		TabSpec outSpec = mtabhost.newTabSpec(OUT_MANAGER).setIndicator(OUT_MANAGER);
		outSpec.setContent(new Intent(TabActivity.this, EndAndOutActivity.class));
		mtabhost.addTab(outSpec);

		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {// 处理监听
					@SuppressWarnings("static-access")
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {// 重写实现方法
						switch (checkedId) {
						case R.id.radio_button0:
							context.InOrOut = "in";
							mtabhost.setCurrentTabByTag(IN_MANAGER);
							break;
						case R.id.radio_button1:
							context.InOrOut = "out";
							mtabhost.setCurrentTabByTag(OUT_MANAGER);
							break;
						default:
							break;
						}
					}
				});
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(context);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(context);
	}
}
