/*
 * Shows the photos of one album as a horizontal pager that moves one photo per swipe, and lets the
 * user act on the photo on screen: move it to another album, export it to the system album, delete
 * it into a recycle-bin folder, or upload it. launch() passes the album and start position as
 * intent extras, initData() reads them and builds the pager, and a scroll listener keeps
 * lastPosition on the snapped page, which each action then reads as the current photo. File work
 * is handed to PreviewPresenter, and changes are announced through EventBus events. Deletes from
 * the bottom bar also append a JSON record to a SharedPreferences list under the key held in
 * BasicConstant.PHOTO_PATH, which bindUI() chooses. Tapping a photo toggles the toolbar, the
 * bottom bar and the system bars with a fade.
 */
package cn.torvivan.album.function.album.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import cn.torvivan.album.R;
import cn.torvivan.album.function.album.model.AlbumBean;
import cn.torvivan.album.function.album.model.AlbumModel;
import cn.torvivan.album.function.album.model.PhotoBean;
import cn.torvivan.album.function.album.presenter.PreviewPresenter;
import cn.torvivan.album.function.album.ui.adapter.AlbumSelectAdapter;
import cn.torvivan.album.function.album.ui.adapter.GridSectionAverageGapItemDecoration;
import cn.torvivan.album.function.album.ui.adapter.MyPreviewPhotosAdapter;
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

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huantansheng.easyphotos.ui.widget.PreviewRecyclerView;
import com.huantansheng.easyphotos.utils.system.SystemUtils;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the photo adapter's click listener, so taps on a photo reach onPhotoClick(); the
 * presenter is a PreviewPresenter created in newP().
 */
