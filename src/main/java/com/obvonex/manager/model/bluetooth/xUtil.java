/*
 * Turns a protocol response string into a readable message according to the op code it answers.
 * Only the raise-lock, lower-lock and Bluetooth-list codes are handled; any other code, a null
 * string or a string shorter than 20 characters gives the fixed not-parsed text.
 */
package com.obvonex.manager.model.bluetooth;

import android.util.Log;

/**
 * 协议处理类
 */
public class xUtil {

	
	//升锁
	public static final int LIFTLOCK=1;
	//降锁
	public static final int LOCKDOWN=2;
	//获取蓝牙列表
	public static final int GET_BLUETOOTH_LIST=3;
	//获取 ip 和端口
	public static final int GET_IP_LIST=4;
	//获取唤醒锁的 MAC 列表
	public static final int GET_WAKE_UP_LOCK_NUM_LIST=5;
	//获取保护电量
	public static final int GET_PROTECTION_ELECTRICITY=6;
	//获取锁状态
	public static final int GET_LOCK_STATUS=7;
	//获取锁剩余电量
    public  static final int GET_SURPLUS_ELECTRUCITY=8;
    //获取锁固定信息
    public  static final int GET_LOCK_FIXED_INFOMATION=9;
    //获取锁信号强度
    public  static final int GET_LOCK_SIGNAL_STRENGTH=10;
    //获取锁序列号
    public  static final int GET_LOCK_NUM=11;
	
	
	
	
	/*
	 * 解析代码
	 */
	public static String DP(String code,int op_code){
		// Null strings and strings of 19 characters or fewer go straight to the fallback branch.
		if(code!=null&&code.length()>19){
			//存放解析后的值
			String s=null;
		    if(op_code==LIFTLOCK){
		    // The status is the last two characters of the response: for a code ending in
		    // "A1B200", the last six are "A1B200" and substring(4, 6) gives "00", the success
		    // message. An unknown status is returned as its two raw characters, and a message
		    // already set never equals a later code in these separate ifs.
		    String succ_code=code.substring(code.length()-6, code.length());
		    s=succ_code.substring(4, 6);
		    Log.d("数据",s);
		    
		    	 if(s.equals("00")){
		    		 s="升锁成功";
					}
					if(s.equals("01")){
						s="升锁失败：电量不足";
					}
					if(s.equals("02")){
						s="升锁失败：地锁故障";
					}
					if(s.equals("03")){
						s="升锁失败：地锁被阻挡";
					}
					if(s.equals("04")){
						s="升锁失败：超时";
					}
		    }else if(op_code==LOCKDOWN){
		    // Same extraction as for raising the lock, mapped to the lowering messages.
		    String succ_code=code.substring(code.length()-6, code.length());
		    s=succ_code.substring(4, 6);
		    Log.d("数据",s);
		    	if(s.equals("00")){
		    		 s="降锁成功";
					}
		    	if(s.equals("01")){
					s="降锁失败：电量不足";
				  }
		    	if(s.equals("02")){
					s="降锁失败：地锁故障";
				  }
		    	 if(s.equals("03")){
			    		 s="降锁失败：地锁被阻挡";
						}
		    	if(s.equals("04")){
					s="降锁失败：超时";
				  }
		    }else if(op_code==GET_BLUETOOTH_LIST){
		    // Skips a 20-character header and drops the last 4 characters, then cuts the next 96
		    // into eight 12-character addresses. The input therefore needs at least 120
		    // characters, or substring throws StringIndexOutOfBoundsException.
		    String address_btl=code.substring(20, code.length());
		    String code2=address_btl.substring(0, address_btl.length()-4);
		    String address[]={code2.substring(0, 12),code2.substring(12, 24),
		    		code2.substring(24, 36),code2.substring(36, 48),
		    		code2.substring(48, 60),code2.substring(60, 72),
		    		code2.substring(72, 84),code2.substring(84, 96)};
		    s="蓝牙地址列表：";
	    	for(int i=0;i<address.length;i++){
	    		s=s+address[i]+" ";
	    	}
		    }else{
		    	s="还没解析";
		    }
			return s;
		}else{
			String s="还没解析";
			return s;
		}
	}
	
	
	
	

}
