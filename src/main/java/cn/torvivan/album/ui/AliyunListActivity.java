/*
 * Shows a small cloud-backup menu: the back row finishes the screen and the cloud row opens
 * AliyunActivity. initData registers the screen with SuperEscUtil, sets the title and wires both
 * rows to onClick, which acts on the clicked view's id.
 */
package cn.torvivan.album.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.torvivan.album.R;
import cn.torvivan.album.utils.SuperEscUtil;
import cn.torvivan.xdroidmvp.mvp.XActivity;

public class AliyunListActivity extends XActivity implements View.OnClickListener {
    private static final String TAG = AliyunListActivity.class.getSimpleName();
    private Context mContext;

    @Override
    public int getLayoutId() {
        return R.layout.activity_aliyun_list;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        SuperEscUtil.addActivity(this);
        mContext = this;
        RelativeLayout rl_back = findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        TextView tv_titile_name = findViewById(R.id.tv_titile_name);
        tv_titile_name.setText("云备份");
        RelativeLayout rl_aliyun = findViewById(R.id.rl_aliyun);
        rl_aliyun.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_aliyun:
                startActivity(new Intent(mContext, AliyunActivity.class));
                break;
        }
    }
}
