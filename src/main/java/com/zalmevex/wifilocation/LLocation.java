/*
 * Holds one computed position with its speed, heading angle, data key set, creation time in
 * milliseconds and the match results it was built from, and formats them as text. Each match
 * percentage is derived as 100 minus a result's errorRange, truncated to an int.
 */
package com.zalmevex.wifilocation;

import android.annotation.SuppressLint;

import com.zalmevex.wifilocation.cobject.WifiPointManagerGroup.MatchResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class LLocation {
	public double longitude;
	public double latitude;
	public float velocity;//速度
	public float angle;
	public String dataKeys;
	long timeStamp;
	ArrayList<MatchResult> matchResults;
	public long getTimeStamp(){
		return timeStamp;
	}
	public int getMinMatch(){
        // Starting at 100 means an empty list yields 100. For example, errorRange values 12.7 and
        // 30.2 give 87 and 69, so the result is 69. matchResults must be set before this is
        // called.
        int min = 100;  
        for(int i=0;i<matchResults.size();i++){
            int match = (int)((100 - matchResults.get(i).errorRange));
            if(match<min) min = match;
        }
        return min;
	}
	public String describe(){
		// Both text methods return an empty string until dataKeys and matchResults have been
		// assigned.
		if(dataKeys==null || matchResults==null) return "";
		String ret = "longitude="+longitude+"\nlatitude="+latitude+"\nvelocity="+velocity+"m/s"+"\nangle="+angle+"\n"+
			"dataKeys="+dataKeys+"\n";
		MatchResult mr;
		String str;
		for(int i=0;i<matchResults.size();i++){
			mr = matchResults.get(i);
			str = mr.key+": 匹配度："+(int)(100 - mr.errorRange)+"%\n";
			ret += str;
		}
		return ret;
	}
	@SuppressLint("SimpleDateFormat")
	public String describeToCustom(){
		 if(dataKeys==null || matchResults==null)
			 return "";
			// timeStamp holds epoch milliseconds, so only the clock time of day is shown, in the
			// device's default time zone.
			Date date = new Date(timeStamp);
			String ret = "时间："+new SimpleDateFormat("HH:mm:ss").format(date)+"\n\n"+"速度："+velocity+""
					+ "m/s"; 
			ret += "\n\n匹配度："+getMinMatch()+"%\n";
		 return ret;
	}
}
