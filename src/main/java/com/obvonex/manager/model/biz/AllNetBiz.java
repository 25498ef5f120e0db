/*
 * Runs the app's order and lock-state network calls away from the UI thread and reports their
 * results as Message objects. Each order method casts the given Context to a specific activity and
 * starts a new Thread. That thread posts through HttpClientPost.post, parses the org.json reply,
 * and sends the result to that activity's public handler. The message codes are shared: what 0
 * means no data or an exception, 1 carries an error text from Utils.returnErrorCode, 2 and 3 carry
 * a parsed list for page 1 or a later page, and 4 carries the list position after a successful
 * action. pushLockState instead submits work to the static single-thread pool, serializes a
 * LockState with Gson, and falls back to SharedPreferences when the push gets no reply or fails.
 */
package com.obvonex.manager.model.biz;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lidroid.xutils.util.LogUtils;
import com.obvonex.manager.R;
import com.obvonex.manager.model.entity.InEntity;
import com.obvonex.manager.model.entity.LockState;
import com.obvonex.manager.model.entity.OutEntity;
import com.obvonex.manager.model.net.HttpClientPost;
import com.obvonex.manager.model.utils.Utils;
import com.obvonex.manager.view.inorder.InActivity;
import com.obvonex.manager.view.outorder.OutActivity;
import com.obvonex.manager.view.outorder.OutSearchActivity;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 网络请求业务
 */
public class AllNetBiz {

    //单线程池
    public static ExecutorService pool = Executors.newSingleThreadExecutor();

