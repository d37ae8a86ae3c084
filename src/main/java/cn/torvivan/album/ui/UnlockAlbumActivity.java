/*
 * Binds a switch to the stored "unlock_all_album" flag. Switching it on requires the stored
 * "userVip" flag; without it an upgrade dialog opens and the switch goes back off. Any other
 * change is saved only when a user email is stored, and an AlbumEditEvent is then posted. Without
 * an email an error toast appears and the switch returns to the value read when the screen opened.
 */
package cn.torvivan.album.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;

import cn.torvivan.album.R;
import cn.torvivan.album.function.album.ui.event.AlbumEditEvent;
import cn.torvivan.album.utils.DevicesUtil;
import cn.torvivan.album.utils.SpUtil;
import cn.torvivan.album.widget.CustomVipDialog;
import cn.torvivan.xdroidmvp.mvp.XActivity;

import com.kyleduo.switchbutton.SwitchButton;

import es.dmoral.toasty.Toasty;

import org.greenrobot.eventbus.EventBus;

public class UnlockAlbumActivity extends XActivity {

    private String idfa;
    /**
     * Flag as read in initData. It is not refreshed after later saves, so a rejected change
     * reverts to this starting value.
     */
    private Boolean isLock;
    private Context mContext;
    private SwitchButton sbCheckAllLock;
    private static final String TAG = UnlockAlbumActivity.class.getSimpleName();

    @Override
    public int getLayoutId() {
        return R.layout.activity_unlock_album;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        mToolbar.setTitle(R.string.setting_unlock_albums);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mContext = this;
        idfa = DevicesUtil.getDeviceUniqueId();
        sbCheckAllLock = findViewById(R.id.sbCheckAllLock);
        isLock = SpUtil.get("unlock_all_album",false);
        Log.i(TAG,"-isLock-----------"+isLock);
        sbCheckAllLock.setChecked(isLock);
        sbCheckAllLock.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Boolean isVip = SpUtil.get("userVip",false);
                Log.i(TAG,"-userVip-----------"+isVip);
                Log.i(TAG,"-b-----------"+isChecked);
                // Membership gates only switching on. A non-member switching off falls through to
                // the email check like anyone else.
                if (!isVip&&isChecked){  //非会员开启时提示升级
                    showVipDialog(getString(R.string.setting_unlock_albums),getString(R.string.vip_unlock_password));
                    sbCheckAllLock.setChecked(false);
                }else{
                    String userEmail = SpUtil.get("user_email", "");
                    Log.i(TAG, "-用户邮箱-----------" + userEmail);
                    // The email check applies to both on and off, so without a stored email the
                    // flag cannot be changed in either direction.
                    if (!TextUtils.isEmpty(userEmail)) {
                        SpUtil.put("unlock_all_album", isChecked);
                        EventBus.getDefault().post(new AlbumEditEvent());
                    } else {
                        Toasty.error(mContext, getString(R.string.email_bind_first)).show();
                        sbCheckAllLock.setChecked(isLock);
                    }
                }
            }
        });
    }

    //非会员升级提示
    private void showVipDialog(String title,String message) {
        // The only button set opens VipMemberActivity and then dismisses the dialog.
        CustomVipDialog.Builder builder = new CustomVipDialog.Builder(mContext);
        builder.setTitle(title)
                .setMessage(message)
                .setPositiveButtonText(getString(R.string.vip_upgrade_vip), (dialog, which) -> {
                    Intent intent = new Intent(this, VipMemberActivity.class);
                    startActivity(intent);
                    dialog.dismiss();
                })
                .create()
                .show();
    }

    @Override
    protected void onResume() {
        // Only logs the membership flag. The switch is not reloaded on resume.
        super.onResume();
        Boolean isVip = SpUtil.get("userVip", false);
        Log.e(TAG, "-userVip----onResume-------" + isVip);
    }
}
