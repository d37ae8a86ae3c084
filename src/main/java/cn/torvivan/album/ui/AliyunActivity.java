/*
 * Lists the signed-in user's cloud files, lets the user pick some, and copies the picked files
 * into a local album folder or deletes them locally and in the cloud. initData builds the user
 * folder name, sets up an OssService client and its callbacks, and starts the download. The
 * download callback appends one entry per file to down_list. A fixed 2 s timer then shows whatever
 * the list holds by then. select_list and delete_list hold the picked paths and are always changed
 * together. The upload and delete buttons act on those lists.
 */
package cn.torvivan.album.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import cn.torvivan.album.R;
import cn.torvivan.album.function.album.ui.adapter.AliyunDownAdapter;
import cn.torvivan.album.function.album.ui.event.AliyunDownEntity;
import cn.torvivan.album.function.album.ui.event.AliyunSuccessBean;
import cn.torvivan.album.function.box.BoxPresenter;
import cn.torvivan.album.utils.Apiutils;
import cn.torvivan.album.utils.BasicConstant;
import cn.torvivan.album.utils.OssService;
import cn.torvivan.album.utils.SpUtil;
import cn.torvivan.album.utils.SuperEscUtil;
import cn.torvivan.xdroidmvp.mvp.XActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AliyunActivity extends XActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = AliyunActivity.class.getSimpleName();
    private RelativeLayout rl_title;
    private Context mContext;
    private OssService ossService;
    /**
     * Holds one entry per downloaded file, appended by the download callback, and is the same list
     * the adapter displays, so removals here change what the list view shows.
     */
    private List<AliyunDownEntity> down_list;
    private ImageView iv_empty;
    private ListView listView;
    private AliyunDownAdapter adapter;
    private String userFolder;
    /**
     * Paths copied by the upload button; kept in step with delete_list by onItemClick and the
     * select-all toggle.
     */
    List<String> select_list = new ArrayList<>();
    List<String> delete_list = new ArrayList<>();
    private TextView tv_right;
    /**
     * 10 means the next tap on tv_right selects all and 11 means it clears all; deselecting any
     * single item puts it back to 10.
     */
    private int aliyun_type = 10;

    @Override
    public int getLayoutId() {
        return R.layout.activity_aliyun;
    }

    @Override
    public BoxPresenter newP() {
        return new BoxPresenter();
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Resets the reload flag that onResume checks, so that the first resume after creation
        // does not download a second time.
        SuperEscUtil.addActivity(this);
        mContext = this;
        BasicConstant.ALIYUN_LOAD = 0;
        down_list = new ArrayList<>();
        // A missing userId falls back to 0, giving the folder "用户_0"; a stored 42 gives "用户_42".
        Integer userId = SpUtil.get("userId", 0);
        Log.e(TAG, "用户id-------------------：" + userId);
        userFolder = "用户_" + userId;
        ActivityCompat.requestPermissions(this, new String[]
                        {Manifest.permission.CAMERA, Manifest.permission.ACCESS_NETWORK_STATE,
                                Manifest.permission.ACCESS_WIFI_STATE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE},
                100);
        rl_title = findViewById(R.id.rl_title);
        RelativeLayout rl_back = findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        TextView tv_titile_name = findViewById(R.id.tv_titile_name);
        tv_titile_name.setText("阿里云");
        tv_right = findViewById(R.id.tv_right);
        tv_right.setText("全选");
        tv_right.setOnClickListener(this);
        ImageView iv_right = findViewById(R.id.iv_right);
        iv_right.setImageResource(R.drawable.yun_add);
        iv_right.setOnClickListener(this);
        LinearLayout ll_upload = findViewById(R.id.ll_upload);
        LinearLayout ll_delete = findViewById(R.id.ll_delete);
        ll_upload.setOnClickListener(this);
        ll_delete.setOnClickListener(this);
        iv_empty = findViewById(R.id.iv_empty);
        //设置数据的listview显示
        listView = findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
        //获取阿里云的数据
        ossService = new OssService(mContext,
                "YOUR_ACCESS_KEY_ID", "YOUR_ACCESS_KEY_SECRET",
                "oss-cn-beijing.aliyuncs.com", "hxphoto");
        // The client is set up here, before the callbacks are attached and before downaliyun()
        // asks it to download.
        ossService.initOSSClient();
        //设置下载回调
        ossService.setDownCallback(new OssService.DownCallback() {
            @Override
            public void onDownCallback(String file, int size) {
                Log.e(TAG, "下载阿里云的进度回调--file------- " + file);
                String fileName = new File(file).getName();
                AliyunDownEntity aliyunDownEntity = new AliyunDownEntity();
                aliyunDownEntity.file_path = file;
                aliyunDownEntity.file_name = fileName;
                down_list.add(aliyunDownEntity);
                Log.i(TAG, "down_list.size()------ " + down_list.size());
            }
        });
        ossService.setEmptyCallback(new OssService.EmptyCallback() {
            @Override
            public void onEmptyCallback() {
                Log.i(TAG, "onEmptyCallback---------");
            }
        });
        // The loading popup opens after 600 ms and is closed by the 2 s runnable below.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Apiutils.windows(AliyunActivity.this, rl_title, "云端图片获取中");
            }
        }, 600);
        downaliyun();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (down_list != null && down_list.size() > 0) {
                    Log.e(TAG, "显示数据数量------- " + down_list.size());
                    iv_empty.setVisibility(View.GONE);
                    if (adapter == null) {
                        adapter = new AliyunDownAdapter(AliyunActivity.this, down_list);
                        listView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    iv_empty.setVisibility(View.VISIBLE);
                }
                Apiutils.closepopup();
            }
        }, 2000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (BasicConstant.ALIYUN_LOAD == 10) {
            if (down_list != null && down_list.size() > 0) {
                down_list.clear();
            }
            downaliyun();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (down_list != null && down_list.size() > 0) {
                        Log.e(TAG, "显示数据数量----上传回调成功--- " + down_list.size());
                        iv_empty.setVisibility(View.GONE);
                        if (adapter == null) {
                            adapter = new AliyunDownAdapter(AliyunActivity.this, down_list);
                            listView.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }, 2000);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.iv_right:
                startActivity(new Intent(mContext, YunAlbumActivity.class));
                break;
            // Copies each picked file to the same path with "AliyunDown" replaced by "youAlbums",
            // so ".../AliyunDown/a.jpg" goes to ".../youAlbums/a.jpg". Failures are counted rather
            // than stopping the loop.
            case R.id.ll_upload:
                Log.e(TAG, "下载-----------" + select_list);
                if (select_list != null && select_list.size() > 0) {
                    Apiutils.windows(AliyunActivity.this, view, "图片下载中");
                    int failed = 0;
                    for (int i = 0; i < select_list.size(); i++) {
                        String strPath = select_list.get(i);
                        Log.i(TAG, "strpath--------------" + strPath);
                        String newpath = strPath.replace("AliyunDown", "youAlbums");
                        File sourceFile = new File(strPath);
                        File file = new File(newpath);
                        Log.e(TAG, "file--------------" + file);
                        // Creates the youAlbums folder and an empty target before the copy opens
                        // it for writing. A target made here is removed again if the copy fails.
                        boolean made = false;
                        if (!file.exists()) {
                            file.getParentFile().mkdirs();
                            try {
                                made = file.createNewFile();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        if (!mCopyFile(sourceFile, file)) {
                            failed++;
                            if (made) {
                                file.delete();
                            }
                        }
                    }
                    Log.e(TAG, "------------下载成功--------------");
                    final int failed_num = failed;
                    // The copies above run synchronously. The 1 s delay only keeps the popup on
                    // screen before the success toast and the AliyunSuccessBean event, or the
                    // failure toast when a copy failed.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Apiutils.closepopup();
                            if (failed_num > 0) {
                                Toast.makeText(mContext, R.string.download_fail, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            Toast.makeText(mContext, R.string.download_success, Toast.LENGTH_SHORT).show();
                            EventBus.getDefault().post(new AliyunSuccessBean());
                            SuperEscUtil.clearActivity();
                        }
                    }, 1000);

                } else {
                    Toast.makeText(mContext, R.string.album_edit_select_empty, Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.ll_delete:
                Log.e(TAG, "删除-----------" + delete_list);
                // For each picked path, the matching entry is removed from down_list and the file
                // is deleted both in the cloud and on the device. The adapter is set whenever
                // delete_list is non-empty, because it can only fill through an item tap or
                // select-all, and both need or create the adapter.
                if (delete_list != null && delete_list.size() > 0) {
                    for (int p = 0; p < delete_list.size(); p++) {
                        String str_path = delete_list.get(p);
                        for (int r = 0; r < down_list.size(); r++) {
                            String file_path = down_list.get(r).file_path;
                            if (str_path.equals(file_path)) {
                                down_list.remove(r);
                                deletealiyun(file_path);
                                deletePhoto(file_path);
                            }
                        }
                    }
                    // Both selection lists are emptied, so a later upload or delete does not reuse
                    // paths that are gone.
                    select_list.clear();
                    delete_list.clear();
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(mContext, R.string.album_edit_select_empty, Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.tv_right:
                // Rebuilds select_list and delete_list from scratch on every toggle, so select-all
                // never adds a path twice.
                if (select_list != null && select_list.size() > 0) {
                    select_list.clear();
                }
                delete_list.clear();
                if (down_list != null && down_list.size() > 0) {
                    if (aliyun_type == 10) {
                        tv_right.setText("取消全选");
                        for (int i = 0; i < down_list.size(); i++) {
                            AliyunDownEntity aliyunDownEntity = down_list.get(i);
                            aliyunDownEntity.setSelect(true);
                            select_list.add(aliyunDownEntity.file_path);
                            delete_list.add(aliyunDownEntity.file_path);
                        }
                        Log.e(TAG, "全选------ " + select_list);
                        aliyun_type = 11;
                    } else {
                        tv_right.setText("全选");
                        for (int i = 0; i < down_list.size(); i++) {
                            AliyunDownEntity aliyunDownEntity = down_list.get(i);
                            aliyunDownEntity.setSelect(false);
                        }
                        select_list.clear();
                        aliyun_type = 10;
                        Log.i(TAG, "取消全选------ " + select_list);
                    }
                    // The list may have arrived after the 2 s wait found it empty.
                    if (adapter == null) {
                        iv_empty.setVisibility(View.GONE);
                        adapter = new AliyunDownAdapter(AliyunActivity.this, down_list);
                        listView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }

                } else {
                    Toast.makeText(mContext, R.string.album_edit_select_empty, Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        AliyunDownEntity aliyunDownEntity = down_list.get(position);
        if (aliyunDownEntity.isSelect()) {
            aliyunDownEntity.setSelect(false);
            select_list.remove(aliyunDownEntity.file_path);
            delete_list.remove(aliyunDownEntity.file_path);
            Log.i(TAG, "select_list--1---------" + select_list);
            tv_right.setText("全选");
            aliyun_type=10;
        } else {
            aliyunDownEntity.setSelect(true);
            select_list.add(aliyunDownEntity.file_path);
            delete_list.add(aliyunDownEntity.file_path);
            Log.e(TAG, "select_list--2---------" + select_list);
        }
        adapter.notifyDataSetChanged();
    }

    //下载阿里云数据
    private void downaliyun() {
        ossService.downloadAliyun(userFolder);
    }

    //删除阿里云数据
    private void deletealiyun(String localFilePath) {
        ossService.deleteAliyun(mContext, userFolder, localFilePath);
    }

    //复制文件
    public boolean mCopyFile(File sourceFile, File targetFile) {
        // Copies in 1 MB chunks. A missing source or an I/O error is logged and returns false;
        // both streams are closed either way.
        //新建文件输入流
        try (FileInputStream input = new FileInputStream(sourceFile);
             //新建文件输出流
             FileOutputStream output = new FileOutputStream(targetFile)) {
            //缓冲数组
            byte[] b = new byte[1024 * 1024];
            int len;
            // read returns -1 at the end of the stream, which ends the loop. true is returned only
            // after every chunk has been written, and opening the output stream has already
            // truncated any earlier content in the target.
            while ((len = input.read(b)) > 0) {
                output.write(b, 0, len);
            }
            return true;
        } catch (FileNotFoundException e) {
            Log.i("复制文件异常", e.toString());
        } catch (IOException e) {
            Log.i("复制文件异常", e.toString());
        }
        return false;
    }

    /**
     * Deletes the local file if it is present; a missing path is a no-op and the result of delete
     * is ignored.
     */
    public void deletePhoto(String imgPath) {
        File file = new File(imgPath);
        if (file.exists()) {
            file.delete();
        }
    }
}
