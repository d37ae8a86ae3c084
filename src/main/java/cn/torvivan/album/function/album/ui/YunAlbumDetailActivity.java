/*
 * Shows the photos of one album in a four-column grid where each tap toggles selection, then
 * uploads the chosen files through OssService. The album arrives as a Serializable extra set by
 * launch, and its photo list is loaded again from its directory. The OSS client and its upload
 * callback are set up in initData, before any click can start an upload. The callback closes the
 * progress popup and decides whether to leave the page.
 */
package cn.torvivan.album.function.album.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.torvivan.album.R;
import cn.torvivan.album.function.album.model.AlbumBean;
import cn.torvivan.album.function.album.model.AlbumModel;
import cn.torvivan.album.function.album.model.PhotoBean;
import cn.torvivan.album.utils.Apiutils;
import cn.torvivan.album.utils.BasicConstant;
import cn.torvivan.album.utils.CommonUtil;
import cn.torvivan.album.utils.OssService;
import cn.torvivan.album.utils.SpUtil;
import cn.torvivan.xdroidmvp.mvp.XActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择相册里的照片上传到阿里云的用户文件夹；上传完成后让云端列表重新获取，并返回。
 */
public class YunAlbumDetailActivity extends XActivity implements View.OnClickListener {
    private static final String EXTRA_ALBUM = "extra_album";
    private MyPhotosAdapter photosAdapter;
    private OssService ossService;
    /**
     * Folder name built from the stored userId; for example, userId 42 gives "用户_42", and "用户_0"
     * when no id is stored.
     */
    private String userIds;

    public static void launch(Activity activity, AlbumBean albumBean) {
        Intent intent = new Intent(activity, YunAlbumDetailActivity.class);
        intent.putExtra(EXTRA_ALBUM, albumBean);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_yunalbum_detail;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        AlbumBean albumBean = (AlbumBean) getIntent().getSerializableExtra(EXTRA_ALBUM);
        Integer userId = SpUtil.get("userId", 0);
        userIds = "用户_" + userId;
        findViewById(R.id.rl_back).setOnClickListener(this);
        findViewById(R.id.ll_upload).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_titile_name)).setText(albumBean.getName());
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        photosAdapter = new MyPhotosAdapter(R.layout.item_rv_photos_my_photos);
        photosAdapter.setEditStatus(true);
        // Photos come from the album directory on disk, not from the list carried in the extra.
        photosAdapter.setNewInstance(new AlbumModel().loadPhotoList(albumBean.getDirPath()));
        recyclerView.setAdapter(photosAdapter);
        photosAdapter.setOnItemClickListener((adapter, view, position) -> {
            PhotoBean photoBean = photosAdapter.getItem(position);
            // Only the tapped row is redrawn.
            photoBean.setSelected(!photoBean.isSelected());
            photosAdapter.notifyItemChanged(position);
        });
        ossService = new OssService(this,
                "YOUR_ACCESS_KEY_ID", "YOUR_ACCESS_KEY_SECRET",
                "oss-cn-beijing.aliyuncs.com", "hxphoto");
        ossService.initOSSClient();
        ossService.setUpCallback((success, total) -> {
            Apiutils.closepopup();
            // Even a partial upload sets the flag, since some files did reach the folder.
            if (success > 0) {
                BasicConstant.ALIYUN_LOAD = 10;
            }
            // The page closes only when every file succeeded; otherwise it stays open with the
            // selection kept, so the user can try again.
            if (success == total) {
                Toast.makeText(this, R.string.cloud_upload_success, Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Toast.makeText(this, R.string.cloud_upload_fail, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The only other view wired to this listener is ll_upload.
        if (view.getId() == R.id.rl_back) {
            finish();
            return;
        }
        List<PhotoBean> selectPhotos = new AlbumModel().getSelectPhotos(photosAdapter.getData());
        // With nothing selected, no popup is shown and no upload starts.
        if (CommonUtil.isEmptyList(selectPhotos)) {
            Toast.makeText(this, R.string.album_edit_select_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        List<String> paths = new ArrayList<>();
        for (PhotoBean photoBean : selectPhotos) {
            paths.add(photoBean.getPath());
        }
        // The popup stays open until the upload callback closes it.
        Apiutils.windows(this, view, "图片上传中");
        ossService.uploadAliyun(userIds, paths);
    }
}
