/*
 * Lets the user sign in to Box, browse the root folder, and upload, delete or download files, with
 * the network work split between this screen and BoxPresenter. Sign-in is asynchronous. When it
 * succeeds, onAuthCreated builds the folder and file APIs, hands them to the presenter and then
 * lists the root. The presenter reports back through updateProgress, controlComplete and error,
 * while this screen owns the adapter's edit state and selection. Downloads go into a local album
 * picked from a dialog.
 */
package cn.torvivan.album.function.box;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.torvivan.album.R;
import cn.torvivan.album.function.album.model.AlbumBean;
import cn.torvivan.album.function.album.model.AlbumModel;
import cn.torvivan.album.function.album.model.PhotoBean;
import cn.torvivan.album.function.album.ui.event.PhotoEditEvent;
import cn.torvivan.album.utils.CommonUtil;
import cn.torvivan.xdroidmvp.mvp.XActivity;

import com.box.androidsdk.content.BoxApiFile;
import com.box.androidsdk.content.BoxApiFolder;
import com.box.androidsdk.content.BoxException;
import com.box.androidsdk.content.auth.BoxAuthentication;
import com.box.androidsdk.content.models.BoxItem;
import com.box.androidsdk.content.models.BoxSession;

import es.dmoral.toasty.MyToast;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Box 云盘：登录后列出根目录，上传带来的照片（extra_photo_bean_list），删除或下载选中的文件到相册。
 */
public class BoxMainActivity extends XActivity<BoxPresenter> implements BoxAuthentication.AuthListener, View.OnClickListener {
    /**
     * Created in initData with this activity as its auth listener, so the callbacks below drive
     * the rest of the setup.
     */
    private BoxSession mSession;
    /**
     * Null until onAuthCreated runs, so loadRootFolder only works after sign-in has completed.
     */
    private BoxApiFolder mFolderApi;
    private MyBoxItemAdapter adapter;
    private TextView tv_right;
    private TextView tv_progress;

    @Override
    public int getLayoutId() {
        return R.layout.activity_box_main;
    }

    @Override
    public BoxPresenter newP() {
        return new BoxPresenter();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        findViewById(R.id.rl_back).setOnClickListener(this);
        findViewById(R.id.ll_delete).setOnClickListener(this);
        findViewById(R.id.ll_download).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_titile_name)).setText("Box");
        tv_right = findViewById(R.id.tv_right);
        tv_right.setText(R.string.photo_edit);
        tv_right.setOnClickListener(this);
        tv_progress = findViewById(R.id.tv_progress);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MyBoxItemAdapter(R.layout.boxsdk_list_item);
        recyclerView.setAdapter(adapter);
        // A tap toggles selection only in edit state and does nothing otherwise; only the tapped
        // row is redrawn.
        adapter.setOnItemClickListener((a, view, position) -> {
            if (adapter.isEditState()) {
                MyBoxItem item = adapter.getItem(position);
                item.setSelected(!item.isSelected());
                adapter.notifyItemChanged(position);
            }
        });
        mSession = new BoxSession(this);
        mSession.setSessionAuthListener(this);
        // Starts sign-in; the outcome arrives later in onAuthCreated or onAuthFailure.
        mSession.authenticate(this);
        // The extra is a serialized list of PhotoBean; when it is absent or empty, nothing is
        // uploaded.
        List<PhotoBean> photos = (List<PhotoBean>) getIntent().getSerializableExtra("extra_photo_bean_list");
        if (CommonUtil.nonEmptyList(photos)) {
            getP().uploadFile(photos);
        }
    }

    @Override
    public void onAuthCreated(BoxAuthentication.BoxAuthenticationInfo info) {
        mFolderApi = new BoxApiFolder(mSession);
        getP().setFolderApi(mFolderApi);
        getP().setFileApi(new BoxApiFile(mSession));
        loadRootFolder();
    }

    @Override
    public void onAuthFailure(BoxAuthentication.BoxAuthenticationInfo info, Exception ex) {
        MyToast.error(R.string.error_network);
    }

    @Override
    public void onLoggedOut(BoxAuthentication.BoxAuthenticationInfo info, Exception ex) {
    }

    @Override
    public void onRefreshed(BoxAuthentication.BoxAuthenticationInfo info) {
    }

    /**
     * 列出根目录；可在任意线程调用，列表在主线程刷新
     */
    public void loadRootFolder() {
        new Thread(() -> {
            try {
                List<MyBoxItem> items = new ArrayList<>();
                // Folder id "0" is the Box root; send() blocks on the network, which is why this
                // runs on its own thread.
                for (BoxItem boxItem : mFolderApi.getItemsRequest("0").send()) {
                    items.add(new MyBoxItem(boxItem));
                }
                // Adapter changes must happen on the main thread, so the finished list is posted
                // there; on a BoxException the shown list stays as it was.
                runOnUiThread(() -> adapter.setList(items));
            } catch (BoxException e) {
                e.printStackTrace();
            }
        }).start();
    }

    public void updateProgress(String text) {
        tv_progress.setVisibility(View.VISIBLE);
        tv_progress.setText(text);
    }

    /**
     * Called when a presenter job finishes. It hides progress, leaves edit state and resets the
     * toolbar text, then posts a PhotoEditEvent on the default EventBus.
     */
    public void controlComplete() {
        tv_progress.setVisibility(View.GONE);
        adapter.setEditState(false);
        tv_right.setText(R.string.photo_edit);
        EventBus.getDefault().post(new PhotoEditEvent());
    }

    public void error() {
        tv_progress.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.rl_back) {
            finish();
        } else if (id == R.id.tv_right) {
            // Toggling edit state also swaps the toolbar label between cancel and edit.
            adapter.setEditState(!adapter.isEditState());
            tv_right.setText(adapter.isEditState() ? R.string.action_cancel : R.string.photo_edit);
        } else if (id == R.id.ll_delete) {
            getP().deleteFile(adapter.getSelectedItem(adapter.getData()));
        } else if (id == R.id.ll_download) {
            List<MyBoxItem> selected = adapter.getSelectedItem(adapter.getData());
            if (selected.isEmpty()) {
                MyToast.error(R.string.album_edit_select_empty);
                return;
            }
            // 选择下载到哪个相册
            List<AlbumBean> albums = new ArrayList<>();
            List<String> names = new ArrayList<>();
            List<AlbumBean> all = new AlbumModel().loadAlbumlist();
            if (all != null) {
                for (AlbumBean albumBean : all) {
                    if (!albumBean.isHeader() && !"删除图片".equals(albumBean.getName())) {
                        albums.add(albumBean);
                        names.add(albumBean.getName());
                    }
                }
            }
            new AlertDialog.Builder(this).setTitle(R.string.cloud_restore)
                    .setItems(names.toArray(new String[0]), (dialog, which) ->
                            getP().downloadFile(new File(albums.get(which).getDirPath()), selected))
                    .show();
        }
    }

    @Override
    protected void onDestroy() {
        // Presenter threads are shut down before the activity is torn down.
        getP().onThreadShutDown();
        super.onDestroy();
    }
}
