/*
 * Syncs files between the device and an Alibaba Cloud OSS bucket under one folder prefix.
 * initOSSClient must run before any transfer, because each transfer uses the client it creates.
 * Downloads, deletes and uploads each run on a new background thread. Results go back through
 * optional callbacks posted to the main looper. Downloaded files go under AliyunDown in external
 * storage with the prefix removed, and deleteAliyun rebuilds an object key from such a local path.
 */
package cn.torvivan.album.utils;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.HttpProtocol;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.DeleteObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.ListObjectsRequest;
import com.alibaba.sdk.android.oss.model.ListObjectsResult;
import com.alibaba.sdk.android.oss.model.OSSObjectSummary;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 阿里云 OSS：用户文件夹（用户_id）下的对象为 用户_id/相册/文件，下载到 外部存储/AliyunDown/相册/文件。
 * 结果都在主线程回调。
 */
public class OssService {
    private static final String TAG = OssService.class.getSimpleName();
    private static final String DOWN_DIR = "AliyunDown";
    private final Context mContext;
    private final String accessKeyId;
    private final String accessKeySecret;
    private final String endpoint;
    private final String bucketName;
    /**
     * Posting through this handler is what puts every callback on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Null until initOSSClient runs.
     */
    private OSS oss;
    private DownCallback downCallback;
    private EmptyCallback emptyCallback;
    private UpCallback upCallback;

    public interface DownCallback {
        /** 下载好一个文件：本地路径，以及这次一共要下载的文件数 */
        void onDownCallback(String localFilePath, int size);
    }

    public interface EmptyCallback {
        /** 云端没有文件 */
        void onEmptyCallback();
    }

    public interface UpCallback {
        /** 一批上传结束：成功的个数和总数 */
        void onUpCallback(int success, int total);
    }

    public OssService(Context context, String accessKeyId, String accessKeySecret, String endpoint, String bucketName) {
        this.mContext = context;
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        this.endpoint = endpoint;
        this.bucketName = bucketName;
    }

    public void initOSSClient() {
        ClientConfiguration conf = new ClientConfiguration();
        // 地址没写协议，按 http 访问
        conf.setHttpProtocol(HttpProtocol.HTTP);
        oss = new OSSClient(mContext.getApplicationContext(), endpoint,
                new OSSPlainTextAKSKCredentialProvider(accessKeyId, accessKeySecret), conf);
    }

    public void setDownCallback(DownCallback downCallback) {
        this.downCallback = downCallback;
    }

    public void setEmptyCallback(EmptyCallback emptyCallback) {
        this.emptyCallback = emptyCallback;
    }

    public void setUpCallback(UpCallback upCallback) {
        this.upCallback = upCallback;
    }

    /**
     * 列出 folder/ 下的所有对象并逐个下载，每下载好一个回调一次 DownCallback
     */
    public void downloadAliyun(String folder) {
        new Thread(() -> {
            // The trailing slash keeps folder "u1" from matching keys under "u10".
            String prefix = folder + "/";
            List<String> keys = new ArrayList<>();
            try {
                String marker = null;
                ListObjectsResult result;
                // Listing is paged. Each page's next marker is passed back in until a result is no
                // longer truncated, so all keys are collected before any download starts.
                do {
                    // A null delimiter lists keys at every depth below the prefix. A null max-keys
                    // leaves the page size to the service default.
                    ListObjectsRequest request = new ListObjectsRequest(bucketName, prefix, marker, null, null);
                    result = oss.listObjects(request);
                    for (OSSObjectSummary summary : result.getObjectSummaries()) {
                        keys.add(summary.getKey());
                    }
                    marker = result.getNextMarker();
                } while (result.isTruncated());
            } catch (Exception e) {
                Log.e(TAG, "列出云端文件失败", e);
                // A listing failure ends the thread without calling any callback.
                return;
            }
            // With no keys the empty callback fires, and the download loop below then does
            // nothing.
            if (keys.isEmpty() && emptyCallback != null) {
                handler.post(() -> emptyCallback.onEmptyCallback());
            }
            File downDir = new File(Environment.getExternalStorageDirectory(), DOWN_DIR);
            for (String key : keys) {
                // The key without the prefix becomes the path under AliyunDown. Key
                // "u1/Trip/a.jpg" with folder "u1" becomes AliyunDown/Trip/a.jpg.
                File file = new File(downDir, key.substring(prefix.length()));
                file.getParentFile().mkdirs();
                try (InputStream in = oss.getObject(new GetObjectRequest(bucketName, key)).getObjectContent();
                     OutputStream out = new FileOutputStream(file)) {
                    byte[] b = new byte[8192];
                    int len;
                    while ((len = in.read(b)) > 0) {
                        out.write(b, 0, len);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "下载失败：" + key, e);
                    // A file that fails is skipped without a callback, so a caller may get fewer
                    // callbacks than size.
                    continue;
                }
                if (downCallback != null) {
                    // size is the total number of listed keys, not the count downloaded so far.
                    handler.post(() -> downCallback.onDownCallback(file.getAbsolutePath(), keys.size()));
                }
            }
        }).start();
    }

    /**
     * 删除下载到 localFilePath 的那个云端对象
     */
    public void deleteAliyun(Context context, String folder, String localFilePath) {
        // Reverses the download mapping by putting the part after "AliyunDown/" back under the
        // folder. ".../AliyunDown/Trip/a.jpg" with folder "u1" gives "u1/Trip/a.jpg". The key is
        // built on the calling thread before the delete starts.
        String key = folder + "/" + localFilePath.substring(localFilePath.indexOf(DOWN_DIR) + DOWN_DIR.length() + 1);
        new Thread(() -> {
            try {
                oss.deleteObject(new DeleteObjectRequest(bucketName, key));
            } catch (Exception e) {
                // Failures are only logged; no callback reports how the delete turned out.
                Log.e(TAG, "删除失败：" + key, e);
            }
        }).start();
    }

    /**
     * 把本机文件上传为 folder/所在相册名/文件名，结束后回调 UpCallback
     */
    public void uploadAliyun(String folder, List<String> localFilePaths) {
        new Thread(() -> {
            int success = 0;
            for (String path : localFilePaths) {
                File file = new File(path);
                // Only the parent folder name is kept. "/sdcard/DCIM/Trip/a.jpg" under folder "u1"
                // becomes "u1/Trip/a.jpg", the layout downloadAliyun maps back to
                // AliyunDown/Trip/a.jpg.
                String key = folder + "/" + file.getParentFile().getName() + "/" + file.getName();
                // Uploads run one after another. A failure is logged and not counted, and the
                // remaining files still upload.
                try {
                    oss.putObject(new PutObjectRequest(bucketName, key, path));
                    success++;
                } catch (Exception e) {
                    Log.e(TAG, "上传失败：" + key, e);
                }
            }
            // Copied to a final local so the posted lambda can capture it.
            int ok = success;
            if (upCallback != null) {
                // Called once per batch, even when every upload failed or the list was empty.
                handler.post(() -> upCallback.onUpCallback(ok, localFilePaths.size()));
            }
        }).start();
    }
}
