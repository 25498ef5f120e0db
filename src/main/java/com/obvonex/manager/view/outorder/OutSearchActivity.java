/*
 * Searches the order list by a keyword typed into either of two fields and shows the results with
 * paging. Each search button trims its field into ets, resets page to 1 and calls iniData. iniData
 * URL-encodes ets into the keywords parameter and hands the url to AllNetBiz.ssLeaveListBiz.
 * Further pages reuse the last ets. The handler dispatches on what codes 0 to 4: an error, a
 * server message, a first page, a further page and a position update. Each field has a clear icon
 * that is visible only while its trimmed text is non-empty.
 */
package com.obvonex.manager.view.outorder;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.obvonex.manager.R;
import com.obvonex.manager.model.adapter.OutSearchAdapter;
import com.obvonex.manager.model.biz.AllNetBiz;
import com.obvonex.manager.model.entity.OutEntity;
import com.obvonex.manager.model.utils.ToastUtil;
import com.obvonex.manager.model.utils.Utils;
import com.tools.and.utils.from.qixin.dialog.ShowBar;

import java.net.URLEncoder;
import java.util.ArrayList;

public class OutSearchActivity extends Activity 
{
	OutSearchActivity context;
	private EditText et;
	/**
	 * Keyword of the latest search; both search buttons write it, and every page request reads it,
	 * including the next-page click.
	 */
	private String ets;
	private ListView lv;
	private OutSearchAdapter adapter;
	private EditText et_chepai;
	private ImageView deteleIV;
	private ImageView deteleIV2;
	private View loadView;
	/**
	 * Next page to request; each search resets it to 1, and handler codes 2 and 3 raise it by one.
	 */
	int page=1;
	int pageSize=10;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_out_search);
		try 
		{
			context=this;
			setView();
			setListeners();
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	private void setView() 
	{
		lv=(ListView) findViewById(R.id.listView1_ss);
		et=(EditText) findViewById(R.id.editText1);
		et_chepai=(EditText) findViewById(R.id.editText1_chepai);
		deteleIV=(ImageView) findViewById(R.id.imageView1_detelite);
		deteleIV2=(ImageView) findViewById(R.id.imageView1_chepai);
		// One footer view, reused for every page load.
		loadView=View.inflate(context, R.layout.loading_item, null);
	}
	private void setListeners() 
	{
		findViewById(R.id.button1_ss_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				finish();
			}
		});
		findViewById(R.id.textView2_ss).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				page=1;
				// Search by the first field. A blank value gives a toast and sends no request,
				// though page has already been reset to 1.
				ets=et.getText().toString().trim();
				if(ets.equals(""))
				{
					ToastUtil.showShort(context, "请输入订单号或者车牌号");
				}else
				{
					iniData();
					ShowBar.showProgress("搜索中,请稍后!", context, true);
				}
			}
		});
		findViewById(R.id.textView2_ss_chepai).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				page=1;
				// Same flow for the second field; it overwrites ets, so later pages follow
				// whichever search ran last.
				ets=et_chepai.getText().toString().trim();
				if(ets.equals(""))
				{
					ToastUtil.showShort(context, "请输入订单号或者车牌号");
				}else
				{
					iniData();
					ShowBar.showProgress("搜索中,请稍后!", context, true);
				}
			}
		});
		et.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) 
			{
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) 
			{
			}
			
			@Override
			public void afterTextChanged(Editable s) 
			{
				// Whitespace-only text counts as empty here, so the clear icon stays hidden for
				// it.
				if(et.getText().toString().trim().equals(""))
				{
					deteleIV.setVisibility(View.GONE);
				}else
				{
					deteleIV.setVisibility(View.VISIBLE);
				}
			}
			
		});
		et_chepai.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) 
			{
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) 
			{
				
			}
			
			@Override
			public void afterTextChanged(Editable s) 
			{
				if(et_chepai.getText().toString().trim().equals(""))
				{
					deteleIV2.setVisibility(View.GONE);
				}else
				{
					deteleIV2.setVisibility(View.VISIBLE);
				}
			}
		});
		deteleIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				et.getText().clear();
				deteleIV.setVisibility(View.GONE);
			}
		});
		deteleIV2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				et_chepai.getText().clear();
				deteleIV2.setVisibility(View.GONE);
			}
		});
		// clicking the list (footer included) loads the next page
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) 
			{
				// Loads the next page with the stored ets and page; only handler codes 2 and 3 add
				// the footer back.
				lv.removeFooterView(loadView);
				iniData();
			}
		});
	}
	private void iniData() 
	{
		// URLEncoder.encode(String) uses the platform default charset; for example, ets "A 12"
		// becomes keywords=A+12.
		String url=Utils.getInstance().BaseUrl(context)+"/berthOrder_preLeaveOrderList?keywords="+URLEncoder.encode(ets)+"&page="+page+"&pageSize="+pageSize+Utils.getInstance().getDataSkey();
		new AllNetBiz().ssLeaveListBiz(url, context, page);
	}
	public Handler handler=new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			switch (msg.what) 
			{
			case 0:
				ShowBar.dismissProgress(context);
				// Codes 0, 1, 2 and 4 close the progress dialog that the search buttons open.
				ToastUtil.showShort(context, Utils.getInstance().getErrorToast());
				break;
			case 1:
				ShowBar.dismissProgress(context);
				String msgs=(String) msg.obj;
				// The server message is shown in a dialog; +"" turns a null obj into the text
				// "null" instead of throwing.
				new AlertDialog.Builder(context).setTitle("提示:").setMessage(msgs+"").setNegativeButton("知道了", null).create().show();
				break;
			case 2:
				page++;
				ShowBar.dismissProgress(context);
				@SuppressWarnings("unchecked")
				ArrayList<OutEntity> entities=(ArrayList<OutEntity>) msg.obj;
				// First page: remove then add keeps a single footer, and a new adapter replaces
				// earlier results.
				lv.removeFooterView(loadView);
				lv.addFooterView(loadView);
				adapter=new OutSearchAdapter(context, entities);
				lv.setAdapter(adapter);
				break;
			case 3:
				// Later page: rows are appended, which needs the adapter from an earlier code 2;
				// no progress dialog is closed, since the next-page click opens none.
				page++;
				@SuppressWarnings("unchecked")
				ArrayList<OutEntity> entities2=(ArrayList<OutEntity>) msg.obj;
				adapter.appendData(entities2);
				lv.addFooterView(loadView);
				break;
			case 4:
				ShowBar.dismissProgress(context);
				// msg.obj must be an Integer; it is passed to adapter.notiList.
				int position=(Integer) msg.obj;
				adapter.notiList(position);
				break;
				
			default:
				break;
			}
		};
	};
}
