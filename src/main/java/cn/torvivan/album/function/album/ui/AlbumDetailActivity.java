/*
 * Shows the photos of one album in a three-column grid and lets the user add, select, move,
 * export, upload and delete them. The album arrives as a serialized extra; initData registers for
 * EventBus, hands the album name and folder to the presenter and calls start, and the presenter
 * pushes results back through showData. Each change made here posts PhotoEditEvent, which this
 * screen also receives, so the grid reloads through the presenter. Deletes move files into a
 * shared recycle folder and record each move as JSON in the "PhotoInfor" preferences under the key
 * that bindUI stores in BasicConstant.PHOTO_PATH. A select-only launch hides the management bar
 * and keeps the grid in edit mode.
 */
package cn.torvivan.album.function.album.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.torvivan.album.GlideEngine;
import cn.torvivan.album.R;
import cn.torvivan.album.function.album.model.AlbumBean;
import cn.torvivan.album.function.album.model.AlbumModel;
import cn.torvivan.album.function.album.model.PhotoBean;
import cn.torvivan.album.function.album.presenter.PhotoPresenter;
import cn.torvivan.album.function.album.ui.adapter.AlbumSelectAdapter;
import cn.torvivan.album.function.album.ui.adapter.GridSectionAverageGapItemDecoration;
import cn.torvivan.album.function.album.ui.event.AlbumEditEvent;
import cn.torvivan.album.function.album.ui.event.PhotoDeleteEvent;
import cn.torvivan.album.function.album.ui.event.PhotoEditEvent;
import cn.torvivan.album.function.album.ui.event.RecycleBinBean;
import cn.torvivan.album.function.box.BoxMainActivity;
import cn.torvivan.album.kit.CoreZygote;
import cn.torvivan.album.ui.AliyunListActivity;
import cn.torvivan.album.ui.VipMemberActivity;
import cn.torvivan.album.ui.view.popwindow.CustomPopWindow;
import cn.torvivan.album.utils.BasicConstant;
import cn.torvivan.album.utils.CommonUtil;
import cn.torvivan.album.utils.PublicUtils;
import cn.torvivan.album.utils.SharedPrefUtil;
import cn.torvivan.album.utils.SpUtil;
import cn.torvivan.album.widget.CustomDialog;
import cn.torvivan.album.widget.CustomVipDialog;
import cn.torvivan.xdroidmvp.mvp.XActivity;
import cn.torvivan.xdroidmvp.router.Router;
import cn.flyrise.feep.media.record.CameraActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.huantansheng.easyphotos.setting.Setting;

import es.dmoral.toasty.MyToast;
import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @use 我的相册 界面
 */
public class AlbumDetailActivity extends XActivity<PhotoPresenter> {
    private static final String TAG = AlbumDetailActivity.class.getCanonicalName();
    private RecyclerView rvPhotos;
    private LinearLayout contentLayout, mLlEditBar;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Owns the edit flag and each photo's selected state; every toolbar action reads the current
     * selection back from its data through AlbumModel.getSelectPhotos.
     */
    private MyPhotosAdapter photosAdapter;
    /**
     * Set in initData from the "extra_album" extra; the presenter is only initialized when it is
     * present, and the preview launch, the camera path, the move popup and showData all read it.
     */
    private AlbumBean albumBean;
    private AlbumSelectAdapter mAlbumAdapter;
    /**
     * Kept as a field so the camera, import and cancel handlers and onActivityResult can all
     * dismiss the same add-photos popup.
     */
    CustomPopWindow bottomPop;
    private CustomPopWindow mAlbumPop;
    private AdView adView;
    private FrameLayout adContainerView;
    /**
     * In-memory recycle-bin records; showDeleteDialog replaces it with the stored JSON list when
     * one exists, otherwise appends to what it already holds, then writes it back.
     */
    private List<RecycleBinBean> list;
    /**
     * Read once in bindUI; empty means no delete has been recorded in this preference file yet.
     * showDeleteDialog writes the marker to preferences but not to this field, so within one
     * screen instance every confirmed delete takes the first-time branch.
     */
    private String photo_delete_type;
    private CustomDialog deleteDialog;
    private CustomVipDialog vipDialog;


