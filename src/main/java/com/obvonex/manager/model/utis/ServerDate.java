/*
 * Estimates the server's current time. It measures the gap between the server clock and the client
 * clock at the moment a response was produced, then adds that gap to the device's current time.
 * Both client instants are first shifted from the device time zone into the server zone, using
 * each zone's offset at the present moment. getServiceNowTime takes its inputs from the strings
 * held in ApplicationData and formats the result to minute precision.
 */
package com.obvonex.manager.model.utis;

import android.content.Context;

import com.obvonex.manager.model.ApplicationData;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class ServerDate {
    private static ServerDate serverDate;
    private ServerDate() {
    }
    public synchronized static ServerDate getInstance()
    {
        if(serverDate ==null){
            serverDate=new ServerDate();
        }
        return serverDate;
    }

    /**
     * 采用增量方式，推算服务器当前时间
     * a、获取客户端当前时间：DeviceTime
     * b、服务器返回的“方法”校验数据：Response
     * c、存储 a 并 转换为精度 ms：ClientTime
     * d、服务器校验数据过程中，服务器时间：ServerTime
     * e、计算增量：ms_inc=ServerTime_ms-ClientTime_ms
     * f、根据时间上下文，实时获取 DeviceTime，转换为精度 ms：DeviceTime_ms
     * g、服务器当前时间：ServerTime_ms_now=DeviceTime_ms+ms_inc
     * @param postClientTime 服务器返回数据头中的时间
     * @param serverTime 服务器返回数据中的时间
     * @param serverTimeZone 服务器返回数据中的时区
     */
    public Date now(Long postClientTime,Long serverTime,String serverTimeZone) {
        Date now=new Date();//c、存储 a 并 转换为精度 ms：ClientTime

        //ms_inc=ServerTime_ms-ClientTime_ms
        long ms_inc=serverTime-(DateTimeConvertToServer(new Date(postClientTime),serverTimeZone).getTime());

        //ServerTime_ms_now=ClientTime_ms_now+ms_inc
        long ServerTime_ms_now=(DateTimeConvertToServer(now, serverTimeZone).getTime())+ms_inc;
        now.setTime(ServerTime_ms_now);
        return now;
    }
    private Date DateTimeConvertToServer(Date clientDate,String serverTimeZoneId)
    {
        // Removes the device zone's offset, then adds the server zone's. For example, a device at
        // UTC+8 and a server at UTC+0 move the instant back 28,800,000 ms.
        Date dt =new Date(clientDate.getTime()-getDiffTimeZoneRawOffsetStd(TimeZone.getDefault().getID()));
        dt=new Date(dt.getTime()+getDiffTimeZoneRawOffsetStd(serverTimeZoneId));
        return dt;
    }
    private int  getDiffTimeZoneRawOffsetStd(String oID){
        int offset=0;
        TimeZone p = TimeZone.getTimeZone(oID);
        GregorianCalendar gregorianCalendar = new GregorianCalendar(p);
        // getOffset includes any daylight-saving shift in effect now. An unknown zone id makes
        // TimeZone.getTimeZone fall back to GMT, which gives 0.
        offset = p.getOffset(gregorianCalendar.getTimeInMillis());
        return offset;
    }


    /**
     * 获取服务器当前时间
     * @param context
     */
    public String getServiceNowTime(Context context){
        SimpleDateFormat dataFormat = new SimpleDateFormat("yyyyMMddHHmm");
        // Long.parseLong throws NumberFormatException if either stored string is null or not
        // numeric. The formatter renders the adjusted instant in the device's default time zone.
        Date data = ServerDate.getInstance().now(Long.parseLong(ApplicationData.postClientTime), Long.parseLong(ApplicationData.serverTime), ApplicationData.serverTimeZone);
        return dataFormat.format(data);
    }



    public static void main(String args[]){
        SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Prints the device's current time two seconds ahead, as traced in now.
        System.out.println(dataFormat.format(ServerDate.getInstance().now(1000l, 3000l, "Asia/Shanghai")));
    }



}
