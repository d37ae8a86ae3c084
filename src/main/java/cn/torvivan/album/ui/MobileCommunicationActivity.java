/*
 * Entry screen for sending and receiving files between phones: its two buttons open
 * SendFileActivity and ReceiveFileActivity. initData requests network, Wi-Fi, storage and
 * fine-location permissions in one call. onRequestPermissionsResult reports the first permission
 * that was denied. getDeviceStatus is a static helper that turns a WifiP2pDevice status code into
 * a display label.
 */
package cn.torvivan.album.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.p2p.WifiP2pDevice;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import cn.torvivan.album.R;
import cn.torvivan.album.communication.ui.ReceiveFileActivity;
import cn.torvivan.album.communication.ui.SendFileActivity;
import cn.torvivan.album.utils.DevicesUtil;
import cn.torvivan.xdroidmvp.mvp.XActivity;

public class MobileCommunicationActivity extends XActivity implements View.OnClickListener {

    private static final String TAG = MobileCommunicationActivity.class.getSimpleName();
    private Context mContext;
    private String idfa;
    /**
     * Compared in onRequestPermissionsResult so that results from other requests are ignored.
     */
    private static final int CODE_REQ_PERMISSIONS = 665;
    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        mToolbar.setTitle(R.string.setting_mobile_communication);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_mobile_communication;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        mContext=this;
        idfa = DevicesUtil.getDeviceUniqueId();
        TextView send_files=findViewById(R.id.send_files);
        TextView receive_files=findViewById(R.id.receive_files);
        send_files.setOnClickListener(this);
        receive_files.setOnClickListener(this);

        // Asked on every pass through initData; the system only prompts for permissions that have
        // not been granted yet.
        ActivityCompat.requestPermissions(
                this,
                new String[]{
                        Manifest.permission.CHANGE_NETWORK_STATE ,
                        Manifest.permission.ACCESS_NETWORK_STATE ,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE ,
                        Manifest.permission.READ_EXTERNAL_STORAGE ,
                        Manifest.permission. ACCESS_WIFI_STATE,
                        Manifest.permission. CHANGE_WIFI_STATE,
                        Manifest.permission. ACCESS_FINE_LOCATION
                },
                CODE_REQ_PERMISSIONS
        );
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.send_files:
                // Both buttons open their screens whether or not the permissions were granted.
                Intent intent = new Intent(MobileCommunicationActivity.this, SendFileActivity.class);
                startActivity(intent);
                break;
            case R.id.receive_files:
                Intent i = new Intent(MobileCommunicationActivity.this, ReceiveFileActivity.class);
                startActivity(i);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int request, String[] permissions, int[] results) {
        super.onRequestPermissionsResult(request, permissions, results);
        if (request == CODE_REQ_PERMISSIONS) {
            // results and permissions are parallel arrays, so index i names the denied entry. An
            // empty results array, as when the request is interrupted, shows nothing.
            for (int i = 0; i < results.length; i++) {
                // Only the first denied permission is shown, then the loop stops. The send and
                // receive buttons stay active either way.
                if (results[i] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "缺少权限，请先授予权限", Toast.LENGTH_SHORT).show();
                    // Shows the raw permission name, for example
                    // android.permission.ACCESS_FINE_LOCATION.
                    Toast.makeText(this, permissions[i], Toast.LENGTH_SHORT).show();
                    break;
                }
            }
        }
    }

    /**
     * Maps the five WifiP2pDevice status constants to labels; any other value falls to the default
     * label.
     */
    public static String getDeviceStatus(int status) {
        switch (status) {
            case WifiP2pDevice.CONNECTED:
                return "已连接";
            case WifiP2pDevice.INVITED:
                return "邀请中";
            case WifiP2pDevice.FAILED:
                return "失败的";
            case WifiP2pDevice.AVAILABLE:
                return "可用的";
            case WifiP2pDevice.UNAVAILABLE:
                return "不可用的";
            default:
                return "未知";
        }
    }
}