    /**
     * Opens the album in normal mode; initData reads the album back from the "extra_album" extra.
     */
    public static void launch(Activity activity, AlbumBean album) {
        Router.newIntent(activity).to(AlbumDetailActivity.class).putSerializable("extra_album", album).launch();
    }

    /**
     * When onlySelect is true, initData hides the management bar and the add icon and keeps the
     * grid in edit mode, and long press no longer toggles edit mode.
     */
    public static void launch(Activity activity, AlbumBean album, boolean onlySelect) {
        Router.newIntent(activity).to(AlbumDetailActivity.class).putSerializable("extra_album", album).putBoolean("onlySelect", onlySelect).launch();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_album_detail;
    }

    @Override
    public PhotoPresenter newP() {
        return new PhotoPresenter();
    }

    /**
     * Must run before initData, which uses rvPhotos and photosAdapter created here.
     */
    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);

        SharedPrefUtil spPhoto = new SharedPrefUtil(context, "PhotoInfor");
        // A missing key reads as null, which PublicUtils.isEmpty treats as the first-delete case
        // in showDeleteDialog.
        photo_delete_type = spPhoto.getString("photo_delete_type", null);
        Log.e(TAG, "-photo_delete_type----------------- " + photo_delete_type);

       String lock = SpUtil.get("judge_lock","");
        Log.e(TAG, "伪密码是否开启--------- " + lock);

        // Picks which recycle-bin list this screen writes to: a judge_lock value of "11" selects
        // "photo_path_list_other", any other value or an empty one selects "photo_path_list". The
        // choice goes into a static field, so later readers of BasicConstant.PHOTO_PATH see it
        // too.
        if (!PublicUtils.isEmpty(lock)) {
            if (lock.equals("11")) {
                BasicConstant.PHOTO_PATH = "photo_path_list_other";
            } else {
                BasicConstant.PHOTO_PATH = "photo_path_list";
            }
        } else {
            BasicConstant.PHOTO_PATH = "photo_path_list";
        }

        // Starts empty each time the screen binds; it only gains content from delete records.
        list = new ArrayList<>();
        // Runs after the layout is set, since initAds looks up the ad container view.
        initAds();

        mToolbar.setRightIcon(R.drawable.icon_tool_bar_add);
        rvPhotos = findViewById(R.id.rv_photos);
        contentLayout = findViewById(R.id.ll_layout);
        mLlEditBar = findViewById(R.id.ll_bottom_bar_edit);
        refreshLayout = findViewById(R.id.swipeRefreshLayout);

        LinearLayout llEdit = findViewById(R.id.rl_album_edit);
        LinearLayout llEditAll = findViewById(R.id.rl_album_edit_all);
        LinearLayout llMove = findViewById(R.id.rl_preview_move);
        LinearLayout leading_out = findViewById(R.id.rl_preview_leading_out);
        LinearLayout llUpload = findViewById(R.id.rl_preview_upload);
        LinearLayout llDelete = findViewById(R.id.rl_preview_delete);


        // Inflated against the grid's parent for layout params but not attached; the adapter shows
        // it when the list is empty, and its add button opens the same popup as the toolbar icon.
        View noPhotoEmptyView = getLayoutInflater().inflate(R.layout.empty_view_photo, (ViewGroup) rvPhotos.getParent(), false);
        ImageView addBtn = noPhotoEmptyView.findViewById(R.id.btn_add_empty);


        addBtn.setOnClickListener(v -> showAddPhotosPopup());
        mToolbar.setRightImageClickListener(v -> showAddPhotosPopup());
        refreshLayout.setOnRefreshListener(this::onRefresh);

        //图片列表，每行三张
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // Each cell is a third of the screen width to match the three-span grid, for example 1080
        // px wide gives 360 px cells.
        photosAdapter = new MyPhotosAdapter(R.layout.item_rv_photos_my_photos);
        photosAdapter.setItemSize(screenWidth / 3);
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        rvPhotos.setLayoutManager(manager);
        rvPhotos.setAdapter(photosAdapter);
        photosAdapter.setEmptyView(noPhotoEmptyView);
        // In edit mode a tap toggles the photo's selection and resubmits the same list to redraw
        // it; otherwise the preview opens at that position with the whole album bean.
        photosAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (photosAdapter.isEditStatus()) {
                PhotoBean photoBean = (PhotoBean) adapter.getData().get(position);
                photoBean.setSelected(!photoBean.isSelected());
                List data = adapter.getData();
                data.set(position, photoBean);
                photosAdapter.setList(data);
            } else {
                MyPreviewActivity.launch(this, albumBean, position);
            }
        });
        //长按进入编辑状态
        photosAdapter.setOnItemLongClickListener((adapter, view, position) -> {
            // Select-only launches are already in edit mode. Returning false leaves the long press
            // unconsumed.
            if (!getIntent().getBooleanExtra("onlySelect", false)) {
                showEditState();
            }
            return false;
        });


        /**
         * 编辑	重命名相册名字
         * 全选
         * 删除
         * 移动
         * 导出
         * 上传
         *
         */

        //编辑	重命名相册名字
        llEdit.setOnClickListener(v -> {
            //点击编辑时 传当前相册bean ------》	（修改相册名字）
            AlbumEditActivity.launch(this, albumBean);
        });
        //全选
        llEditAll.setOnClickListener(v -> {
            // Enters edit mode and selects every photo.
            showEditState();
            // Marks every loaded photo selected in place, then resubmits the list so all
            // checkmarks redraw.
            List<PhotoBean> data = photosAdapter.getData();
            for (int i = 0; i < data.size(); i++) {
                data.get(i).setSelected(true);
            }
            photosAdapter.setList(data);
        });
        //删除
        llDelete.setOnClickListener(v -> {
            // The toolbar delete passes false, which only picks the photo-delete wording in
            // showDeleteDialog.
            List<PhotoBean> selectPhotos = new AlbumModel().getSelectPhotos(photosAdapter.getData());
            if (CommonUtil.isEmptyList(selectPhotos)) {
                Toasty.error(this, getString(R.string.album_edit_select_empty)).show();
            } else {
                showDeleteDialog(false, selectPhotos);
            }
        });
        //移动
        llMove.setOnClickListener(v -> {
            // Moving needs at least one selected photo; with none the popup never opens.
            List<PhotoBean> selectPhotos = new AlbumModel().getSelectPhotos(photosAdapter.getData());
            if (CommonUtil.isEmptyList(selectPhotos)) {
                Toasty.error(this, getString(R.string.album_edit_select_empty)).show();
                return;
            }

            // Full-screen popup centered over the content layout that lists the albums the photos
            // can go to.
            mAlbumPop = new CustomPopWindow.PopupWindowBuilder(this)
                    .setView(R.layout.layout_pop_album_select)
                    .setFocusable(true)
                    .setOutsideTouchable(true)
                    .enableBackgroundDark(true)//弹出popWindow时，背景是否变暗
                    .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)//显示大小
                    .create();
            mAlbumPop.showAtLocation(contentLayout, Gravity.CENTER, 0, 0);

            View contentView = mAlbumPop.getContentView();
            // Target albums come from AlbumModel, given the current album's name.
            List<AlbumBean> albumList = new AlbumModel().loadMoveAlbumList(albumBean.getName());
            //相册集合
            Log.e(TAG, "albumList-集合--------- " + albumList);

            // Moves the album whose name equals the recycle folder name used in showDeleteDialog
            // to the end of the list. For names [A, bin, B], i=1 swaps with index 2 giving [A, B,
            // bin]; at i=2 the bin entry swaps with itself.
            if (albumList != null && albumList.size() > 0) {//把删除图片列表列排到最后面
                int length = albumList.size();
                Log.e(TAG, "length--------- " + length);


                for (int i = 0; i < length; i++) {
                    String name = albumList.get(i).getName();
                    Log.e(TAG, "name--------- " + name);
                    Log.e(TAG, "i--------- " + i);
                    if (!PublicUtils.isEmpty(name)) {
                        if (name.equals("删除图片")) {
                            Log.i(TAG, "i--------- " + i);
                            Collections.swap(albumList, i, length - 1);
                        }

                    }

                }

            }

            // Two-column picker with a header layout and a 15 dp horizontal gap per item.
            mAlbumAdapter = new AlbumSelectAdapter(R.layout.adapter_album_header, R.layout.adapter_album_select, albumList, false);
            RecyclerView rvAlbum = contentView.findViewById(R.id.rv_pop_album);
            rvAlbum.setLayoutManager(new GridLayoutManager(this, 2));
            rvAlbum.addItemDecoration(new GridSectionAverageGapItemDecoration(0.0F, 15.0F, 0.0F, 0.0F));
            rvAlbum.setAdapter(mAlbumAdapter);
            contentView.findViewById(R.id.tv_cancel_pop_album).setOnClickListener(v1 -> mAlbumPop.dissmiss());
            // The selection is read again at tap time and the tapped album's dirPath is the
            // destination; on success the grid reloads and other screens get PhotoEditEvent, and
            // the popup closes either way.
            mAlbumAdapter.setOnItemClickListener((adapter, view, position) -> {
                List<PhotoBean> selectPhotos1 = new AlbumModel().getSelectPhotos(photosAdapter.getData());
                String key = ((AlbumBean) adapter.getData().get(position)).getDirPath();
                if (getP().movePhotos(selectPhotos1, key)) {
                    Toasty.success(this, getString(R.string.album_preview_move_success)).show();
                    getP().start();
                    EventBus.getDefault().post(new PhotoEditEvent());
                }
                mAlbumPop.dissmiss();
            });

        });
        //上传
        llUpload.setOnClickListener(v -> {
            //判断是否会员
            boolean b = SpUtil.get("userVip", false);
            // Upload is only for members: without "userVip" a dialog offers the membership screen
            // and nothing else happens.
            if (!b) {
                vipDialog = new CustomVipDialog.Builder(context)
                        .setTitle(getResources().getString(R.string.album_edit_upload))
                        .setMessage(getResources().getString(R.string.vip_upload_cloud))
                        .setPositiveButtonText(getResources().getString(R.string.vip_upgrade_vip), (dialog, which) -> {
                            startActivity(new Intent(AlbumDetailActivity.this, VipMemberActivity.class));
                        })
                        .create();
                vipDialog.show();
                return;
            }

            List<PhotoBean> selectPhotos = new AlbumModel().getSelectPhotos(photosAdapter.getData());
            if (CommonUtil.isEmptyList(selectPhotos)) {
                Toasty.error(this, getString(R.string.album_edit_select_empty)).show();
                return;
            }

            //根据切换的语言上传
            String language = SpUtil.get("language", "");
            Log.e(TAG, "切换语言--------- " + language);

            // The stored language label picks the destination: both Chinese labels and an empty
            // value open AliyunListActivity without any photo extras, "英文" opens BoxMainActivity
            // with the selected photos under "extra_photo_bean_list", and any other label starts
            // nothing.
            if (!PublicUtils.isEmpty(language)) {
                if (language.equals("简体中文")) {
                    //国内上传  阿里云
                    startActivity(new Intent(AlbumDetailActivity.this, AliyunListActivity.class));
                } else if (language.equals("繁体中文")) {
                    //港台上传  阿里云
                    startActivity(new Intent(AlbumDetailActivity.this, AliyunListActivity.class));
                } else if (language.equals("英文")) {
                    //国外上传  box
                    Intent boxMainIntent = new Intent(AlbumDetailActivity.this, BoxMainActivity.class);
                    boxMainIntent.putExtra("extra_photo_bean_list", (Serializable) selectPhotos);
                    startActivity(boxMainIntent);
                }

            } else {
                //默认
                //国内上传  阿里云
                startActivity(new Intent(AlbumDetailActivity.this, AliyunListActivity.class));

            }


        });

        //导出
        leading_out.setOnClickListener(v -> {
            // Passes the selection to the presenter as is; unlike the other actions there is no
            // empty-selection check here.
            List<PhotoBean> selectPhotos = new AlbumModel().getSelectPhotos(photosAdapter.getData());
            getP().leadingOutPhotoToSystemAlbum(selectPhotos);
        });
    }

    /**
     * Ads are skipped for members and when "show_ads_banner" is 0, which is also its default;
     * adView then stays null, which the lifecycle methods check.
     */
    private void initAds() {
        //判断是否会员
        boolean b = SpUtil.get("userVip", false);
        if (b) {
            return;
        }
        //判断是否显示 广告
        int showAdsBanner = SpUtil.get("show_ads_banner", 0);
        if (showAdsBanner == 0) {
            return;
        }

        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // Ad requests from the listed device ID are served as test ads.
        List<String> testDeviceIds = Arrays.asList("ABCDEF012345");
        RequestConfiguration configuration = new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
        MobileAds.setRequestConfiguration(configuration);
        adContainerView = findViewById(R.id.ad_view_container);

        // Posting defers loadBanner until after the container's layout pass, so getAdSize can read
        // its real width.
        adContainerView.post(new Runnable() {
            @Override
            public void run() {
                loadBanner();
            }
        });
    }

    /**
     * Replaces anything already in the container with a fresh AdView, sizes it to the container
     * and loads one request.
     */
    private void loadBanner() {
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.ad_unit_id));
        adContainerView.removeAllViews();
        adContainerView.addView(adView);


        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Converts the container width from pixels to dp for the adaptive banner size, falling back to
     * the screen width when the container has no width yet. For example 1080 px at density 2.75
     * gives an ad width of 392 dp.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;
        float adWidthPixels = adContainerView.getWidth();
        // If the ad hasn't been laid out, default to the full screen width
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }
        int adWidth = (int) (adWidthPixels / density);

        return AdSize.getCurrentOrientationBannerAdSizeWithWidth(this, adWidth);
    }


    /**
     * Turns on edit mode, shows the bottom edit bar and puts a cancel text on the toolbar that
     * leaves edit mode through resumeEditStatus.
     */
    private void showEditState() {
        photosAdapter.setEditStatus(true);
        mLlEditBar.setVisibility(photosAdapter.isEditStatus() ? View.VISIBLE : View.GONE);
        if (photosAdapter.isEditStatus()) {
            mToolbar.setRightText(R.string.action_cancel);
            mToolbar.setRightTextClickListener(view -> {
                resumeEditStatus();
            });
        }
    }

    /**
     * mView层实现,显示数据
     *
     * @param list 数据
     */
    public void showData(List<PhotoBean> list) {
        // Storing the list on the bean keeps the album passed to MyPreviewActivity in step with
        // the grid.
        albumBean.setPhotoList(list);
        if (photosAdapter != null) {
            photosAdapter.setList(list);
        }
        // Every reload through the presenter ends edit mode and clears all selections. After a
        // move, an import or a delete, nothing is selected. Select-only launches stay in edit mode.
        if (!getIntent().getBooleanExtra("onlySelect", false)) {
            resumeEditStatus();
        }
    }

    /**
     * 添加图片时的弹出窗口
     */
    private void showAddPhotosPopup() {
        // Bottom sheet with camera, import and cancel actions; each action dismisses it itself, or
        // through onActivityResult for the camera.
        bottomPop = new CustomPopWindow.PopupWindowBuilder(this)
                .setView(R.layout.layout_pop_bottom)
                .setFocusable(true)
                .setOutsideTouchable(true)
                .enableBackgroundDark(true)
                .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .create();
        bottomPop.showAtLocation(contentLayout, Gravity.BOTTOM, 0, 0);

        View contentView = bottomPop.getContentView();

        contentView.findViewById(R.id.tv_camera).setOnClickListener(v -> {
            //拍照添加
            getRxPermissions().request(Manifest.permission.CAMERA).subscribe(granted -> {
                if (granted) {
                    // New captures are named after the current time in milliseconds inside the
                    // album folder, as <album folder>/<millis>.png; the folder itself is passed as
                    // the video path. Request code 101 is matched in onActivityResult.
                    String photoPath = CoreZygote.getPathServices().getAlbumPath(albumBean.getName()) + File.separator +
                            System.currentTimeMillis() + ".png";

                    String albumPath = CoreZygote.getPathServices().getAlbumPath(albumBean.getName());
                    Intent intentMain = new Intent(AlbumDetailActivity.this, CameraActivity.class);
                    intentMain.putExtra("cameravew_path", photoPath);
                    intentMain.putExtra("video_path", albumPath);
                    intentMain.putExtra("cameravew_state", 259);
                    startActivityForResult(intentMain, 101);
                } else {
                    if (bottomPop != null) {
                        bottomPop.dissmiss();
                    }
                }
            });
        });

        contentView.findViewById(R.id.tv_album).setOnClickListener(v -> {
            //从相册导入
            EasyPhotos.createAlbum(this, false, GlideEngine.getInstance())
                    .setFileProviderAuthority("cn.torvivan.album.fileProvider")
                    .setCount(9)
                    .setVideo(true)//是否包含视频
                    .setGif(true)
                    .start(new SelectCallback() {
                        @Override
                        public void onResult(ArrayList<Photo> photos, boolean isOriginal) {
                            if (bottomPop != null) {
                                bottomPop.dissmiss();
                            }
                            if (photos != null) {
                                getP().copy(photos);
                                getP().start();
                                EventBus.getDefault().post(new PhotoEditEvent());
                            }
                        }
                    });
        });

        contentView.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            if (bottomPop != null) {
                bottomPop.dissmiss();
            }
        });
    }

    public void showDeleteDialog(boolean isHideAlbum, List<PhotoBean> photoList) {
        // Does nothing when the album shows no photos, whatever photoList holds.
        if (CommonUtil.isEmptyList(photosAdapter.getData())) {
            return;
        }
        String title;
        String message;
        // isHideAlbum only picks the dialog's title and message; the confirm action is the same
        // for both.
        if (isHideAlbum) {
            title = getResources().getString(R.string.finish);
            message = getResources().getString(R.string.album_remove_than_delete);
        } else {
            title = getResources().getString(R.string.album_edit_delete_photo);
            message = getResources().getString(R.string.album_delete_one_from_album);
        }

        deleteDialog = new CustomDialog.Builder(context).setTitle(title).setMessage(message).setNegativeButtonText(getResources().getString(R.string.action_cancel), (dialog, which) ->
                deleteDialog.dismiss()).setPositiveButtonText(getResources().getString(R.string.action_confirm), (dialog, which) -> {
            if (photoList != null && photoList.size() > 0) {//photoList  =         多选的图片
                for (int i = 0; i < photoList.size(); i++) {
                    Log.e(TAG, "- photoList.size()-------- " + photoList.size());
                    final PhotoBean photoBean = photoList.get(i);
                    String photoBeanPath = photoBean.getPath();

                    //获取文件夹路径-------
                    String path = CoreZygote.getPathServices().getAlbumDirPath() + File.separator + "删除图片";
                    Log.e(TAG, "-图片的路径-------- " + photoBeanPath);
                    Log.e(TAG, "-删除图片的文件夹-------- " + path);
                    //从路径拿到文件名字
                    File file = new File(photoBeanPath);
                    String filename = file.getName();
                    Log.e(TAG, "file--------- " + file);
                    Log.e(TAG, "filename--------- " + filename);

                    final String delete_photo_path = path + "/" + filename;
                    Log.i(TAG, "-删除的图片路径--------- " + delete_photo_path);
                    final String albumPath = photoBeanPath.substring(0, photoBeanPath.lastIndexOf("/"));
                    Log.i(TAG, "--文件夹-----------" + albumPath);

                    // First delete under this preference file: posts PhotoDeleteEvent, writes the
                    // marker, and runs the presenter's remove 500 ms later on a main-thread
                    // Handler. The recycle record below is written at once, before that delayed
                    // remove runs.
                    if (PublicUtils.isEmpty(photo_delete_type)) {
                        EventBus.getDefault().post(new PhotoDeleteEvent());
                        SharedPrefUtil sharedPrefUtil = new SharedPrefUtil(context, "PhotoInfor");
                        sharedPrefUtil.putString("photo_delete_type", "创建成功");
                        sharedPrefUtil.commit();
                        //延迟发送
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                if (getP().remove(photoBean, path)) {
                                    EventBus.getDefault().post(new PhotoEditEvent());
                                }
                            }
                        }, 500L);


                    } else {
                        // Later deletes remove the file now; if remove fails, continue skips the
                        // record for that photo.
                        if (getP().remove(photoBean, path)) {

                            EventBus.getDefault().post(new PhotoEditEvent());
                        } else {
                            continue;
                        }
                    }

                    //记录到回收站列表
                    SharedPrefUtil sharedPrefUtil = new SharedPrefUtil(context, "PhotoInfor");
                    // Reads the stored list under the key chosen in bindUI; when present it
                    // replaces the in-memory list, otherwise the new record is appended to
                    // whatever the list already holds from earlier deletes. The whole list is then
                    // rewritten and committed once per photo.
                    String photo_path_json = sharedPrefUtil.getString(BasicConstant.PHOTO_PATH, null);
                    if (!PublicUtils.isEmpty(photo_path_json)) {
                        Gson gson = new Gson();
                        list = gson.fromJson(photo_path_json, new TypeToken<List<RecycleBinBean>>() {
                        }.getType());

                        RecycleBinBean recycleBinBean = new RecycleBinBean();
                        recycleBinBean.photo_path = photoBeanPath;
                        recycleBinBean.albumPath = albumPath;
                        recycleBinBean.delete_photo_path = delete_photo_path;
                        recycleBinBean.deleteAlbumPath = path;
                        list.add(recycleBinBean);
                    } else {
                        RecycleBinBean recycleBinBean = new RecycleBinBean();
                        recycleBinBean.photo_path = photoBeanPath;
                        recycleBinBean.albumPath = albumPath;
                        recycleBinBean.delete_photo_path = delete_photo_path;
                        recycleBinBean.deleteAlbumPath = path;
                        list.add(recycleBinBean);
                    }

                    Gson gson = new Gson();
                    sharedPrefUtil.putString(BasicConstant.PHOTO_PATH, gson.toJson(list));
                    sharedPrefUtil.commit();


                }

            }
        }).create();
        deleteDialog.show();
    }

    /**
     * 还原编辑状态
     *
     * @return 是否正在编辑中
     */
    public boolean resumeEditStatus() {
        // Returns true only when it actually left edit mode, which onBackPressed relies on. Clears
        // every selection and restores the add icon before resubmitting the list.
        if (photosAdapter.isEditStatus()) {
            photosAdapter.setEditStatus(false);
            mToolbar.setRightIcon(R.drawable.icon_tool_bar_add);
            mLlEditBar.setVisibility(View.GONE);
            List<PhotoBean> list = photosAdapter.getData();

            if (CommonUtil.nonEmptyList(list)) {
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).isSelected()) {
                        list.get(i).setSelected(false);
                    }
                }
            }
            photosAdapter.setList(list);
            return true;
        }
        return false;
    }

    public void onRefresh() {
        // Shows the spinner, reloads through the presenter 1000 ms later and hides the spinner as
        // soon as start() returns.
        refreshLayout.setRefreshing(true);
        new android.os.Handler().postDelayed(new Runnable() {
            public void run() {
                getP().start();
                refreshLayout.setRefreshing(false);
            }
        }, 1000);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Paired with the unregister in onDestroy; the two @Subscribe handlers below depend on it.
        EventBus.getDefault().register(this);

        // Makes sure the photo library has an image engine even when this screen is not the first
        // to open its picker.
        if (Setting.imageEngine == null) {
            Setting.imageEngine = GlideEngine.getInstance();
        }
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) rvPhotos.getItemAnimator();
        // Without change animations, resubmitting the list after each selection toggle redraws
        // cells without a cross-fade.
        itemAnimator.setSupportsChangeAnimations(false);

        albumBean = (AlbumBean) getIntent().getSerializableExtra("extra_album");
        if (albumBean != null) {
            // Falls back to the generic album title when the bean has no name.
            mToolbar.setTitle(albumBean.getName() != null ? albumBean.getName() : getResources().getString(R.string.album));
            getP().init(albumBean.getName(), CoreZygote.getPathServices().getAlbumPath(albumBean.getName()));
            getP().start();
        }

        // Select mode hides the management bar and add icon, and the confirm text only shows a
        // toast with the selected count. Edit status is set directly rather than through
        // showEditState, so the edit bar stays hidden.
        if (getIntent().getBooleanExtra("onlySelect", false)) {
            findViewById(R.id.rlManager).setVisibility(View.GONE);
            mToolbar.setRightIconVisbility(View.GONE);
            mToolbar.setRightText(getString(R.string.action_confirm));

            mToolbar.setRightTextClickListener(view -> MyToast.success("确定"+new AlbumModel().getSelectPhotos(photosAdapter.getData()).size()));
            photosAdapter.setEditStatus(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Any OK result closes the add popup; only the camera request 101 with data triggers a
        // refresh and a broadcast.
        if (resultCode == RESULT_OK) {
            if (bottomPop != null) {
                bottomPop.dissmiss();
            }

            if (requestCode == 101 && data != null) {
                //拍照 视频添加成功
                onRefresh();
                EventBus.getDefault().post(new PhotoEditEvent());

            }

        }
    }

    /**
     * Also receives the events this screen posts itself, so after a move or import start() runs
     * once directly and once here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void HandleEvent(PhotoEditEvent event) {
        getP().start();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void HandleEvent(AlbumEditEvent event) {
        // Type 1 closes the screen, 2 renames the title, the bean and the presenter's folder, and 3
        // stores a new password, empty when the lock is turned off. An empty value for 2 is ignored.
        if (event.getType() == AlbumEditEvent.isAlbumDelete) {
            finish();
        } else if (event.getType() == AlbumEditEvent.isNameChange) {
            if (!TextUtils.isEmpty(event.getValue())) {
                mToolbar.setTitle(event.getValue());
                albumBean.setName(event.getValue());
                albumBean.setDirPath(CoreZygote.getPathServices().getAlbumPath(event.getValue()));
                getP().init(event.getValue(), albumBean.getDirPath());
            }
        } else if (event.getType() == AlbumEditEvent.isPasswordChange) {
            if (event.getValue() != null) {
                albumBean.setPassword(event.getValue());
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (!resumeEditStatus()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

}