    /**
     * 登记出场
     */
    public void postLeaveBiz(final String url, final Context context,final int position) {
        // The cast happens on the calling thread before the worker starts, so passing any context
        // other than an OutActivity throws ClassCastException right away and no request is sent.
        final OutActivity activity = (OutActivity) context;

        // A new unpooled thread is created per call, so several registrations can be in flight at
        // once and their replies may reach the handler in any order.
        new Thread() {
            public void run() {
                try {
                    String data = HttpClientPost.post(url,context);
                    // A null reply is reported with the same code 0 as an exception, so the
                    // handler cannot tell a failed connection from a malformed reply.
                    if (data==null) {
                        activity.handler.sendEmptyMessage(0);
                    }else {
                        JSONObject object = new JSONObject(data);
                        String status = object.getString("status");
                        // Only a status whose text is exactly "true" counts as success; any other
                        // value goes to the error branch, which then needs an errorcode key in the
                        // reply.
                        if (status.equals("true")) {
                            Message msg = new Message();
                            msg.what = 4;
                            // The position is boxed into an Integer in msg.obj so that the handler
                            // can tell which list row the registration was for.
                            msg.obj = position;
                            activity.handler.sendMessage(msg);
                        } else {
                            // 请求错误,返回错误码
                            String errorcode = object.getString("errorcode");
                            // 转换错误码信息
                            String errorText = Utils.getInstance().returnErrorCode(
                                    errorcode);
                            // Code 1 carries the readable error text made by
                            // Utils.returnErrorCode, not the raw error code.
                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = errorText;
                            activity.handler.sendMessage(msg);
                        }
                    }
                } catch (Exception e) {
                    // JSONException from a missing key or malformed JSON lands here as well as
                    // network errors; every case is reported as code 0.
                    e.printStackTrace();
                    try {
                        // The send is wrapped in its own try so that a failure while reporting the
                        // error cannot escape the thread's run method.
                        activity.handler.sendEmptyMessage(0);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }.start();
    }

    /**
     * 登记出场
     */
    public void postLeaveBiz2(final String url, final Context context,final int position) {
        // Matches postLeaveBiz step for step, except that the reply goes to the OutSearchActivity
        // handler, so a leave registration made from search results uses the same message codes.
        final OutSearchActivity activity = (OutSearchActivity) context;

        new Thread() {
            public void run() {
                try {
                    String data = HttpClientPost.post(url,context);
                    if (data==null) {
                        activity.handler.sendEmptyMessage(0);
                    }else {
                        JSONObject object = new JSONObject(data);
                        String status = object.getString("status");
                        if (status.equals("true")) {
                            Message msg = new Message();
                            msg.what = 4;
                            msg.obj = position;
                            activity.handler.sendMessage(msg);
                        } else {
                            // 请求错误,返回错误码
                            String errorcode = object.getString("errorcode");
                            // 转换错误码信息
                            String errorText = Utils.getInstance().returnErrorCode(
                                    errorcode);
                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = errorText;
                            activity.handler.sendMessage(msg);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        activity.handler.sendEmptyMessage(0);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }.start();
    }

    /**
     * 登记入场
     */
    public void postInBiz(final String url, final Context context,final int position) {
        // Follows the same flow as the leave methods but requires an InActivity; on success code 4
        // carries the position of the entered row.
        final InActivity activity = (InActivity) context;

        new Thread() {
            public void run() {
                try {
                    String data = HttpClientPost.post(url,context);
                    if (data==null) {
                        activity.handler.sendEmptyMessage(0);
                    }else {
                        JSONObject object = new JSONObject(data);
                        String status = object.getString("status");
                        if (status.equals("true")) {
                            Message msg = new Message();
                            msg.what = 4;
                            msg.obj = position;
                            activity.handler.sendMessage(msg);
                        } else {
                            // 请求错误,返回错误码
                            String errorcode = object.getString("errorcode");
                            // 转换错误码信息
                            String errorText = Utils.getInstance().returnErrorCode(
                                    errorcode);
                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = errorText;
                            activity.handler.sendMessage(msg);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        activity.handler.sendEmptyMessage(0);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }.start();
    }

    /**
     * 搜索结果
     */
    public void ssLeaveListBiz(final String url, final Context context,final int page) {

        // The search uses the same reply format as getOutList, but the parsed page goes to the
        // OutSearchActivity handler.
        final OutSearchActivity activity = (OutSearchActivity) context;
        new Thread() {
            public void run() {
                try {
                    String data = HttpClientPost.post(url,context);
                    // Logs the raw reply before the null check, so a failed request logs the text
                    // "null".
                    LogUtils.i("搜索结果:"+data);
                    if (data==null) {
                        activity.handler.sendEmptyMessage(0);
                    }else {
                        JSONObject object = new JSONObject(data);
                        String status = object.getString("status");
                        if (status.equals("true")) {
                            ArrayList<OutEntity> outEntities = new ArrayList<>();
                            // The array key berthOrderData must be present even for an empty
                            // result; without it getJSONArray throws and the handler gets code 0
                            // and not an empty list.
                            JSONArray array = object.getJSONArray("berthOrderData");
                            for (int i = 0; i < array.length(); i++){
                                JSONObject object1 = array.getJSONObject(i);
                                String berthorderid = object1.getString("berthorderid");
                                String posttime = object1.getString("posttime");
                                String closetime = object1.getString("closetime");
                                String telephone = object1.getString("telephone");
                                String carNumber = object1.getString("carNumber");
                                String orderStatus = object1.getString("orderStatus");
                                // The JSON key is isArrearage; only the local variable carries the
                                // shorter name.
                                String isArrearag = object1.getString("isArrearage");
                                String defaultStatus = object1.getString("defaultStatus");
                                String enstopDeposit = object1.getString("enstopDeposit");
                                String defaultDeposit = object1.getString("defaultDeposit");
                                String isReview = object1.getString("isReview");
                                String shareid = object1.getString("shareid");
                                String carparkid = object1.getString("carparkid");
                                String carparkname = object1.getString("carparkname");
                                String berthid = object1.getString("berthid");
                                String berthnum = object1.getString("berthnum");
                                String sharetype = object1.getString("sharetype");
                                String sharenum = object1.getString("sharenum");
                                String emptynum = object1.getString("emptynum");
                                String beforeMins = object1.getString("beforeMins");
                                String beforePrice = object1.getString("beforePrice");
                                String afterMins = object1.getString("afterMins");
                                String afterPrice = object1.getString("afterPrice");
                                String startTime = object1.getString("startTime");
                                String endTime = object1.getString("endTime");
                                String exceedPrice = object1.getString("exceedPrice");
                                String sfbhglf = object1.getString("sfbhglf");
                                String entertime = object1.getString("entertime");
                                String description = object1.getString("description");
                                String overTimeStatus = object1.getString("overTimeStatus");
                                String isLeave = object1.getString("isLeave");
                                // Every listed key must be present in every element, because
                                // getString throws on a missing key and one bad element drops the
                                // whole page into code 0.
                                OutEntity outEntity = new OutEntity(berthorderid, posttime, closetime, telephone, carNumber, orderStatus, isArrearag, defaultStatus, enstopDeposit, defaultDeposit, isReview, shareid, carparkid, carparkname, berthid, berthnum, sharetype, sharenum, emptynum, beforeMins, beforePrice, afterMins, afterPrice, startTime, endTime, exceedPrice, sfbhglf, entertime, description, overTimeStatus, isLeave);
                                outEntities.add(outEntity);
                            }
                            Message msg = new Message();
                            msg.obj = outEntities;
                            // The code depends only on the requested page: page 1 sends 2 and any
                            // other value sends 3, e.g. page 0 or page 4 both send 3.
                            if(page==1){
                                msg.what = 2;
                            }else {
                                msg.what = 3;
                            }
                            activity.handler.sendMessage(msg);

                        } else {
                            // 请求错误,返回错误码
                            String errorcode = object.getString("errorcode");
                            // 转换错误码信息
                            String errorText = Utils.getInstance().returnErrorCode(
                                    errorcode);
                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = errorText;
                            activity.handler.sendMessage(msg);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        activity.handler.sendEmptyMessage(0);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }.start();
    }

    /**
     * 出场列表
     * @param page 请求页码
     */
    public void getOutList(final String url, final Context context, final int page) {

        // Loads one page of orders for OutActivity; the parsing and the message codes match
        // ssLeaveListBiz field for field.
        final OutActivity activity = (OutActivity) context;
        new Thread() {
            public void run() {
                try {
                    String data = HttpClientPost.post(url,context);
                    if (data==null) {
                        activity.handler.sendEmptyMessage(0);
                    }else {
                        JSONObject object = new JSONObject(data);
                        String status = object.getString("status");
                        if (status.equals("true")) {
                            ArrayList<OutEntity> outEntities = new ArrayList<>();
                            JSONArray array = object.getJSONArray("berthOrderData");
                            for (int i = 0; i < array.length(); i++){
                                JSONObject object1 = array.getJSONObject(i);
                                String berthorderid = object1.getString("berthorderid");
                                String posttime = object1.getString("posttime");
                                String closetime = object1.getString("closetime");
                                String telephone = object1.getString("telephone");
                                String carNumber = object1.getString("carNumber");
                                String orderStatus = object1.getString("orderStatus");
                                String isArrearag = object1.getString("isArrearage");
                                String defaultStatus = object1.getString("defaultStatus");
                                String enstopDeposit = object1.getString("enstopDeposit");
                                String defaultDeposit = object1.getString("defaultDeposit");
                                String isReview = object1.getString("isReview");
                                String shareid = object1.getString("shareid");
                                String carparkid = object1.getString("carparkid");
                                String carparkname = object1.getString("carparkname");
                                String berthid = object1.getString("berthid");
                                String berthnum = object1.getString("berthnum");
                                String sharetype = object1.getString("sharetype");
                                String sharenum = object1.getString("sharenum");
                                String emptynum = object1.getString("emptynum");
                                String beforeMins = object1.getString("beforeMins");
                                String beforePrice = object1.getString("beforePrice");
                                String afterMins = object1.getString("afterMins");
                                String afterPrice = object1.getString("afterPrice");
                                String startTime = object1.getString("startTime");
                                String endTime = object1.getString("endTime");
                                String exceedPrice = object1.getString("exceedPrice");
                                String sfbhglf = object1.getString("sfbhglf");
                                String entertime = object1.getString("entertime");
                                String description = object1.getString("description");
                                String overTimeStatus = object1.getString("overTimeStatus");
                                String isLeave = object1.getString("isLeave");
                                OutEntity outEntity = new OutEntity(berthorderid, posttime, closetime, telephone, carNumber, orderStatus, isArrearag, defaultStatus, enstopDeposit, defaultDeposit, isReview, shareid, carparkid, carparkname, berthid, berthnum, sharetype, sharenum, emptynum, beforeMins, beforePrice, afterMins, afterPrice, startTime, endTime, exceedPrice, sfbhglf, entertime, description, overTimeStatus, isLeave);
                                outEntities.add(outEntity);
                            }
                            Message msg = new Message();
                            msg.obj = outEntities;
                            if(page==1){
                                msg.what = 2;
                            }else {
                                msg.what = 3;
                            }
                            activity.handler.sendMessage(msg);

                        } else {
                            // 请求错误,返回错误码
                            String errorcode = object.getString("errorcode");
                            // 转换错误码信息
                            String errorText = Utils.getInstance().returnErrorCode(
                                    errorcode);
                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = errorText;
                            activity.handler.sendMessage(msg);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        activity.handler.sendEmptyMessage(0);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }.start();
    }

    /**
     * 入场列表
     *
     * @param page 请求页码
     */
    public void getInList(final String url, final Context context, final int page) {
        // Loads one page of orders for InActivity into InEntity objects; the reply uses the same
        // berthOrderData array as the out lists.
        final InActivity activity = (InActivity) context;

        new Thread() {
            public void run() {
                try {
                    String data = HttpClientPost.post(url,context);
                    if (data==null) {
                        activity.handler.sendEmptyMessage(0);
                    }else {
                        JSONObject object = new JSONObject(data);
                        String status = object.getString("status");
                        if (status.equals("true")) {
                            JSONArray array = object.getJSONArray("berthOrderData");
                            ArrayList<InEntity> inEntities = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++){
                                JSONObject object1 = array.getJSONObject(i);
                                String berthorderid = object1.getString("berthorderid");
                                String posttime = object1.getString("posttime");
                                String closetime = object1.getString("closetime");
                                String telephone = object1.getString("telephone");
                                String carNumber = object1.getString("carNumber");
                                String orderStatus = object1.getString("orderStatus");
                                String isArrearage = object1.getString("isArrearage");
                                String defaultStatus = object1.getString("defaultStatus");
                                String enstopDeposit = object1.getString("enstopDeposit");
                                String defaultDeposit = object1.getString("defaultDeposit");
                                String isReview = object1.getString("isReview");
                                String shareid = object1.getString("shareid");
                                String carparkid = object1.getString("carparkid");
                                String carparkname = object1.getString("carparkname");
                                String berthid = object1.getString("berthid");
                                String berthnum = object1.getString("berthnum");
                                String sharetype = object1.getString("sharetype");
                                String sharenum = object1.getString("sharenum");
                                String emptynum = object1.getString("emptynum");
                                String beforeMins = object1.getString("beforeMins");
                                String beforePrice = object1.getString("beforePrice");
                                String afterMins = object1.getString("afterMins");
                                String afterPrice = object1.getString("afterPrice");
                                String startTime = object1.getString("startTime");
                                String endTime = object1.getString("endTime");
                                String exceedPrice = object1.getString("exceedPrice");
                                String sfbhglf = object1.getString("sfbhglf");
                                String description = object1.getString("description");
                                // Entry records read isEnter where out records read entertime,
                                // overTimeStatus and isLeave; a reply shaped for the out list
                                // would fail here on the missing key.
                                String isEnter = object1.getString("isEnter");
                                // The argument order must match the InEntity constructor exactly,
                                // since all 29 values are strings and a swap would still compile.
                                InEntity inEntity = new InEntity(berthorderid,posttime,closetime,telephone,carNumber,orderStatus,isArrearage,defaultStatus,enstopDeposit,defaultDeposit,isReview,shareid,carparkid,carparkname,berthid,berthnum,sharetype,sharenum,emptynum,beforeMins,beforePrice,afterMins,afterPrice,startTime,endTime,exceedPrice,sfbhglf,description,isEnter);
                                inEntities.add(inEntity);
                            }
                            Message msg = new Message();
                            // Here msg.what is set before msg.obj, while the out lists set it
                            // after; the handler sees the same message either way because it is
                            // sent only afterwards.
                            if(page==1){
                                msg.what = 2;
                            }else{
                                msg.what = 3;
                            }
                            msg.obj = inEntities;
                            activity.handler.sendMessage(msg);

                        } else {
                            // 请求错误,返回错误码
                            String errorcode = object.getString("errorcode");
                            // 转换错误码信息
                            String errorText = Utils.getInstance().returnErrorCode(
                                    errorcode);
                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = errorText;
                            activity.handler.sendMessage(msg);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        activity.handler.sendEmptyMessage(0);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }.start();
    }
    /**
     * 推送车锁状态
     */
    public synchronized void pushLockState(final Context context,final Handler handler,final LockState lockstate) {
        // The runnable goes to the shared single-thread pool, so lock-state pushes run one at a
        // time in the order they are submitted. The synchronized modifier only guards the
        // submission, not the network work.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
            // The endpoint is the BaseUrl string resource followed by runningRecords_add.
            String url = context.getString(R.string.BaseUrl)
                    + "runningRecords_add";
            Gson gson = new Gson();
            JsonArray jsonList = new JsonArray();
            JsonParser parser = new JsonParser();
            // The state is converted to a Gson JsonObject and wrapped in a one-element JsonArray,
            // so the body is always an array like [{...}] and not a bare object.
            JsonObject json = parser
                    .parse(gson.toJson(lockstate).toString())
                    .getAsJsonObject();
            jsonList.add(json);
            // StreamPost takes the JSON body and the URL, unlike the order methods, which post
            // through HttpClientPost.post with a context.
            String reslut = HttpClientPost.StreamPost(jsonList.toString(),
                    url);
            // An empty reply is taken as an unreachable server: the state is cached and no message
            // is sent, so the handler does not learn of this case.
            if (reslut.equals("")) {
                SharedPreferences lockPre = context.getSharedPreferences("lockstate", Context.MODE_PRIVATE);
                // Only one cached state is kept under the key "last" in the "lockstate"
                // preferences; a later failure overwrites the earlier one.
                lockPre.edit().putString("last", gson.toJson(lockstate))
                        .commit();
            } else {
                // 处理返回数据
                JsonObject reslut_json = parser.parse(reslut).getAsJsonObject();
                Message message = new Message();
                message.what = 100;
                // The reply must have a boolean status; arg1 becomes 1 on true and 0 on false, and
                // both cases use what = 100.
                if (reslut_json.get("status").getAsBoolean()) {
                    // 请求成功
                    message.arg1 = 1;
                } else {
                    // A rejected push is cached in the same "last" slot as a push with no reply.
                    message.arg1 = 0;
                    // 请求失败，缓存信息
                    SharedPreferences lockPre = context.getSharedPreferences("lockstate", Context.MODE_PRIVATE);
                    lockPre.edit().putString("last", gson.toJson(lockstate))
                            .commit();
                }
                // A null handler is allowed: the push and any caching still happen, only the
                // result message is skipped.
                if (handler != null) {
                    handler.sendMessage(message);
                }
            }
        }

    };
        // Because the pool is static, every AllNetBiz instance shares this one worker, and a slow
        // push delays every later one.
        pool.execute(runnable);
}
}
