/*
 * Loads the floors of the current car park with their ground locks and shows them as an expandable
 * list with every floor opened. The park id comes from shared preferences, and one URL serves both
 * the first load and each pull-to-refresh; results arrive in mHandler under what codes 1, 2, -1,
 * -2 and -3. The refresh gesture is switched off while a request runs and back on when data or a
 * server error arrives, and the scroll listener keeps it off unless the first row is at the top.
 */
package com.obvonex.manager.view.locksupervise;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.obvonex.manager.R;
import com.obvonex.manager.model.biz.AllDataAchieve;
import com.obvonex.manager.model.entity.Floor;
import com.obvonex.manager.view.base.BaseActivity;

import java.util.ArrayList;

/***
 * 地锁监管列表
 */
@SuppressLint("HandlerLeak")
public class LockSuperviseListActivity extends BaseActivity{
    /**
     * 楼层及地锁列表
     */
    private ExpandableListView expandableListView;
    /**
     * 关闭按钮
     */
    private ImageButton ibt_LockSuperviseBack;
    /**
     * 进度
     */
    private ProgressBar progressBar;
    /**
     * 列表的adapter
     */
    private MyElistAdapter myElistAdapter;
    /**
     * 楼层列表
     */
    public static ArrayList<Floor> floorArrayList;
    /**
     * 网络上获取数据
     */
    private AllDataAchieve allDataAchieve;
    /**
     * 下拉刷新
     */
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Read from the FIRSTLOGIN preferences; empty when none was stored, which still sends a
     * request with an empty parkid.
     */
    String parkid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.locklist);
        allDataAchieve = new AllDataAchieve();
        progressBar = (ProgressBar) findViewById(R.id.progressBar_list);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresher);
        swipeRefreshLayout.setEnabled(false);//设置禁用刷新
        initgetparkid();
        expandableListView = (ExpandableListView) findViewById(R.id.lock_eplistview);
        expandableListView.setVisibility(View.INVISIBLE);
        // Built once after initgetparkid has set parkid, and final so the refresh listener reuses
        // the same request.
        final  String url =getResources().getString(R.string.BaseUrl) + "groundlockPort_list?parkid="+parkid;
        // The third argument tells a first load (1) from a refresh (2), matching the handler's
        // cases 1 and 2.
        allDataAchieve.DataGet(url, LockSuperviseListActivity.this, 1);
        swipeRefreshLayout.setColorSchemeColors(Color.BLACK);//设置刷新动画颜色
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setEnabled(false);//开始下拉刷新时禁用刷新
                allDataAchieve.DataGet(url,LockSuperviseListActivity.this,2);
            }
        });
        ibt_LockSuperviseBack = (ImageButton) findViewById(R.id.LockSupervise_back);
        ibt_LockSuperviseBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                // Finishes with the platform slide animations, the same transition used when the
                // handler closes the screen.
                overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
            }
        });
        //判断listview到达顶部时让swipeRefreshLayout可用
        expandableListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,int totalItemCount) {
                // Without this, SwipeRefreshLayout would take a downward drag as a refresh even
                // when the list is scrolled down.
                if(firstVisibleItem == 0){
                    swipeRefreshLayout.setEnabled(true) ;
                }else{
                    swipeRefreshLayout.setEnabled(false) ;
                }
            }
        });
    }
    private void initgetparkid(){
        SharedPreferences sharedPreferences=	getSharedPreferences("FIRSTLOGIN",Context.MODE_PRIVATE);
        parkid = sharedPreferences.getString("parkId", "");
    }
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    // Static, so the last loaded list outlives this instance and is reachable
                    // through the class; the adapter holds the same list object. A null or empty
                    // result leaves the progress bar showing and the list invisible.
                    floorArrayList = (ArrayList<Floor>) msg.obj;
                    if(floorArrayList!=null&&floorArrayList.size()!=0){
                        expandableListView.setVisibility(View.VISIBLE);
                        expandableListView.setGroupIndicator(null); //去掉原有的向下的箭头
                        myElistAdapter = new MyElistAdapter(floorArrayList,LockSuperviseListActivity.this);
                        expandableListView.setAdapter(myElistAdapter);
                        // Every floor is expanded so all locks are visible without tapping.
                        for (int i =0;i<myElistAdapter.getGroupCount();i++){
                            expandableListView.expandGroup(i);   //展开
                        }
                        progressBar.setVisibility(View.INVISIBLE);
                        swipeRefreshLayout.setRefreshing(false);//刷新完关闭刷新动画
                        swipeRefreshLayout.setEnabled(true);//数据加载完毕可下拉刷新
                    }
                    break;
                // A server failure keeps the screen open so the user can pull to retry.
                case -1:
                    ToastShowFlase("服务器无响应");
                    swipeRefreshLayout.setRefreshing(false);//关闭刷新动画
                    swipeRefreshLayout.setEnabled(true);//刷新异常解除禁用刷新
                    break;
                case -2:
                    // No network and no locks both close the screen after the toast.
                    ToastShowFlase("无网络连接,请检查你的网络");
                    finish();
                    overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
                    break;
                case -3:
                    ToastShowFlase("该车场无地锁");
                    finish();
                    overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
                    break;
                case 2:
                //下拉刷新：没有adapter时按case1的方式绑定数据，否则更新数据
                    floorArrayList = (ArrayList<Floor>) msg.obj;
                    // A null or empty refresh result reaches no branch that stops the refresh
                    // animation or re-enables the gesture.
                    if(floorArrayList!=null&&floorArrayList.size()!=0){
                        // A refresh can arrive before any adapter exists, for example after the
                        // first load failed with a server error, so the first-load path is
                        // repeated.
                        if(myElistAdapter==null){
                            expandableListView.setVisibility(View.VISIBLE);
                            expandableListView.setGroupIndicator(null); //去掉原有的向下的箭头
                            myElistAdapter = new MyElistAdapter(floorArrayList,LockSuperviseListActivity.this);
                            expandableListView.setAdapter(myElistAdapter);
                            for (int i =0;i<myElistAdapter.getGroupCount();i++){
                                expandableListView.expandGroup(i);   //展开
                            }
                            progressBar.setVisibility(View.INVISIBLE);
                            swipeRefreshLayout.setRefreshing(false);//刷新完关闭刷新动画
                            swipeRefreshLayout.setEnabled(true);//数据加载完毕可下拉刷新
                        }else{
                            // The adapter is pointed at the list from this response, which may be
                            // a new object rather than the one it held.
                            myElistAdapter.setFloor(floorArrayList);
                            myElistAdapter.notifyDataSetChanged();
                            for (int i =0;i<myElistAdapter.getGroupCount();i++){
                                // Collapsing first means every group, including one added by this
                                // refresh, ends expanded.
                                expandableListView.collapseGroup(i);  //先收起再展开
                                expandableListView.expandGroup(i);   //展开
                            }
                            swipeRefreshLayout.setRefreshing(false);//刷新完关闭刷新动画
                            swipeRefreshLayout.setEnabled(true);//数据加载完毕可下拉刷新
                            Toast.makeText(LockSuperviseListActivity.this, "刷新成功", Toast.LENGTH_LONG).show();
                        }
                    }
                    break;
            }
        }
    };
}
