/*
 * Runs Box upload, delete and download batches as one pool task per item and reports progress to
 * the view on the main thread. Each task, whether its request succeeds or fails, calls
 * observerProgress in its finally block. That method increments a static counter under a lock and
 * posts a done/total message. MyHandler turns the message into text for the view and calls
 * controlComplete once done equals total. The file API must be set before a batch starts.
 * initThreadPool resets the counter and replaces the pool, so the count follows the latest batch.
 */
package cn.torvivan.album.function.box;

import android.os.Handler;
import android.os.Message;

import cn.torvivan.album.R;
import cn.torvivan.album.function.album.model.PhotoBean;
import cn.torvivan.album.utils.CommonUtil;
import cn.torvivan.album.utils.FELog;
import cn.torvivan.xdroidmvp.mvp.XPresent;

import com.box.androidsdk.content.BoxApiFile;
import com.box.androidsdk.content.BoxApiFolder;
import com.box.androidsdk.content.BoxException;
import com.box.androidsdk.content.models.BoxEntity;
import com.box.androidsdk.content.models.BoxError;
import com.box.androidsdk.content.models.BoxFile;
import com.box.androidsdk.content.requests.BoxRequestsFile;

import es.dmoral.toasty.MyToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BoxPresenter extends XPresent<BoxMainActivity> {
    private BoxApiFolder
            mFolderApi;
    private BoxApiFile mFileApi;
    /**
     * Static, so every presenter instance shares the one count; only initThreadPool sets it back
     * to zero.
     */
    private static int num = 0;//已完成的任务数量

    private MyHandler myHandler = new MyHandler();
    private static final String TAG = BoxPresenter.class.getSimpleName();
    private static final int HANDLER_UPLOAD = 1;
    private static final int HANDLER_DOWNLOAD = 2;
    private static final int HANDLER_DELETE = 3;
    private static final int HANDLER_COMPLETE = 4;
    private ThreadPoolExecutor threadPoolExecutor;

    public void setFolderApi(BoxApiFolder mFolderApi) {
        this.mFolderApi = mFolderApi;
    }

    public void setFileApi(BoxApiFile mFileApi) {
        this.mFileApi = mFileApi;
    }

    /**
     * 初始化线程池，并重置已完成的任务数量
     */
    public void initThreadPool() {
        // The count must be back at zero before new tasks run, or the first message would read as,
        // say, 5/3 and be dropped.
        num = 0;//修正值
        if (threadPoolExecutor != null) {
            // The previous batch's pool ends once its tasks are done, so its core threads don't stay.
            threadPoolExecutor.shutdown();
        }
        MyThreadFactory factory = new MyThreadFactory(TAG);
        // Three core threads take tasks while up to 128 more wait in the queue. A fourth and fifth
        // thread start only when the queue is full, and extra threads end after one idle second.
        // With the default policy, the 134th pending task is rejected with an exception from
        // execute.
        threadPoolExecutor = new ThreadPoolExecutor(3, 5, 1L, TimeUnit.SECONDS, new LinkedBlockingDeque(128), factory);
    }

    /**
     * 上传文件
     */
    public void uploadFile(List<PhotoBean> fileList) {
        // Without a file API nothing is queued, so the view gets error() instead of any progress.
        if (mFileApi == null) {
            MyToast.error(R.string.error_network);
            getV().error();
            return;
        }
        // The pool is replaced only after the API check, so an early return keeps the previous
        // batch's pool and count.
        initThreadPool();
        for (PhotoBean bean : fileList) {
            Runnable runnable = () -> {
                try {
                    FileInputStream fileInpStream = new FileInputStream(new File(bean.getPath()));
                    String name = bean.getName();
                    // 发送创建文件的请求
                    mFileApi.getUploadRequest(fileInpStream, name, "0").send();
                    // The view reloads after each successful upload, not once per batch.
                    getV().loadRootFolder();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (BoxException e) {
                    e.printStackTrace();
                    FELog.d(TAG, "exception: " + e.toString());
                    // getAsBoxError gives the server's error body, so a 409 status can be told
                    // apart from other failures.
                    BoxError error = e.getAsBoxError();
                    if (error != null) {
                        if (error.getStatus() == HttpURLConnection.HTTP_CONFLICT) {
                            ArrayList<BoxEntity> conflicts = error.getContextInfo().getConflicts();
                            if (conflicts != null && conflicts.size() == 1) {
                                if (conflicts.get(0) instanceof BoxFile) {

                                }
                            }
                        }
                    }
                } finally {
                    // The total is the full list size, so the last finished task, failed or not,
                    // yields n/n.
                    observerProgress(HANDLER_UPLOAD, fileList.size());//观察任务进度
                }
            };
            threadPoolExecutor.execute(runnable);
        }//end for
    }

    //删除文件
    public void deleteFile(final List<MyBoxItem> itemList) {
        // The pool and count are reset even when the list is empty and only a toast follows.
        initThreadPool();
        if (CommonUtil.nonEmptyList(itemList)) {
            for (int i = 0; i < itemList.size(); i++) {
                final int finalI = i;
                Runnable deleteRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // finalI gives the anonymous class a fixed copy of the loop index for
                        // reading the item's id.
                        BoxRequestsFile.DeleteFile deleteRequest = mFileApi.getDeleteRequest(itemList.get(finalI).getBoxItem().getId());
                        try {
                            deleteRequest.send();
                            getV().loadRootFolder();//删除完重新更新页面
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // A failed delete still advances the count, so the batch completes.
                            observerProgress(HANDLER_DELETE, itemList.size());
                        }
                    }
                };
                threadPoolExecutor.execute(deleteRunnable);
            }//end for
        } else {
            MyToast.error(R.string.album_edit_select_empty);
        }
    }

    /**
     * 下载文件
     *
     * @param file  相册
     * @param items 文件列表
     */
    public void downloadFile(File file, List<MyBoxItem> items) {
        initThreadPool();
        // The pool is already reset before this check, so a missing album path still discards the
        // old count.
        if (!file.exists()) {
            MyToast.error("相册路径不存在");
            return;
        }
        if (CommonUtil.nonEmptyList(items)) {
            for (MyBoxItem info : items) {
                Runnable r = () -> {
                    try {
                        // Failures are only printed, and the view is not reloaded after a
                        // download.
                        mFileApi.getDownloadRequest(file, info.getBoxItem().getId()).send();
                    } catch (IOException | BoxException e) {
                        e.printStackTrace();
                    } finally {
                        // A failed download still advances the count, so the batch completes.
                        observerProgress(HANDLER_DOWNLOAD, items.size());
                    }
                };
                threadPoolExecutor.execute(r);
            }//end for
        } else {
            MyToast.error(R.string.album_edit_select_empty);
        }
    }

    protected void onThreadShutDown() {
        if (threadPoolExecutor != null) {
            // shutdownNow interrupts running tasks and drops queued ones, and dropped tasks never
            // report progress.
            threadPoolExecutor.shutdownNow();
        }
    }

    /**
     * The lock keeps increment and message building atomic across pool threads. For three uploads,
     * the messages carry 1/3, 2/3 and 3/3. Any later call for the same batch gives 4/3 and is not
     * sent.
     */
    private synchronized void observerProgress(int type, int maxProgress) {
        num++;
        FELog.d(TAG, "完成了：" + num);
        // A new Message per call keeps the posted arg values from being changed by the next task.
        Message message = new Message();
        message.what = type;
        message.arg1 = num;
        message.arg2 = maxProgress;
        if (message.arg1 <= maxProgress) {
            myHandler.sendMessage(message);
        }
    }

    /**
     * 主线程更新UI
     */
    private final class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (getV() == null) {
                return;//界面已关闭
            }
            StringBuilder sb = new StringBuilder();
            int num = msg.arg1;
            int total = msg.arg2;
            sb.append(getV().getResources().getString(R.string.has_finish)).append(num).append("/").append(total);
            FELog.d(TAG, "进度显示：" + sb.toString());
            getV().updateProgress(sb.toString());
            // Only the message where the count equals the batch size ends the batch in the view.
            if (num == total) {
                getV().controlComplete();
            }
        }
    }//end class

}
