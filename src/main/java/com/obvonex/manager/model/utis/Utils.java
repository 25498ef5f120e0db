/*
 * Lazily created singleton of app helpers. It reads the base URL resource and builds request
 * signatures by hashing a fixed salt with a time value through Tools. It also maps numeric server
 * error codes to Chinese user messages and keeps the update download URL and update text in the
 * private "updates" preferences file. getSecurityKey depends on ServerDate, and so on the time
 * strings held in ApplicationData.
 */
package com.obvonex.manager.model.utis;

import android.content.Context;
import android.content.SharedPreferences;

import com.obvonex.manager.R;
import com.tools.and.utils.from.qixin.Tools;

public class Utils {

	private static Utils util;

	private Utils(){};

	public static Utils getInstance(){
		if (util ==null) {
			util = new Utils();
		}
		return util;

	}
	public String BaseUrl(Context context){

		return context.getResources().getString(R.string.BaseUrl);

	}
	/**
	 * 获取MD5所需的时间和MD5
	 */
	public String getDataSkey(){
		// Stays null when reading the time or hashing throws. In that case the exception is only
		// printed and null is returned.
		String dataStr = null;
		try {
			String time = Tools.GETdataNow();
			String md5 = Tools.GETmd5Skey(time+"<SKEY_SALT>");
			// Produces a query fragment of the form &data=<time>&skey=<hash>, where the hash
			// covers the time followed by the salt.
			dataStr = "&data="+time+"&skey="+md5;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return dataStr;
	}


	/**
	 * 根据GROUNDLOCKID和时间生成的MD5
	 * @param context
	 * @param groundlockid
	 */
	public String getSecurityKey(Context context,String groundlockid){
		// Starts as the four-character text "null", which is what the method returns if the branch
		// below is skipped.
		String md5 = "null";
		if (!ServerDate.getInstance().getServiceNowTime(context).equals(null)) {
			// Hashes the lock id, then the salt, then the estimated server time as yyyyMMddHHmm,
			// so the key differs from one minute to the next. getServiceNowTime is evaluated a
			// second time here, apart from the call in the condition.
			String result = groundlockid+"<SKEY_SALT>"+ServerDate.getInstance().getServiceNowTime(context);
			md5 = Tools.GETmd5Skey(result);
		}
		return md5;
	}
	/**
	 * 服务器或是其他错误的原因
	 */
	public String getErrorToast(){
		return "网络信号弱或服务器故障";
	}
	/**
	 * Response返回的Code错误码解析
	 */
	public  String returnErrorCode(String errorcode){
		String msg=null;
		try {
			// Null or non-numeric input makes parseInt throw, and the catch turns that into 未知错误,
			// the same text as code 404. For example, "45" gives 升锁或降锁失败 and "abc" gives 未知错误.
			switch(Integer.parseInt(errorcode))
			{

				case 1:
					msg="信息验证失败或已过期的请求";
					break;
				case 2:
					msg="未登录或登录已过期，请重新登录";
					break;
				case 3:
					msg="获取验证码失败，1分钟内只能获取一次";
					break;
				case 4:
					msg="登录失败，用户名或密码错误";
					break;
				case 5:
					msg="登录失败，账号已被锁定";
					break;
				case 6:
					msg="短信验证码错误或过期";
					break;
				case 7:
					msg="该手机号已被注册";
					break;
				case 8:
					msg="注册失败";
					break;
				case 9:
					msg="上传头像失败";
					break;
				case 10:
					msg="充值失败";
					break;
				case 11:
					msg="该手机号码还未注册，请先注册";
					break;
				case 12:
					msg="更新密码失败";
					break;
				case 13:
					msg="取消车位发布失败";
					break;
				case 14:
					msg="余额不足，请充值";
					break;
				case 15:
					msg="订单不存在或已删除";
					break;
				case 16:
					msg="当前已是最后一条信息";
					break;
				case 17:
					msg="收藏失败";
					break;
				case 18:
					msg="删除失败";
					break;
				case 19:
					msg="结束停车失败";
					break;
				case 20:
					msg="评价失败";
					break;
				case 21:
					msg="亲,您的速度不够快哦,当前订单已经被抢先预定了";
					break;
				case 22:
					msg="不能预定自己发布的车位";
					break;
				case 23:
					msg="暂时没有数据";
					break;

				case 24:
					msg="附件上传失败";
					break;
				case 25:
					msg="提交认证失败";
					break;
				case 26:
					msg="提交申诉失败";
					break;
				case 27:
					msg="获取验证码失败，一个手机号每天只能获取5次验证码";
					break;
				case 28:
					msg="已提交请勿重复提交";
					break;
				case 29:
					msg=" 该车位已被预订,修改失败";
					break;
				case 30:
					msg="只能预订一个订单,请先结束前一个订单";
					break;
				case 31:
					msg="当前订单已经结束";
					break;
				case 32:
					msg="没有记录数据";
					break;
				case 33:
					msg="邀请码无效";
					break;
				case 34:
					msg="账户余额不足50块或提现金额超过余额";
					break;
				case 35:
					msg="预约失败";
					break;
				case 36:
					msg="不能预约自己的车位";
					break;
				case 37:
					msg="预约已经取消";
					break;
				case 38:
					msg="预定时间不在分享时段内，请重新尝试";
					break;
				case 39:
					msg="续约失败";
					break;
				case 40:
					msg="无效的地锁";
					break;
				case 41:
					msg="没有地锁";
					break;
				case 42:
					msg="解除报警失败,没有权限控制地锁";
					break;
				case 43:
					msg="解除报警失败";
					break;
				case 44:
					msg="正在唤醒地锁，请稍候重试！";
					break;
				case 45:
					msg="升锁或降锁失败";
					break;
				case 46:
					msg="升锁或降锁失败，地锁处于订单分享模式";
					break;
				case 47:
					msg="升锁或降锁失败，当前时段不能控制地锁";
					break;
				case 48:
					msg="检测到有授权车辆停在车位上";
					break;
				case 49:
					msg="地锁已存在，添加地锁失败";
					break;
				case 50:
					msg="MAC地址格式错误";
					break;
				case 51:
					msg="绑定用户失败，用户不存在";
					break;
				case 52:
					msg="绑定车位失败，车位不存在";
					break;
				// Codes 100 to 105 form a second range about delivering commands to the lock,
				// separate from the 1 to 52 range.
				case 100:
					msg="链接已过期";
					break;
				case 101:
					msg="要发送的地锁不在缓冲区，地锁休眠";
					break;
				case 102:
					msg="要发送的数据没有收到回执";
					break;
				case 103:
					msg="发送的数据收到了回执包，但是没有收到地锁发出的操作数据";
					break;
				case 104:
					msg="网络错误";
					break;
				case 105:
					msg="发送太频繁，正在等待地锁的回执包";
					break;
				case 404:
					msg="未知错误";
					break;
				default:
					// Any number not listed above, such as 53 or 99, falls through to this generic
					// text.
					msg="系统错误 - 442751";
					break;
			}
		} catch (Exception e) {
			msg="未知错误";
			e.printStackTrace();
		}
		return msg;
	}

	/**
	 * @category 保存下载app的地址到本地
	 * @param context
	 * @param downloadUrl
	 */
	public void setUpdateDownLoadUrlFromLocalSharedPrefenrese(Context context,String downloadUrl){

		SharedPreferences saveLoginInfo = context.getSharedPreferences("updates", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = saveLoginInfo.edit();
		// A null downloadUrl removes the key, as putString with null does, and the getter then
		// returns an empty string.
		editor.putString("downurl", downloadUrl);
		editor.commit();
	}

	/**
	 *   获取本地保存的app下载地址
	 * @param context
	 * @return 下载app地址
	 */
	public String getUpdateDownLoadUrlFromLocalSharedPrefenrese(Context context){
		SharedPreferences preferences = context.getSharedPreferences("updates", Context.MODE_PRIVATE);
		String downUrl = preferences.getString("downurl", "");
		return downUrl;
	}
	/**
	 * @category 保存版本更新内容到本地
	 * @param context
	 * @param Content
	 */
	public void setUpdateContentFromLocalSharedPrefenrese(Context context,String Content){

		SharedPreferences saveLoginInfo = context.getSharedPreferences("updates", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = saveLoginInfo.edit();
		// Shares the "updates" file with the download URL but uses the key "content". The boolean
		// result of commit is ignored.
		editor.putString("content", Content);
		editor.commit();
	}

	/**
	 *   获取本地保存的版本更新内容
	 * @param context
	 * @return 更新内容
	 */
	public String getUpdateContentFromLocalSharedPrefenrese(Context context){
		SharedPreferences preferences = context.getSharedPreferences("updates", Context.MODE_PRIVATE);
		// Returns an empty string when no update content has been saved.
		String updateContent = preferences.getString("content", "");
		return updateContent;
	}
}
