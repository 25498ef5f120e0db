/*
 * Shows one gate capture for a vehicle passed in through Intent extras: its plate, user type, an
 * entry or exit time, and the captured image. onCreate reads the extras, fills the text views,
 * then asks xUtils BitmapUtils to load the image in the background, hiding the progress bar when
 * the load ends either way. All of onCreate after setContentView runs inside one try block whose
 * catch is empty, so an exception at any step stops the remaining setup without any message.
 */
package com.obvonex.manager.view.RoadGateSupervise;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.obvonex.manager.R;
import com.obvonex.manager.view.base.BaseActivity;

import java.text.SimpleDateFormat;

/**
 * 道闸图片详情页
 */
public class RoadContentActivity extends BaseActivity {

	private ImageView imageView, imageBk;
	private TextView ContentText;
	private TextView CarIDtv, UserTypeTv, CurrentTimeTV;
	private ProgressBar pr;

	/**
	 * Starts as the base address from the Road string resource, and the imageurl extra is appended
	 * to it in onCreate to form the full address.
	 */
	private String ImageUrl;
	/**
	 * Reset to empty strings, then replaced by the Intent extras.
	 */
	private String carID, userType, currentTime, isImport, leaveTime;
	private Context context;

	BitmapUtils bitmapUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.road_content);
		try {
			context = this;
			bitmapUtils = new BitmapUtils(context);

			carID = "";
			userType = "";
			currentTime = "";
			isImport = "";
			leaveTime = "";
			ImageUrl = getResources().getString(R.string.Road);
			CarIDtv = (TextView) this.findViewById(R.id.RoadContentCarIdTv);
			UserTypeTv = (TextView) this
					.findViewById(R.id.RoadContentUserTypeTv);
			CurrentTimeTV = (TextView) this.findViewById(R.id.RoadContentTimeTv);
			imageView = (ImageView) this.findViewById(R.id.RoadImageView);
			imageBk = (ImageView) this.findViewById(R.id.LockSupervise_back);
			ContentText = (TextView) findViewById(R.id.content_text);
			imageBk.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});

			pr = (ProgressBar) this.findViewById(R.id.RoadContentPro);

			Intent intent = this.getIntent();

			// getStringExtra returns null for a missing key, so the isImport and usertype extras
			// must be present, or the equals calls below throw and setup ends in the catch.
			isImport = intent.getStringExtra("isImport");

			leaveTime = intent.getStringExtra("leaveTime");

			carID = intent.getStringExtra("carid");

			userType = intent.getStringExtra("usertype");

			currentTime = intent.getStringExtra("currenttime");

			ImageUrl += intent.getStringExtra("imageurl");

			Log.d("RoadContent1", carID + "  " + userType + "  " + currentTime
					+ "  " + ImageUrl);

			CarIDtv.setText("车牌号：" + carID);
			// Codes 3, 4, 10 and 9 map to fixed labels, and any other code leaves the user-type
			// view with its layout text.
			if (userType.equals("3")) {
				UserTypeTv.setText("用户类型：月租");
			} else if (userType.equals("4")) {
				UserTypeTv.setText("用户类型：临停");
			} else if (userType.equals("10")) {
				UserTypeTv.setText("用户类型：私家车（地下月租用户）");
			} else if (userType.equals("9")) {
				UserTypeTv.setText("用户类型：地上月租用户");
			}

			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			// "0" marks an exit record and shows leaveTime, and any other value shows currentTime
			// as the entry time. Both must be decimal epoch milliseconds, because SimpleDateFormat
			// formats a Long as a Date; a value of 0 would show 1970-01-01 00:00:00 shifted to the
			// device's time zone.
			if (isImport.equals("0")) {
				Long leaveTimec = new Long(Long.parseLong(leaveTime));
				CurrentTimeTV.setText("出场时间：" + dateFormat.format(leaveTimec));
				ContentText.setText("出口抓拍图");
			} else {
				Long currentTimec = new Long(Long.parseLong(currentTime));
				CurrentTimeTV
						.setText("入场时间：" + dateFormat.format(currentTimec));
				ContentText.setText("入口抓拍图");
			}

			// The callbacks run when loading ends, and the progress bar stays visible until one of
			// them hides it.
			bitmapUtils.display(imageView, ImageUrl,
					new BitmapLoadCallBack<View>() {

						@Override
						public void onLoadCompleted(View view, String psURL,
								Bitmap bitmap,
								BitmapDisplayConfig bitmapDisplayConfig,
								BitmapLoadFrom bitmapLoadFrom) {
							pr.setVisibility(View.GONE);
							imageView.setImageBitmap(bitmap);
						}

						@Override
						public void onLoadFailed(View view, String psURL,
								Drawable drawable) {
							pr.setVisibility(View.GONE);
							// A failed load shows the faild drawable in place of the capture.
							imageView.setImageResource(R.drawable.faild);
						}

					});

		} catch (Exception e) {
		}

	}

	@Override
	protected void onPause() {
		// Exceptions from clearCache are printed and ignored so that super.onPause still runs.
		try {
			clearCache();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onPause();
	}

	private void clearCache() {
	}

	Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {
			default:
				break;
			}
		};
	};
}
