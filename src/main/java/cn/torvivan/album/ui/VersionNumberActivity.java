/*
 * Shows an about screen with the launcher icon, the installed version name read from
 * PackageManager, and fixed support phone and email text.
 */
package cn.torvivan.album.ui;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.torvivan.album.R;
import cn.torvivan.album.function.album.ui.adapter.AutomaticLockingAdapter;
import cn.torvivan.album.function.album.ui.event.AutomaticLockingEvent;
import cn.torvivan.album.utils.DevicesUtil;
import cn.torvivan.xdroidmvp.mvp.XActivity;

import java.util.List;

public class VersionNumberActivity extends XActivity {

    private String idfa;
    private List<AutomaticLockingEvent> list;
    private String lock_time;
    private String lock_num_type;
    private static final String TAG = VersionNumberActivity.class.getSimpleName();
    private Context mContext;
    private RecyclerView mRlv;
    private AutomaticLockingAdapter adapter;


    @Override
    public int getLayoutId() {
        return R.layout.activity_version_number;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        mToolbar.setTitle(R.string.setting_version);
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        mContext = this;
        idfa = DevicesUtil.getDeviceUniqueId();
        ImageView iv_icons = findViewById(R.id.iv_icons);
        iv_icons.setImageResource(R.mipmap.ic_launcher);
        TextView version = findViewById(R.id.version);
        version.setText(getVersion());
        TextView tv_phpne = findViewById(R.id.tv_phpne);
        TextView tv_email = findViewById(R.id.tv_email);
        tv_phpne.setText("客服电话：000-00000000");
        tv_email.setText("客服邮箱：service@album.example");
    }

    /**
     * Looks up this package's own PackageInfo and returns "版本", two spaces, then versionName. Any
     * exception from the lookup yields the fallback text instead.
     */
    public String getVersion() {

        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            String versionName = info.versionName;
            return "版本" + "  " + versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "找不到版本号";
        }
    }
}
