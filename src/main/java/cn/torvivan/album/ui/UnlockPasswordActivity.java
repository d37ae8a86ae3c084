/*
 * Binds a switch to the stored "appLock" flag. Switching on needs a stored "luck_password";
 * without one, UnlockActivity is launched and the switch is turned back off. Every accepted change
 * is saved and followed by CallBackLockingApp.showCallBack(10). onResume reloads the flag so the
 * switch matches the stored value whenever the screen returns to the foreground.
 */
package cn.torvivan.album.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;

import cn.torvivan.album.R;
import cn.torvivan.album.function.login.UnlockActivity;
import cn.torvivan.album.listener.CallBackLockingApp;
import cn.torvivan.album.utils.DevicesUtil;
import cn.torvivan.album.utils.SpUtil;
import cn.torvivan.xdroidmvp.mvp.XActivity;

import com.kyleduo.switchbutton.SwitchButton;

public class UnlockPasswordActivity extends XActivity {

    private Boolean appLock;
    private String idfa;
    private SwitchButton sbCheckAppLock;
    private static final String TAG = UnlockPasswordActivity.class.getSimpleName();

    @Override
    public int getLayoutId() {
        return R.layout.activity_unlock_password;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        mToolbar.setTitle(R.string.album_unlock_password);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        idfa = DevicesUtil.getDeviceUniqueId();
        sbCheckAppLock = findViewById(R.id.sbCheckAppLock);
        appLock = SpUtil.get("appLock", false);
        Log.i(TAG, "-appLock-----------" + appLock);
        sbCheckAppLock.setChecked(appLock);
        sbCheckAppLock.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                String luckPassword = SpUtil.get("luck_password", "");
                Log.i(TAG, "-解锁密码-----------" + !TextUtils.isEmpty(luckPassword));
                Log.i(TAG, "-b-----------" + isChecked);
                // Both saving branches do the same thing. As a result, switching off is always
                // saved, while switching on is saved only when a password exists.
                if (TextUtils.isEmpty(luckPassword)) {
                    if (isChecked) {   //没有设置解锁密码，打开按钮，提示
                        UnlockActivity.launch(UnlockPasswordActivity.this, false);
                        sbCheckAppLock.setChecked(false);
                    } else {
                        SpUtil.put("appLock", isChecked);//隐蔽锁功能
                        //点击锁定隐蔽应用
                        CallBackLockingApp.showCallBack(10);
                    }
                } else {
                    SpUtil.put("appLock", isChecked);//点击锁定应用
                    //点击锁定隐蔽应用
                    CallBackLockingApp.showCallBack(10);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebinds the view and re-reads the flag on every resume, including the first one right
        // after initData.
        sbCheckAppLock = findViewById(R.id.sbCheckAppLock);
        appLock = SpUtil.get("appLock", false);
        Log.i(TAG, "-appLock-----onResume------" + appLock);
        sbCheckAppLock.setChecked(appLock);
    }
}
