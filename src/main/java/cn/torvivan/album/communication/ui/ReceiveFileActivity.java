/*
 * Receiving side of the phone-to-phone transfer. It creates a Wi-Fi Direct group so this phone is
 * the group owner, listens on the shared port, and writes each incoming stream to youAlbums.zip in
 * external storage. A background thread accepts connections and passes each one to receive, which
 * reads an 8-byte length followed by that many bytes and then updates the status on the UI thread.
 * Closing the server socket in onDestroy ends the accept loop.
 */
package cn.torvivan.album.communication.ui;

import android.net.wifi.p2p.WifiP2pManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import org.greenrobot.eventbus.EventBus;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

import cn.torvivan.album.R;
import cn.torvivan.album.function.album.ui.event.PicUnZipEvent;
import cn.torvivan.album.function.album.ui.event.PicZipEvent;
import cn.torvivan.album.utils.SpUtil;
import cn.torvivan.xdroidmvp.mvp.XActivity;

/**
 * 手机互传·接收：建 Wi-Fi 直连组等对方连接，收下 youAlbums.zip 后通知首页解压并刷新。
 */
public class ReceiveFileActivity extends XActivity {

    private WifiP2pManager manager;
    private WifiP2pManager.Channel channel;
    private ServerSocket serverSocket;
    private TextView tvStatus;

    /** 传输端口，设置项 transfer_port，默认 8988 */
    static int port() {
        // This is read on each call, and SendFileActivity calls it too, so both ends use the same
        // stored value.
        return SpUtil.get("transfer_port", 8988);
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        mToolbar.setTitle(R.string.transfer_receive);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_receive_file;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        tvStatus = findViewById(R.id.tv_status);
        manager = (WifiP2pManager) getSystemService(WIFI_P2P_SERVICE);
        channel = manager.initialize(this, getMainLooper(), null);
        // Creating the group makes this phone the owner, whose address is the one the sender
        // connects to; the result only changes the status text.
        manager.createGroup(channel, new WifiP2pManager.ActionListener() {
            @Override
            public void onSuccess() {
                tvStatus.setText(R.string.transfer_waiting);
            }

            @Override
            public void onFailure(int reason) {
                tvStatus.setText(R.string.transfer_wifi_failed);
            }
        });
        try {
            serverSocket = new ServerSocket(port());
        } catch (IOException e) {
            tvStatus.setText(R.string.transfer_receive_failed);
            return;
        }
        new Thread(() -> {
            try {
                // Connections are served one after another on this thread, so a second sender
                // waits until receive returns.
                while (true) {
                    receive(serverSocket.accept());
                }
            } catch (IOException e) {
                // 离开页面时关闭了监听
            }
        }).start();
    }

    private void receive(Socket socket) {
        // Each transfer overwrites the same file.
        File zip = new File(Environment.getExternalStorageDirectory(), "youAlbums.zip");
        try (Socket s = socket; DataInputStream in = new DataInputStream(s.getInputStream());
             OutputStream out = new FileOutputStream(zip)) {
            byte[] buffer = new byte[8192];
            // The first 8 bytes are the payload length, big-endian as DataOutputStream.writeLong
            // sends it. For example, 20000 bytes arrive in reads of at most 8192, 8192 and 3616.
            for (long left = in.readLong(); left > 0; ) {
                int n = in.read(buffer, 0, (int) Math.min(buffer.length, left));
                // A stream that ends before the announced length counts as a failed transfer.
                if (n < 0) {
                    throw new EOFException();
                }
                out.write(buffer, 0, n);
                left -= n;
            }
        } catch (IOException e) {
            runOnUiThread(() -> tvStatus.setText(R.string.transfer_receive_failed));
            return;
        }
        runOnUiThread(() -> {
            tvStatus.setText(R.string.transfer_receive_done);
            // Both events are posted on the main thread, the zip event first, and only after the
            // file is complete and closed.
            EventBus.getDefault().post(new PicZipEvent());
            EventBus.getDefault().post(new PicUnZipEvent());
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closing the listener makes the blocked accept throw, which ends the background loop.
        try {
            if (serverSocket != null) {
                serverSocket.close();
            }
        } catch (IOException ignored) {
        }
        manager.removeGroup(channel, null);
    }
}
