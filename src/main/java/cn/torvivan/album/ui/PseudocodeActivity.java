/*
 * Settings screen for a switch saved under "appPseudocodeLock". The toolbar title and the tv_name
 * label both depend on "judge_lock": "11" selects the password strings, and any other or empty
 * value selects the pseudocode strings. The switch can only turn on while "appLock" is true. If no
 * "luck_pseudocode" is stored, turning it on opens UnPseudocodeLockActivity and flips the switch
 * back off. onResume reloads both preferences, so the switch and the cached code reflect what that
 * screen saved.
 */
package cn.torvivan.album.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.torvivan.album.R;
import cn.torvivan.album.function.login.UnPseudocodeLockActivity;
import cn.torvivan.album.utils.DevicesUtil;
import cn.torvivan.album.utils.PublicUtils;
import cn.torvivan.album.utils.SpUtil;
import cn.torvivan.xdroidmvp.mvp.XActivity;

import com.kyleduo.switchbutton.SwitchButton;

import es.dmoral.toasty.Toasty;

public class PseudocodeActivity extends XActivity {
    private static final String TAG = PseudocodeActivity.class.getSimpleName();
    private Context mContext;
    private Boolean islock;
    /**
     * Cached code, refreshed in onResume so that a code set in UnPseudocodeLockActivity is seen on
     * return.
     */
    private String pwdcode;
    private SwitchButton sbCheckAppLock;

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        String judgelock = SpUtil.get("judge_lock", "");
        Log.i(TAG, "伪密码是否开启----对对对----------- "+judgelock);
        if (!PublicUtils.isEmpty(judgelock)){
            // equals runs only after the emptiness check. Other values such as "10", which
            // fingerprint success writes, take the else branch.
            if (judgelock.equals("11")){
                mToolbar.setTitle(R.string.album_unlock_password);
            }else {
                mToolbar.setTitle(R.string.pseudocode);
            }
        }else {
            mToolbar.setTitle(R.string.pseudocode);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pseudocode;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        String idfa = DevicesUtil.getDeviceUniqueId();
        Log.e(TAG, "-idfa-----------------------" + idfa);
        mContext=this;

        String judgelock = SpUtil.get("judge_lock", "");
        Log.e(TAG, "伪密码是否开启----对对对----- "+judgelock);
        TextView tv_name=findViewById(R.id.tv_name);
        if (!PublicUtils.isEmpty(judgelock)){
            if (judgelock.equals("11")){
                tv_name.setText(R.string.album_unlock_password);
            }else {
                tv_name.setText(R.string.album_unlock_pseudocode);
            }
        }else {
            tv_name.setText(R.string.album_unlock_pseudocode);
        }

        sbCheckAppLock = findViewById(R.id.sbCheckAppLock);
        islock = SpUtil.get("appPseudocodeLock", false);
        Log.e(TAG, "-islock-----------"+islock );
        pwdcode = SpUtil.get("luck_pseudocode", "");
        Log.e(TAG, "-密码-----------"+ !TextUtils.isEmpty(pwdcode) );

        sbCheckAppLock.setChecked(islock);
        sbCheckAppLock.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.i(TAG, "-b-----------"+isChecked);
                // Read fresh on every toggle, so enabling "appLock" elsewhere takes effect without
                // reopening this screen.
                Boolean appLock = SpUtil.get("appLock", false);
                Log.i(TAG, "-appLock-----------"+appLock);
                if (isChecked && !appLock){
                    Toasty.error(mContext, getString(R.string.open_unlock_password)).show();
                    // This re-enters the listener with isChecked false, which takes the else path
                    // and writes false whether or not a code is stored.
                    sbCheckAppLock.setChecked(false);
                }else {
                    //用户没有设置密码，选择后则会跳转到新界面
                    if (TextUtils.isEmpty(pwdcode)) {
                        Log.i(TAG, "-b----11111111-------"+isChecked);
                        if (isChecked) {
                            UnPseudocodeLockActivity.launch(PseudocodeActivity.this,false);
                            // This re-enters the listener with isChecked false, which writes false to
                            // "appPseudocodeLock".
                            sbCheckAppLock.setChecked(false);
                        }else {
                            SpUtil.put("appPseudocodeLock",isChecked);//保存伪口令开关
                        }
                    }else {
                        Log.i(TAG, "-b---222222222222--------"+isChecked);
                        // With a stored code, each toggle is saved directly, both on and off.
                        SpUtil.put("appPseudocodeLock",isChecked);//保存伪口令开关
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        islock = SpUtil.get("appPseudocodeLock", false);
        Log.e(TAG, "-islock-----onResume------"+islock );
        pwdcode = SpUtil.get("luck_pseudocode", "");
        Log.e(TAG, "-密码-----onResume------"+ !TextUtils.isEmpty(pwdcode) );
        // When the value changes, setChecked fires the listener, so restoring true runs through
        // the "appLock" check again; that check can flip it back off.
        sbCheckAppLock.setChecked(islock);
    }
}
