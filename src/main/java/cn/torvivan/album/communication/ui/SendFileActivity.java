/*
 * Sending side of the transfer. It registers for Wi-Fi Direct peer and connection broadcasts,
 * starts peer discovery and lists the devices it finds. Tapping a row connects to that device.
 * Once a group forms with this phone as a client, send zips the album directory into the cache and
 * streams it to the group owner's address on ReceiveFileActivity.port(), prefixed by its length.
 * Work done off the main thread reports back through runOnUiThread.
 */
package cn.torvivan.album.communication.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import cn.torvivan.album.R;
import cn.torvivan.album.kit.CoreZygote;
import cn.torvivan.album.ui.MobileCommunicationActivity;
import cn.torvivan.album.utils.ZipUtil;
import cn.torvivan.xdroidmvp.mvp.XActivity;

/**
 * 手机互传·发送：Wi-Fi 直连搜索附近设备，选中一台连接后把相册目录打包成 zip 发给组长（接收方）。
 */
public class SendFileActivity extends XActivity {

    private WifiP2pManager manager;
    private WifiP2pManager.Channel channel;
    private TextView tvStatus;
    /**
     * Kept in the same order as the adapter rows, so a tapped position maps straight to its
     * device.
     */
    private final List<WifiP2pDevice> devices = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION.equals(intent.getAction())) {
                // Both lists are rebuilt from scratch on every peer change.
                WifiP2pDeviceList list = intent.getParcelableExtra(WifiP2pManager.EXTRA_P2P_DEVICE_LIST);
                devices.clear();
                adapter.clear();
                for (WifiP2pDevice device : list.getDeviceList()) {
                    devices.add(device);
                    adapter.add(device.deviceName + "  " + MobileCommunicationActivity.getDeviceStatus(device.status));
                }
            } else {
                WifiP2pInfo info = intent.getParcelableExtra(WifiP2pManager.EXTRA_WIFI_P2P_INFO);
                // Only a formed group in which this phone is a client triggers a send. The
                // receiver created the group and owns it, so its address is the target.
                if (info != null && info.groupFormed && !info.isGroupOwner) {
                    send(info.groupOwnerAddress.getHostAddress());
                }
            }
        }
    };

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        mToolbar.setTitle(R.string.transfer_send);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_send_file;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        tvStatus = findViewById(R.id.tv_status);
        ListView lvDevices = findViewById(R.id.lv_devices);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        lvDevices.setAdapter(adapter);
        lvDevices.setOnItemClickListener((parent, view, position, id) -> {
            WifiP2pConfig config = new WifiP2pConfig();
            config.deviceAddress = devices.get(position).deviceAddress;
            // The outcome arrives later through the connection-changed broadcast handled above,
            // not through a listener here.
            manager.connect(channel, config, null);
        });
        IntentFilter filter = new IntentFilter(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION);
        filter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
        registerReceiver(receiver, filter);
        manager = (WifiP2pManager) getSystemService(Context.WIFI_P2P_SERVICE);
        channel = manager.initialize(this, getMainLooper(), null);
        manager.discoverPeers(channel, new WifiP2pManager.ActionListener() {
            @Override
            public void onSuccess() {
                tvStatus.setText(R.string.transfer_searching);
            }

            @Override
            public void onFailure(int reason) {
                tvStatus.setText(R.string.transfer_wifi_failed);
            }
        });
    }

    private void send(String host) {
        tvStatus.setText(R.string.transfer_sending);
        File zip = new File(getCacheDir(), "youAlbums.zip");
        new Thread(() -> {
            try {
                // Zipping and sending both run on this worker thread, away from the UI thread.
                ZipUtil.zip(CoreZygote.getPathServices().getAlbumDirPath(), zip.getPath());
                try (Socket socket = new Socket(host, ReceiveFileActivity.port());
                     DataOutputStream out = new DataOutputStream(socket.getOutputStream());
                     InputStream in = new FileInputStream(zip)) {
                    // The 8-byte length tells ReceiveFileActivity exactly how many bytes to read
                    // after it.
                    out.writeLong(zip.length());
                    byte[] buffer = new byte[8192];
                    // read returns -1 at end of file, which ends the loop.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
                runOnUiThread(() -> tvStatus.setText(R.string.transfer_send_done));
            } catch (IOException e) {
                runOnUiThread(() -> tvStatus.setText(R.string.transfer_send_failed));
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the broadcasts and leaves any group joined from this page.
        unregisterReceiver(receiver);
        manager.removeGroup(channel, null);
    }
}
