/*
 * Runs both ends of a phone-to-phone transfer in one process. Both screens are opened through the
 * buttons of MobileCommunicationActivity. The P2p shadow makes peer discovery succeed.
 * connectedSender then broadcasts a found peer and a formed group whose owner is the loopback
 * address, so the sender connects to the receiver on the port stored under "transfer_port". The
 * first test checks that the album arrives and shows on the receiver's home grid. The second
 * checks that a refused connection and a cut-off stream both fail, and that the home screen is not
 * told to unzip.
 */
package cn.torvivan.album.communication.ui;

import static cn.torvivan.album.TestServer.await;
import static cn.torvivan.album.ui.RecycleBinActivityTest.file;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Environment;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWifiP2pManager;

import java.io.DataOutputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import cn.torvivan.album.R;
import cn.torvivan.album.function.album.ui.event.PicZipEvent;
import cn.torvivan.album.ui.home.HomeAlbumFragment;
import cn.torvivan.album.ui.home.HomeAlbumFragmentTest;
import cn.torvivan.album.ui.MobileCommunicationActivity;
import cn.torvivan.album.utils.SpUtil;

/** Phone-to-phone transfer: the send screen zips the albums to the receive screen over Wi-Fi Direct and a socket. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TransferTest.P2p.class)
public class TransferTest {

    /** The host's Wi-Fi Direct shadow, plus the peer search it leaves out. */
    @Implements(WifiP2pManager.class)
    public static class P2p extends ShadowWifiP2pManager {
        /**
         * Reports success at once. Peers still come only from the broadcast the test sends.
         */
        @Implementation
        protected void discoverPeers(WifiP2pManager.Channel channel, WifiP2pManager.ActionListener listener) {
            listener.onSuccess();
        }
    }

    /**
     * Holds the PicZipEvents received while the test itself is registered on EventBus.
     */
    private final List<Object> events = new ArrayList<>();

    @Subscribe
    public void on(PicZipEvent event) {
        events.add(event);
    }

    /**
     * Binding port 0 lets the system pick a free port, which is closed again and returned as a
     * number for the app to use.
     */
    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /**
     * Taps the button on the entry screen and sets up the activity that tap asked to start, using
     * that tap's intent.
     */
    private static <T extends Activity> ActivityController<T> open(int button, Class<T> type) {
        MobileCommunicationActivity entry = Robolectric.setupActivity(MobileCommunicationActivity.class);
        entry.findViewById(button).performClick();
        return Robolectric.buildActivity(type, shadowOf(entry).getNextStartedActivity()).setup();
    }

    /** Finds the peer, picks it and, once the group is formed, starts sending to its owner here. */
    private static SendFileActivity connectedSender() {
        SendFileActivity sender = open(R.id.send_files, SendFileActivity.class).get();
        WifiP2pDevice peer = new WifiP2pDevice();
        peer.deviceName = "对方手机";
        peer.deviceAddress = "02:00:00:00:00:01";
        peer.status = WifiP2pDevice.AVAILABLE;
        WifiP2pDeviceList peers = new WifiP2pDeviceList();
        peers.update(peer);
        // The peer list reaches the sender only through this broadcast, since discoverPeers finds
        // nothing by itself.
        sender.sendBroadcast(new Intent(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION)
                .putExtra(WifiP2pManager.EXTRA_P2P_DEVICE_LIST, peers));
        ShadowLooper.idleMainLooper();
        ListView list = sender.findViewById(R.id.lv_devices);
        // The row shows the device name, two spaces, then the status text for AVAILABLE.
        assertEquals("对方手机  可用的", list.getAdapter().getItem(0));
        // Picking the row starts the connection, and the next broadcast reports the group as
        // formed with its owner on this machine.
        list.performItemClick(null, 0, 0);
        WifiP2pInfo info = new WifiP2pInfo();
        info.groupFormed = true;
        info.groupOwnerAddress = InetAddress.getLoopbackAddress();
        sender.sendBroadcast(new Intent(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION)
                .putExtra(WifiP2pManager.EXTRA_WIFI_P2P_INFO, info));
        ShadowLooper.idleMainLooper();
        return sender;
    }

    private static String status(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tv_status)).getText().toString();
    }

    @Test
    public void sendsTheAlbumsToTheReceiversHome() throws Exception {
        // External storage is reported as mounted before any screen reads or writes files there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Both ends read this port: the receiver listens on it and the sender connects to it.
        SpUtil.put("transfer_port", freePort());
        HomeAlbumFragment home = HomeAlbumFragmentTest.home(); // the receiving side, no albums yet
        File root = file("旅行/a.jpg").getParentFile().getParentFile(); // the sending side's album
        ActivityController<ReceiveFileActivity> receiver = open(R.id.receive_files, ReceiveFileActivity.class);
        assertEquals("等待对方连接…", status(receiver.get()));

        SendFileActivity sender = connectedSender();
        // The sender zips into its cache directory, and the receiver saves the archive at the
        // external storage root.
        File sent = new File(sender.getCacheDir(), "youAlbums.zip");
        File received = new File(Environment.getExternalStorageDirectory(), "youAlbums.zip");
        // Waits up to 200 × 50 ms = 10 s for the received archive to reach the sent archive's
        // length. The album is renamed only after that, so the rename cannot disturb the zipping.
        for (int i = 0; i < 200 && (received.length() == 0 || received.length() != sent.length()); i++) {
            Thread.sleep(50);
        }
        assertTrue(root.renameTo(new File(root.getParent(), "sent"))); // only the archive holds the album now
        await(() -> status(receiver.get()).equals("接收完成"));
        await(() -> status(sender).equals("发送完成"));
        // One second of looper time lets the home screen reload after the unzip.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        RecyclerView grid = home.getView().findViewById(R.id.recyclerView);
        assertEquals(2, grid.getAdapter().getItemCount()); // header + 旅行
        // The original folder was renamed to "sent", so this file must come out of the received
        // archive.
        assertEquals("x", new String(Files.readAllBytes(new File(root, "旅行/a.jpg").toPath())));
        receiver.destroy();
    }

    @Test
    public void refusedOrDroppedTransferFails() throws Exception {
        int port = freePort();
        SpUtil.put("transfer_port", port);
        file("旅行/a.jpg");
        SendFileActivity sender = connectedSender(); // nobody listens: the peer refuses
        await(() -> status(sender).equals("发送失败，请重试"));

        // Registering only now keeps the events list limited to what the dropped transfer posts.
        EventBus.getDefault().register(this);
        ActivityController<ReceiveFileActivity> receiver = open(R.id.receive_files, ReceiveFileActivity.class);
        // Plays a sender that writes the length-prefixed stream directly: an 8-byte length, then
        // fewer bytes than it promised.
        try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), port)) {
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            out.writeLong(1000); // the peer drops after 10 of the 1000 bytes
            out.write(new byte[10]);
        }
        await(() -> status(receiver.get()).equals("接收失败，请重试"));
        assertTrue(events.isEmpty()); // the home screen is not told to unzip
        receiver.destroy();
    }
}
