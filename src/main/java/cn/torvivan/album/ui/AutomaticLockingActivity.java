/*
 * Lets the user pick an auto-lock delay from seven fixed options and saves the choice. initData
 * reads the stored label and type from the "OtherInfor" preferences and builds the option list. It
 * then hands the list and the stored type to AutomaticLockingAdapter. A tap highlights the chosen
 * row, writes both values back to the same preferences file and then signals CallBackLockingApp.
 */
package cn.torvivan.album.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.torvivan.album.R;
import cn.torvivan.album.function.album.ui.adapter.AutomaticLockingAdapter;
import cn.torvivan.album.function.album.ui.event.AutomaticLockingEvent;
import cn.torvivan.album.listener.CallBackLockingApp;
import cn.torvivan.album.utils.DevicesUtil;
import cn.torvivan.album.utils.SharedPrefUtil;
import cn.torvivan.xdroidmvp.mvp.XActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动锁定时间设置
 */
public class AutomaticLockingActivity extends XActivity {
    private static final String TAG = AutomaticLockingActivity.class.getSimpleName();
    private List<AutomaticLockingEvent> list;
    private RecyclerView mRlv;
    private AutomaticLockingAdapter adapter;
    private String idfa;
    private Context mContext;
    /**
     * Stored as the string form of the option index ("0" to "6"), or null before any choice has
     * been saved; it is passed to the adapter when the adapter is built.
     */
    private String lock_num_type;
    /**
     * The label of the saved option, such as "1分钟"; read here only for logging.
     */
    private String lock_time;

    @Override
    public int getLayoutId() {
        return R.layout.activity_automatic_locking;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        mToolbar.setTitle(R.string.automatic_locking);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mContext = this;
        idfa = DevicesUtil.getDeviceUniqueId();
        SharedPrefUtil sharedPrefUtil = new SharedPrefUtil(mContext, "OtherInfor");
        lock_time = sharedPrefUtil.getString("lock_time", null);
        lock_num_type = sharedPrefUtil.getString("lock_num_type", null);
        Log.e(TAG, "--lock_time-----------" + lock_time);
        Log.e(TAG, "--lock_num_type-----------" + lock_num_type);

        // Builds seven options whose num_type equals their position: 0 to 5 for the timed delays
        // and 6 for the last, "永不", option. Reordering these would change what a saved type means.
        list = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            AutomaticLockingEvent automaticLockingEvent = new AutomaticLockingEvent();
            if (i == 0) {
                automaticLockingEvent.setTime("30秒");
                automaticLockingEvent.setNum_type(0);
            } else if (i == 1) {
                automaticLockingEvent.setTime("1分钟");
                automaticLockingEvent.setNum_type(1);
            } else if (i == 2) {
                automaticLockingEvent.setTime("2分钟");
                automaticLockingEvent.setNum_type(2);
            } else if (i == 3) {
                automaticLockingEvent.setTime("3分钟");
                automaticLockingEvent.setNum_type(3);
            } else if (i == 4) {
                automaticLockingEvent.setTime("4分钟");
                automaticLockingEvent.setNum_type(4);
            } else if (i == 5) {
                automaticLockingEvent.setTime("5分钟");
                automaticLockingEvent.setNum_type(5);
            } else {
                automaticLockingEvent.setTime("永不");
                automaticLockingEvent.setNum_type(6);
            }
            list.add(automaticLockingEvent);
        }
        mRlv = findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        mRlv.setLayoutManager(linearLayoutManager);
        adapter = new AutomaticLockingAdapter(mContext, list,lock_num_type);
        mRlv.setAdapter(adapter);
        adapter.setOnitem(new AutomaticLockingAdapter.Onitem() {
            @Override
            public void itemclick(int postion) {
                String time = list.get(postion).getTime();
                int num_type = list.get(postion).getNum_type();
                Log.e(TAG, "-选择-time-----------" + time);
                Log.e(TAG, "-选择-num_type-----------" + num_type);
                // Moves the highlight to the tapped row before redrawing the list.
                adapter.setPostion(postion);
                adapter.notifyDataSetChanged();
                SharedPrefUtil sharedPrefUtil = new SharedPrefUtil(mContext, "OtherInfor");
                sharedPrefUtil.putString("lock_time", time);
                sharedPrefUtil.putString("lock_num_type", num_type+"");
                sharedPrefUtil.commit();
                CallBackLockingApp.showCallBack(10);
            }
        });
    }
}
