/*
 * Hosts two order fragments in the R.id.rl container and switches between them with the left and
 * right title texts. setTabSelection hides each fragment already created. It then adds the chosen
 * one on its first selection and only shows it afterwards, so each is built once and keeps its
 * state while hidden. fragmentManager must be assigned before the first setTabSelection call,
 * which onCreate makes to open tab 0.
 */
package com.obvonex.manager.view.home;

import android.annotation.SuppressLint;
import android.support.v4.app.FragmentActivity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvonex.manager.R;
import com.obvonex.manager.view.endorder.EndOrderFragment;
import com.obvonex.manager.view.inorder.InOrderFragment;
import com.obvonex.manager.view.neworder.NewOrderFragment;
import com.obvonex.manager.view.outorder.OutOrderFragment;

public class HomeFragment extends FragmentActivity {
	private HomeFragment context;
	private FragmentManager fragmentManager;
	private LinearLayout basic_titlelayout;
	private TextView basic_lefttv,basic_righttv;
	private ImageView basic_serch;
	
	private NewOrderFragment newOrderFragment;
	private InOrderFragment inOrderFragment;
	private OutOrderFragment outOrderFragment;
	private EndOrderFragment endOrderFragment;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.basic);
		context = this;
		
		initbefor();
		initview();
		initData();
		
		fragmentManager = getFragmentManager();
		setTabSelection(0);
		
	}

	private void initbefor() {
		Boolean bool = getIntent().getBooleanExtra("bool", false);
	}

	private void initview() {
		basic_titlelayout = (LinearLayout) findViewById(R.id.basic_titlelayout);
		basic_lefttv = (TextView) findViewById(R.id.basic_lefttv);
		basic_righttv = (TextView) findViewById(R.id.basic_righttv);
		 basic_serch = (ImageView) findViewById(R.id.basic_serch);
		
	}

	/**
	 * The left text selects tab 0 and the bg_in title background; the right text selects tab 1 and
	 * bg_out.
	 */
	private void initData() {
		basic_lefttv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				basic_titlelayout.setBackgroundResource(R.drawable.bg_in);
				setTabSelection(0);
				
			}
		});
		basic_righttv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				basic_titlelayout.setBackgroundResource(R.drawable.bg_out);
				setTabSelection(1);
				
			}
		});
		basic_serch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}
	
	/**
	 * Index 0 is NewOrderFragment and index 1 is InOrderFragment. Any other index only hides both
	 * and commits, leaving neither visible.
	 */
	@SuppressLint("NewApi") 
	private void setTabSelection(int i) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);
		switch (i) {
		case 0:
			if (newOrderFragment == null) {
				newOrderFragment = new NewOrderFragment();
				transaction.add(R.id.rl, newOrderFragment);
			} else {
				transaction.show(newOrderFragment);
			}
			break;
		case 1:
			if (inOrderFragment == null) {
				inOrderFragment = new InOrderFragment();
				transaction.add(R.id.rl, inOrderFragment);
			} else {
				transaction.show(inOrderFragment);
			}
			break;
			
		default:
			break;
		}
		// The hide, add and show steps are committed together in one transaction, so the switch
		// applies as a single step.
		transaction.commit();
	}
	/**
	 * Hides each fragment that exists.
	 */
	private void hideFragments(FragmentTransaction transaction) {
		if (newOrderFragment != null) {
			transaction.hide(newOrderFragment);
		}
		if (inOrderFragment != null) {
			transaction.hide(inOrderFragment);
		}
	}
}