public class MyPreviewActivity extends XActivity<PreviewPresenter>
        implements MyPreviewPhotosAdapter.OnClickListener {

    private static final String TAG = MyPreviewActivity.class.getCanonicalName();

    /**
     * Serves both as the fade duration of the bars and as the delay in milliseconds before the
     * system bars are hidden, so the two finish together.
     */
    private static final int UI_ANIMATION_DELAY = 300;
    private PreviewRecyclerView rvPhotos;
    private LinearLayout mLlDelete;
    private LinearLayout mLlBottomBar;
    private MyPreviewPhotosAdapter adapter;
    private List<PhotoBean> photos;
    /**
     * Start page read from the intent; lastPosition begins at this value and then follows the
     * pager.
     */
    private int index;
    private LinearLayoutManager lm;
    private PagerSnapHelper snapHelper;
    private AlbumBean albumBean;
    /**
     * Index of the page currently snapped in view; the move, export, delete and upload actions all
     * read the photo at this index.
     */
    private int lastPosition = 0;
    private CustomDialog deleteDialog;
    private CustomVipDialog vipDialog;
    private LinearLayout mLlUpload;
    private LinearLayout mLlLeadingOut;
    private LinearLayout mLlMove;
    private CustomPopWindow mAlbumPop;
    private AlbumSelectAdapter mAlbumAdapter;
    private FrameLayout mFrameLayout;
    /**
     * True when the bars are meant to be shown; onPhotoClick() reads it to pick hide() or show(),
     * and the fade-end callback reads it to decide whether to remove the bars.
     */
    private boolean mVisible;
    private View decorView;
    //图片删除状态，用来控制图片存放到回收站文件夹的操作
    private String photo_delete_type;
    /**
     * Records of deleted photos; a delete replaces it with the list parsed from preferences,
     * appends one record and writes the list back.
     */
    private List<RecycleBinBean> list;

    /**
     * Both extra keys, including the spelling "extra_photo_positon", must match what initData()
     * reads, or the album comes back null and the position falls back to 0.
     */
    public static void launch(Activity activity, AlbumBean albumBean, int position) {
        Router.newIntent(activity)
                .to(MyPreviewActivity.class)
                .putSerializable("extra_album", albumBean)
                .putInt("extra_photo_positon", position)
                .launch();
    }

    @Override
    public void bindUI(View view) {
        super.bindUI(view);
        mToolbar.setTitle(getString(R.string.email_bind_sending));
        // Flag from the "PhotoInfor" preferences, empty until the first bottom-bar delete stores
        // it; it is read only once here, so a later write in this activity does not change the
        // field.
        photo_delete_type = new SharedPrefUtil(context, "PhotoInfor").getString("photo_delete_type", null);
        Log.e(TAG, "-photo_delete_type----------------- " + photo_delete_type);
        //获取密码 伪密码是否开启
        String judge = SpUtil.get("judge_lock", "");
        Log.e(TAG,"伪密码是否开启--------- "+judge);
        // BasicConstant.PHOTO_PATH is static, so the key chosen here holds for any later reader:
        // "photo_path_list_other" only when judge_lock is exactly "11", and "photo_path_list" for
        // any other value or an empty one.
        if(!PublicUtils.isEmpty(judge)){
            if(judge.equals("11")){
                BasicConstant.PHOTO_PATH = "photo_path_list_other";
            }else {
                BasicConstant.PHOTO_PATH = "photo_path_list";
            }
        }else {
            BasicConstant.PHOTO_PATH = "photo_path_list";
        }
        list = new ArrayList<RecycleBinBean>();
        //初始化布局控件
        mLlMove = findViewById(R.id.rl_preview_move);
        mLlLeadingOut = findViewById(R.id.rl_preview_leading_out);
        mLlUpload = findViewById(R.id.rl_preview_upload);
        mLlDelete = findViewById(R.id.rl_preview_delete);
        mFrameLayout = findViewById(R.id.m_root_view);

        // The decor view is kept because the system bars are later hidden and shown through it.
        decorView = getWindow().getDecorView();
        SystemUtils.getInstance().systemUiInit(this, decorView);

        // Each tap loads the target albums for the current album's name and builds a new
        // full-screen popup that lists them in two columns.
        mLlMove.setOnClickListener(view1 -> {
            //相册列表
            List<AlbumBean> albumList = new AlbumModel().loadMoveAlbumList(albumBean.getName());
            Log.e(TAG, "albumList-集合--------- " + albumList);
            //把“删除图片”相册移到列表末尾
            if (albumList != null && albumList.size() > 0) {
                // Swapping with the last slot moves the recycle-bin album to the end, e.g. [A,
                // 删除图片, B, C] becomes [A, C, B, 删除图片]; the entry moved into its old slot is still
                // checked by the later iterations.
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

            mAlbumPop = new CustomPopWindow.PopupWindowBuilder(this)
                    .setView(R.layout.layout_pop_album_select)
                    .setFocusable(true)
                    .setOutsideTouchable(true)
                    .enableBackgroundDark(true)
                    .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    .create();
            // The popup is centred on the root frame; its list and its cancel button are wired up
            // through the content view after the popup is shown.
            mAlbumPop.showAtLocation(mFrameLayout, Gravity.CENTER, 0, 0);
            View contentView = mAlbumPop.getContentView();

            mAlbumAdapter = new AlbumSelectAdapter(
                    R.layout.adapter_album_header, R.layout.adapter_album_select, albumList, false);
            RecyclerView rv = contentView.findViewById(R.id.rv_pop_album);
            rv.setLayoutManager(new GridLayoutManager(this, 2));
            rv.addItemDecoration(new GridSectionAverageGapItemDecoration(0, 15, 0, 0));
            rv.setAdapter(mAlbumAdapter);
            contentView.findViewById(R.id.tv_cancel_pop_album)
                    .setOnClickListener(v1 -> mAlbumPop.dissmiss());

            mAlbumAdapter.setOnItemClickListener((adapter, view2, position1) -> {
                // The photo is taken from the album bean's own list at lastPosition and moved into
                // the tapped album's directory. Only a successful move posts PhotoEditEvent, while
                // the popup closes either way and the preview stays open.
                PhotoBean photoBean = albumBean.getPhotoList().get(lastPosition);
                String albumPath = ((AlbumBean) adapter.getData().get(position1)).getDirPath();
                Log.e(TAG, "photoBean-移动-------- " + photoBean);
                Log.e(TAG, "albumPath-移动-------- " + albumPath);
                if (getP().remove(photoBean, albumPath)) {
                    EventBus.getDefault().post(new PhotoEditEvent());
                }
                mAlbumPop.dissmiss();
            });
        });

        //导出到系统相册
        mLlLeadingOut.setOnClickListener(view1 -> {
            //我要导出的图片路径
            getP().leadingOutPhotoToSystemAlbum(photos.get(lastPosition));

        });

        // Confirming the dialog moves the current photo into the "删除图片" folder under the album
        // root, records where the photo came from, and closes the preview.
        mLlDelete.setOnClickListener(view1 -> {
            //显示提示 dialog
            deleteDialog = new CustomDialog.Builder(context)
                    .setTitle(getResources().getString(R.string.album_edit_delete_photo))
                    .setMessage(getResources().getString(R.string.album_delete_one_from_album))
                    .setNegativeButtonText(
                            getResources().getString(R.string.action_cancel),
                            (dialog, which) -> deleteDialog.dismiss())
                    .setPositiveButtonText(
                            getResources().getString(R.string.action_confirm),
                            (dialog, which) -> {
                                //要删除的图片
                                PhotoBean photoBean = photos.get(lastPosition);
                                //获得图片路径
                                String photo_path = photoBean.getPath();

                                //回收站文件夹
                                String albumPath = CoreZygote.getPathServices().getAlbumDirPath() + File.separator + "删除图片";
                                Log.e(TAG, "-图片的路径-------- " + photo_path);
                                Log.e(TAG, "-删除图片的文件夹-------- " + albumPath);
                                // Worked paths: for photo_path "/d/Trip/a.jpg" the file name is
                                // "a.jpg", the recycle-bin path is the album root plus
                                // "/删除图片/a.jpg", and photoDirPath below is "/d/Trip".
                                File file = new File(photo_path);
                                String filename = file.getName();
                                Log.e(TAG, "file--------- " + file);
                                Log.e(TAG, "filename--------- " + filename);
                                //删除图片的路径
                                String delete_photo_path = albumPath+"/"+filename;
                                Log.i(TAG, "-删除的图片路径--------- " + delete_photo_path);

                                String photoDirPath;
                                // photo_path must contain a '/'; with none, lastIndexOf returns -1
                                // and substring(0, -1) throws.
                                photoDirPath = photo_path.substring(0, photo_path.lastIndexOf("/"));
                                Log.i(TAG, "--文件夹-----------" + photoDirPath);
                                //备份图片到回收站
                                if (PublicUtils.isEmpty(photo_delete_type)) {
                                    // On the first delete ever, the PhotoDeleteEvent is posted and
                                    // the flag is stored before the move. The move itself is
                                    // delayed 500 ms on a new Handler, so it runs after finish()
                                    // below has been called, and its result does not affect the
                                    // record written here.
                                    EventBus.getDefault().post(new PhotoDeleteEvent());
                                    SharedPrefUtil sharedPrefUtil = new SharedPrefUtil(context, "PhotoInfor");
                                    sharedPrefUtil.putString("photo_delete_type", "创建成功");
                                    //执行操作
                                    sharedPrefUtil.commit();
                                    //延迟500毫秒后移动到回收站
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (getP().remove(photoBean, albumPath)) {
                                                EventBus.getDefault().post(new PhotoEditEvent());
                                            }
                                        }
                                    },500);
                                } else {
                                    // On later deletes the file moves at once; if the move fails,
                                    // the preview closes without writing a record.
                                    if (getP().remove(photoBean, albumPath)) {
                                        EventBus.getDefault().post(new PhotoEditEvent());
                                    } else {
                                        finish();
                                        return;
                                    }
                                }
                                //把删除记录追加到回收站列表
                                SharedPrefUtil sharedPrefUtil = new SharedPrefUtil(context, "PhotoInfor");
                                // The list is stored under whichever key bindUI() put in
                                // BasicConstant.PHOTO_PATH.
                                String photo_list = sharedPrefUtil.getString(BasicConstant.PHOTO_PATH, null);
                                if (!PublicUtils.isEmpty(photo_list)) {
                                    Gson gson = new Gson();
                                    // The parsed JSON replaces the field outright, so anything
                                    // held in it before is dropped; the new record then goes at
                                    // the end.
                                    list = gson.fromJson(photo_list, new TypeToken<List<RecycleBinBean>>() {
                                    }.getType());
                                    // Each record keeps the original path and folder alongside the
                                    // recycle-bin path and folder, so the photo can be traced
                                    // back.
                                    RecycleBinBean recycleBinBean = new RecycleBinBean();
                                    //图片路径
                                    recycleBinBean.photo_path = photo_path;
                                    //图片文件夹路径
                                    recycleBinBean.albumPath = photoDirPath;
                                    //删除的图片路径
                                    recycleBinBean.delete_photo_path = delete_photo_path;
                                    //删除的图片文件夹
                                    recycleBinBean.deleteAlbumPath = albumPath;
                                    list.add(recycleBinBean);
                                } else {
                                    //如果列表为空
                                    //创建bean
                                    RecycleBinBean recycleBinBean = new RecycleBinBean();
                                    //图片路径
                                    recycleBinBean.photo_path = photo_path;
                                    //图片文件夹路径
                                    recycleBinBean.albumPath = photoDirPath;
                                    //删除的图片路径
                                    recycleBinBean.delete_photo_path = delete_photo_path;
                                    //删除的图片文件夹
                                    recycleBinBean.deleteAlbumPath = albumPath;
                                    // With no stored list, the record goes into the field's
                                    // current list, which becomes the start of a new stored list.
                                    list.add(recycleBinBean);
                                }
                                Gson gson = new Gson();
                                String list_json = gson.toJson(list);
                                // The whole list is written back as one JSON string, replacing the
                                // old value under the key.
                                sharedPrefUtil.putString(BasicConstant.PHOTO_PATH, list_json);
                                sharedPrefUtil.commit();

                                // Every path through the confirm handler ends in finish(),
                                // including the failed-move branch above.
                                finish();
                            })
                    .create();
            deleteDialog.show();
        });

        // Upload is gated on the userVip preference, which defaults to false when unset.
        mLlUpload.setOnClickListener(view1 -> {

            //判断当前是否是会员 false 为普通用户
            if (!SpUtil.get("userVip", false)) {
                //非会员提示升级会员
                vipDialog = new CustomVipDialog.Builder(context)
                        .setTitle(getResources().getString(R.string.album_edit_upload))
                        .setMessage(getResources().getString(R.string.vip_upload_cloud))
                        .setPositiveButtonText(
                                getResources().getString(R.string.vip_upgrade_vip),
                                (dialog, which) -> {
                                    // The dialog built here has only a positive button, which
                                    // opens the membership screen.
                                    Intent intentVip = new Intent(this, VipMemberActivity.class);
                                    startActivity(intentVip);
                                }).create();
                vipDialog.show();
            } else {
                // Only the photo on screen is uploaded, wrapped in a one-item list.
                List<PhotoBean> uploadPhotos = new ArrayList<>();
                uploadPhotos.add(photos.get(lastPosition));

                if (CommonUtil.isEmptyList(uploadPhotos)) {
                    Toasty.error(this, getString(R.string.album_edit_select_empty)).show();
                    return;
                }
                // The stored language picks the destination. "简体中文", "繁体中文" or no value open
                // AliyunListActivity with no extras, "英文" opens BoxMainActivity with the photo
                // list as a Serializable extra, and any other value opens nothing.
                String selectLanguage = SpUtil.get("language", "");
                Log.e(TAG, "切换语言--------- " + selectLanguage);
                //获取语言进行判断 跳转
                if (!PublicUtils.isEmpty(selectLanguage)) {
                    if (selectLanguage.equals("简体中文")) {
                        Intent intent = new Intent(this, AliyunListActivity.class);
                        startActivity(intent);
                    } else if (selectLanguage.equals("繁体中文")) {
                        Intent intent = new Intent(this, AliyunListActivity.class);
                        startActivity(intent);
                    } else if (selectLanguage.equals("英文")) {
                        Intent intent = new Intent(this, BoxMainActivity.class);
                        intent.putExtra("extra_photo_bean_list", (Serializable) uploadPhotos);
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(this, AliyunListActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // A missing album gives an empty photo list, so the pager shows nothing and the title
        // falls back to the generic album string.
        albumBean = (AlbumBean) getIntent().getSerializableExtra("extra_album");
        photos = albumBean != null ? albumBean.getPhotoList() : new ArrayList<>();
        // The position defaults to 0 when the extra is absent. The same value seeds lastPosition,
        // so the actions work before any swipe.
        index = getIntent().getIntExtra("extra_photo_positon", 0);
        lastPosition = index;
        initRecyclerView();
        mVisible = true;
        mToolbar.setTitle(albumBean != null && albumBean.getName() != null
                ? albumBean.getName() : getResources().getString(R.string.album));
        // The presenter receives the album only after the pager has been built.
        getP().init(albumBean);
    }

    @Override
    public PreviewPresenter newP() {
        return new PreviewPresenter();
    }

    private void initRecyclerView() {
        rvPhotos = findViewById(R.id.rv_photos);
        mLlBottomBar = findViewById(R.id.ll_bottom_bar);
        mLlBottomBar.setVisibility(View.VISIBLE);
        adapter = new MyPreviewPhotosAdapter(this, photos, this);

        lm = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rvPhotos.setLayoutManager(lm);
        rvPhotos.setAdapter(adapter);
        // Jumps straight to the start photo without animation, before the snap helper is attached.
        rvPhotos.scrollToPosition(index);
        // PagerSnapHelper makes each fling settle on exactly one photo, so a single view sits in
        // the snap position when scrolling stops.
        snapHelper = new PagerSnapHelper();
        // 将 PagerSnapHelper 与 RecyclerView 绑定起来
        snapHelper.attachToRecyclerView(rvPhotos);
        // 新增监听器
        rvPhotos.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // On each scroll-state change the snapped view is looked up. It is null when
                // nothing is laid out; otherwise its adapter position becomes lastPosition.
                View view = snapHelper.findSnapView(lm);
                if (view == null) {
                    return;
                }
                int position = lm.getPosition(view);
                if (lastPosition == position) {
                    return;
                }
                lastPosition = position;
            }
        });
    }

    /**
     * Replaces the list behind the pager; lastPosition is left unchanged, so it now indexes the
     * new list.
     */
    public void showAdapter(List<PhotoBean> albumList) {
        photos = albumList;
        adapter.setList(photos);
    }

    /**
     * removeAlbum changes only the title and message; the confirmed action is the same in both
     * cases.
     */
    public void showDeleteDialog(boolean removeAlbum) {
        String title = removeAlbum
                ? getResources().getString(R.string.finish)
                : getResources().getString(R.string.album_edit_delete_photo);
        String message = removeAlbum
                ? getResources().getString(R.string.album_remove_than_delete)
                : getResources().getString(R.string.album_delete_one_from_album);

        //显示提示 dialog
        deleteDialog = new CustomDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButtonText(
                        getResources().getString(R.string.action_cancel),
                        (dialog, which) -> deleteDialog.dismiss())
                .setPositiveButtonText(
                        getResources().getString(R.string.action_confirm),
                        (dialog, which) -> {
                            // The presenter deletes the current photo first, then it is removed
                            // from the list by equality and the adapter is refreshed. Both
                            // PhotoEditEvent and AlbumEditEvent are posted. Unlike the bottom-bar
                            // delete, the activity stays open while photos remain.
                            getP().deletePhoto(photos.get(lastPosition));
                            photos.remove(photos.get(lastPosition));
                            // Clamps the position after a removal: with 3 photos and lastPosition
                            // 2, the list drops to 2 and the position becomes min(2, 1) = 1. When
                            // the last photo is gone it becomes -1, and the activity finishes
                            // below.
                            lastPosition = Math.min(lastPosition, photos.size() - 1);
                            adapter.setList(photos);
                            EventBus.getDefault().post(new PhotoEditEvent());
                            EventBus.getDefault().post(new AlbumEditEvent());
                            if (photos.isEmpty()) {
                                finish();
                            }
                        })
                .create();
        deleteDialog.show();
    }

    /**
     * 动画消失、显示过渡动画
     */
    private final Handler mHideHandler = new Handler();
    /**
     * Posted by hide() after the fade delay and cancelled by show(), so a quick second tap keeps
     * the system bars from being hidden.
     */
    private final Runnable mHidePart2Runnable = new Runnable() {
        @Override
        public void run() {
            // Delayed removal of status and navigation bar
            SystemUtils.getInstance().systemUiHide(MyPreviewActivity.this, decorView);
        }
    };
    /**
     * Posted by show() and cancelled by hide(), so a pending reveal of the bars cannot undo a
     * newer hide.
     */
    private final Runnable mShowPart2Runnable = new Runnable() {
        @Override
        public void run() {
            // Display of UI elements
            mLlBottomBar.setVisibility(View.VISIBLE);
            mToolbar.setVisibility(View.VISIBLE);
        }
    };

    private void hide() {
        // One animation object fades both bars from opaque to fully transparent.
        AlphaAnimation ani = new AlphaAnimation(1.0f, 0f);
        ani.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The bars become GONE only when the fade ends, unless show() ran meanwhile.
                // Until then they stay in the layout, only fading out.
                if (!mVisible) {
                    mLlBottomBar.setVisibility(View.GONE);
                    mToolbar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        ani.setDuration(UI_ANIMATION_DELAY);
        mLlBottomBar.startAnimation(ani);
        mToolbar.startAnimation(ani);
        // mVisible flips right away, before the fade ends, so a tap during the fade calls show().
        mVisible = false;
        mHideHandler.removeCallbacks(mShowPart2Runnable);
        mHideHandler.postDelayed(mHidePart2Runnable, UI_ANIMATION_DELAY);
    }

    @SuppressLint("InlinedApi")
    private void show() {
        // The system bars are shown at once. The toolbar and bottom bar become visible on the next
        // pass of the main message loop, after any pending hide has been removed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            SystemUtils.getInstance().systemUiShow(this, decorView);
        }

        mVisible = true;
        // Schedule a runnable to display UI elements
        mHideHandler.removeCallbacks(mHidePart2Runnable);
        mHideHandler.post(mShowPart2Runnable);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_preview;
    }

    @Override
    public void onPhotoScaleChanged() {

    }

    @Override
    public void onPhotoClick() {
        // Each tap switches between the two states, chosen by mVisible.
        if (mVisible) {
            hide();
        } else {
            show();
        }
    }
}
