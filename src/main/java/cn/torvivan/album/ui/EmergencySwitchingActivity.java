/*
 * Shows five selectable rows, each with its own check-mark image, and keeps at most one mark
 * visible. On start it shows the mark whose row number equals BasicConstant.CLICKS. Tapping a row
 * moves the mark there through showCheckMark and passes the row number to
 * CallBackTour.showCallBack. initData must run before any click, because it fills the image fields
 * that showCheckMark reads and attaches the click listeners.
 */
package cn.torvivan.album.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.torvivan.album.R;
import cn.torvivan.album.listener.CallBackTour;
import cn.torvivan.album.utils.BasicConstant;
import cn.torvivan.album.utils.DevicesUtil;
import cn.torvivan.xdroidmvp.mvp.XActivity;

/**
 * Rows are numbered 1 to 5 in the fixed order ditu, shichang, liulanqi, duanxin, guanbi, and
 * initData, onClick and showCheckMark all use that same numbering.
 */
public class EmergencySwitchingActivity extends XActivity implements View.OnClickListener {
    private Context mContext;
    private static final String TAG = EmergencySwitchingActivity.class.getSimpleName();


    /**
     * Check-mark images, one per row, whose visibility shows which row is selected.
     */
    private ImageView iv_ditu;
    private ImageView iv_shichang;
    private ImageView iv_liulanqi;
    private ImageView iv_duanxin;
    private ImageView iv_guanbi;


    private String idfa;

    @Override
    public int getLayoutId() {
        return R.layout.activity_emergency_switching;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        mToolbar.setTitle(R.string.emergency_switching);
    }


    @Override
    public void initData(Bundle savedInstanceState) {
        mContext = this;

        idfa = DevicesUtil.getDeviceUniqueId();
        //获取View
        iv_ditu = findViewById(R.id.iv_ditu);
        iv_shichang = findViewById(R.id.iv_shichang);
        iv_liulanqi = findViewById(R.id.iv_liulanqi);
        iv_duanxin = findViewById(R.id.iv_duanxin);
        iv_guanbi = findViewById(R.id.iv_guanbi);

        // The RelativeLayout rows, not the images, receive taps, so onClick switches on these row
        // ids.
        RelativeLayout rl_ditu = findViewById(R.id.rl_ditu);
        RelativeLayout rl_shichang = findViewById(R.id.rl_shichang);
        RelativeLayout rl_liulanqi = findViewById(R.id.rl_liulanqi);
        RelativeLayout rl_duanxin = findViewById(R.id.rl_duanxin);
        RelativeLayout rl_guanbi = findViewById(R.id.rl_guanbi);
        //绑定点击事件
        rl_ditu.setOnClickListener(this);
        rl_shichang.setOnClickListener(this);
        rl_liulanqi.setOnClickListener(this);
        rl_duanxin.setOnClickListener(this);
        rl_guanbi.setOnClickListener(this);

        // Only the matching mark is turned visible here and none are hidden first. For example,
        // CLICKS of 3 shows iv_liulanqi, and a value outside 1 to 5 changes no visibility.
        int clicks = BasicConstant.CLICKS;
        Log.i(TAG, "--clicks-----------" + clicks);
        if (clicks == 1) {
            iv_ditu.setVisibility(View.VISIBLE);
        } else if (clicks == 2) {
            iv_shichang.setVisibility(View.VISIBLE);
        } else if (clicks == 3) {
            iv_liulanqi.setVisibility(View.VISIBLE);
        } else if (clicks == 4) {
            iv_duanxin.setVisibility(View.VISIBLE);
        } else if (clicks == 5) {
            iv_guanbi.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public void onClick(View v) {
        // Each case moves the mark before reporting the row number. An id not listed falls through
        // and does nothing.
        switch (v.getId()) {
            case R.id.rl_ditu:
                showCheckMark(1);
                CallBackTour.showCallBack(1);
                break;
            case R.id.rl_shichang:
                showCheckMark(2);
                CallBackTour.showCallBack(2);
                break;
            case R.id.rl_liulanqi:
                showCheckMark(3);
                CallBackTour.showCallBack(3);
                break;
            case R.id.rl_duanxin:
                showCheckMark(4);
                CallBackTour.showCallBack(4);
                break;
            case R.id.rl_guanbi:
                showCheckMark(5);
                CallBackTour.showCallBack(5);
                break;
        }

    }


    /**
     * Hides all five before showing one, so exactly one mark stays visible for keys 1 to 5. For
     * example, key 4 leaves only iv_duanxin shown, and any other key leaves every mark hidden.
     */
    private void showCheckMark(int key) {
        //先将所有的选中图标设置为不可见
        iv_ditu.setVisibility(View.INVISIBLE);
        iv_shichang.setVisibility(View.INVISIBLE);
        iv_liulanqi.setVisibility(View.INVISIBLE);
        iv_duanxin.setVisibility(View.INVISIBLE);
        iv_guanbi.setVisibility(View.INVISIBLE);

        if (key == 1) {
            iv_ditu.setVisibility(View.VISIBLE);
        } else if (key == 2) {
            iv_shichang.setVisibility(View.VISIBLE);
        } else if (key == 3) {
            iv_liulanqi.setVisibility(View.VISIBLE);
        } else if (key == 4) {
            iv_duanxin.setVisibility(View.VISIBLE);
        } else if (key == 5) {
            iv_guanbi.setVisibility(View.VISIBLE);
        }
    }

}
