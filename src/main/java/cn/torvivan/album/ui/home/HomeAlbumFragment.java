/*
 * Shows the home screen's grid of albums and carries out the actions started from it. bindUI wires
 * the views and the event subscriptions. initData builds the two-column list with password-gated
 * item clicks, and the presenter from getP() loads data and reports back through showTitleBarNum,
 * showAdapterData and showCreateResult. EventBus events from other screens each end in a presenter
 * reload, a zip extraction or a user-info fetch. A wrong album password triggers a delayed capture
 * whose success sets the albumAlert flag, which the next bindUI turns into a warning dialog. The
 * user-info request runs on its own thread and hands its body to the gethot1 handler, which caches
 * membership and account fields in SpUtil.
 */
package cn.torvivan.album.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.torvivan.album.GlideEngine;
import cn.torvivan.album.R;
import cn.torvivan.album.function.album.model.AlbumBean;
import cn.torvivan.album.function.album.model.AlbumModel;
import cn.torvivan.album.function.album.ui.AlbumDetailActivity;
import cn.torvivan.album.function.album.ui.adapter.AlbumHomeAdapter;
import cn.torvivan.album.function.album.ui.adapter.GridSectionAverageGapItemDecoration;
import cn.torvivan.album.function.album.ui.event.AlbumEditEvent;
import cn.torvivan.album.function.album.ui.event.AliyunSuccessBean;
import cn.torvivan.album.function.album.ui.event.PaymentSuccessfulBean;
import cn.torvivan.album.function.album.ui.event.PhotoDeleteEvent;
import cn.torvivan.album.function.album.ui.event.PhotoEditEvent;
import cn.torvivan.album.function.album.ui.event.PicUnZipEvent;
import cn.torvivan.album.function.album.ui.event.PicZipEvent;
import cn.torvivan.album.function.album.ui.event.QiehuanSuccessfulBean;
import cn.torvivan.album.function.alert.AlertActivity;
import cn.torvivan.album.function.box.BoxMainActivity;
import cn.torvivan.album.function.camera.TakePicture;
import cn.torvivan.album.kit.CoreZygote;
import cn.torvivan.album.kit.X;
import cn.torvivan.album.model.UserInfoResult;
import cn.torvivan.album.present.home.AlbumPresenter;
import cn.torvivan.album.service.FeepPathServices;
import cn.torvivan.album.ui.AliyunListActivity;
import cn.torvivan.album.ui.VipMemberActivity;
import cn.torvivan.album.ui.view.popwindow.CustomPopWindow;
import cn.torvivan.album.utils.CommonUtil;
import cn.torvivan.album.utils.DevicesUtil;
import cn.torvivan.album.utils.PublicUtils;
import cn.torvivan.album.utils.SpUtil;
import cn.torvivan.album.utils.ZipUtil;
import cn.torvivan.album.widget.CreateAlbumDialog;
import cn.torvivan.album.widget.PasswordPopup;
import cn.torvivan.xdroidmvp.mvp.XFragment;
import cn.droidlover.xstatecontroller.XStateController;
import cn.flyrise.feep.media.record.CameraActivity;

import com.google.gson.Gson;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;

import es.dmoral.toasty.MyToast;
import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The view fields below are only filled in bindUI, so none of them can be used before it has run.
 */
public class HomeAlbumFragment extends XFragment<AlbumPresenter> {

    private static final String TAG = HomeAlbumFragment.class.getSimpleName();
    private RelativeLayout mRlEmpty;
    private TextView mTitleNum;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mRefreshLayout;

    /**
     * Created once in initData; showAdapterData later replaces its whole list rather than building
     * a new adapter.
     */
    private AlbumHomeAdapter mAdapter;
    private CreateAlbumDialog createAlbumDialog;
    /**
     * Holds the most recently built add menu. It is replaced each time showMoreFunction runs, and
     * the menu's own buttons, showCreateResult and onActivityResult all dismiss it through this
     * field.
     */
    CustomPopWindow popAdd;

    /**
     * Passed to TakePicture for the capture that follows a wrong album password.
     */
    SurfaceView mSurfaceView;
    private XStateController contentLayout;

    /**
     * Only ever set to true, in gethot1, so once a fetched user record marks the user as a member
     * it stays true for this fragment instance and is what gets saved as userVip.
     */
    private boolean isVip = false;

    @Override
    public AlbumPresenter newP() {
        return new AlbumPresenter();
    }

    /**
     * Unregisters the subscriber that bindUI registered; the two calls stay paired so EventBus
     * stops delivering to this fragment once it is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @Override
    public int getLayoutId() {

        return R.layout.fragment_home_album;
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        // From this point until onDestroy, the @Subscribe methods below receive events on the main
        // thread.
        EventBus.getDefault().register(this);
        //给userId赋值0
        ((FeepPathServices) CoreZygote.getPathServices()).setUserId("0");
        ImageView iv_vip = rootView.findViewById(R.id.iv_vip);
        mTitleNum = rootView.findViewById(R.id.tv_num);
        mRecyclerView = rootView.findViewById(R.id.recyclerView);
        mRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        mRlEmpty = rootView.findViewById(R.id.rl_empty_home);
        mSurfaceView = rootView.findViewById(R.id.surfaceView);
        contentLayout = rootView.findViewById(R.id.contentLayoutHome);
        //刷新页面
        mRefreshLayout.setOnRefreshListener(this::onRefresh);
        //入侵警报提示
        Boolean albumAlert = SpUtil.get("albumAlert", false);
        Log.i(TAG, "albumAlert--入侵警报弹出窗------- " + albumAlert);
        // The capture callback in initData sets albumAlert to true after a wrong password, so the
        // warning appears on the next bind and keeps appearing until the user picks ignore in the
        // dialog.
        if (albumAlert) {
            showAlertWarningDialog();
        }
        // Only the empty-state button is wired to the add menu here.
        rootView.findViewById(R.id.btn_add_empty).setOnClickListener(v -> showMoreFunction());
        //跳转vip会员页面
        iv_vip.setOnClickListener(v -> startActivity(new Intent(getActivity(), VipMemberActivity.class)));
    }

    /**
     * 刷新页面
     */
    public void onRefresh() {
        // Shows the spinner at once, then after 1000 ms asks the presenter to reload and hides it.
        // showAdapterData also hides it, and onActivityResult reuses this method after a camera
        // return.
        mRefreshLayout.setRefreshing(true);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "-------------onRefresh-------------------- ");
                getP().start();
                // 重置刷新状态
                mRefreshLayout.setRefreshing(false);
            }
        }, 1000);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void SuccessfulBean(QiehuanSuccessfulBean bean) {
        Log.e(TAG, "---切换成功------ " + bean.judgeLock);
        //给userId赋值0
        ((FeepPathServices) CoreZygote.getPathServices()).setUserId("0");
        getP().start();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void HandleEvent(PhotoEditEvent event) {
        getP().start();
    }

    /**
     * 微信、支付宝支付成功回调
     *
     * @param bean
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void PaymentSuccessful(PaymentSuccessfulBean bean) {
        // Runs on the main thread and only reads the device id; userinfo does the network call on
        // its own thread and gethot1 applies the result.
        Log.e(TAG, "---------微信、支付宝支付成功------ ");
        String oaid = DevicesUtil.getDeviceUniqueId();
        Log.e(TAG, "---------idfa------ " + oaid);
        //获取用户所有信息
        userinfo(oaid);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void DeleteEvent(PhotoDeleteEvent event) {
        // Passes the album name "删除图片" to the presenter before reloading, the same name that
        // initData moves to the end of the list.
        getP().createDeleteNewAlbum("删除图片");
        getP().start();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void HandleEvent(AlbumEditEvent event) {
        getP().start();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void AliyunSuccess(AliyunSuccessBean bean) {
        Log.e(TAG, "阿里云回调刷新数据--------- ");
        getP().start();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void ZipEvent(PicZipEvent event) {
        Log.e(TAG, "--------------手机互传，传递成功后回调-----------");
        // Unzipping only happens when external storage is mounted. The archive and target folder
        // are "youAlbums.zip" and "youAlbums" at its root. An IOException is printed and shown as a
        // failed receive.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
            Log.e(TAG, "file:--路径-----------" + storageRoot);
            String ALBUM_PATH = storageRoot + File.separator + "youAlbums";
            Log.e(TAG, "ALBUM_PATH:--路径-----------" + ALBUM_PATH);
            String ALBUM_ZIP = storageRoot + File.separator + "youAlbums.zip";
            Log.e(TAG, "ALBUM_ZIP:--路径-----------" + ALBUM_ZIP);
            try {
                ZipUtil.unzip(ALBUM_ZIP, ALBUM_PATH);
            } catch (IOException e) {
                e.printStackTrace();
                Toasty.error(context, getString(R.string.transfer_receive_failed)).show();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void UnZipEvent(PicUnZipEvent event) {
        Log.e(TAG, "--------------手机互传，传递成功解压后回调-----------");
        // The list loaded here is only logged; the actual refresh is the presenter reload posted
        // 1000 ms later.
        List<AlbumBean> albumlist = new AlbumModel().loadAlbumlist();
        Log.e(TAG, "--解压集合-----------" + albumlist);
        //刷新一下页面
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "-------成功解压-------------------------- ");
                getP().start();
            }
        }, 1000);
    }

    /**
     * 加载数据
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        // 初始化列表
        List<AlbumBean> albumList = new AlbumModel().loadAlbumlist();
        Log.e(TAG, "albumList-集合--------- " + albumList);
        // Moves the album named "删除图片" to the last slot. With four albums and that one at index 1,
        // it is swapped with index 3; when the loop reaches index 3 it swaps with itself. A null
        // or empty list skips this and goes to the adapter as it is.
        if (albumList != null && albumList.size() > 0) {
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
        // 列表
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        mRecyclerView.addItemDecoration(new GridSectionAverageGapItemDecoration(0, 25, 0, 0));
        mAdapter = new AlbumHomeAdapter(R.layout.adapter_album_header, R.layout.adapter_album_item, albumList, true);//头部
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener((adapter, view1, position) -> {
            AlbumBean bean = mAdapter.getItem(position);
            // 此相册没有设置密码，或全局相册密码已开启
            if (SpUtil.get("unlock_all_album", false) || TextUtils.isEmpty(bean.getPassword())) {
                AlbumDetailActivity.launch(getActivity(), bean);
            } else {
                // 判断密码输入情况
                PasswordPopup passwordPopup = new PasswordPopup(getActivity(), getString(R.string.album_input_password), null);
                passwordPopup.setOnInputListener(content -> {
                    if (TextUtils.equals(content, bean.getPassword())) {
                        // 密码正确,跳转到相册详情
                        AlbumDetailActivity.launch(getActivity(), bean);
                        passwordPopup.dismiss();
                    } else {
                        // 拍照
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                // After 200 ms a picture is taken through mSurfaceView. Only a
                                // successful capture sets albumAlert, which bindUI later turns
                                // into the warning dialog; a failed capture does nothing. The
                                // error toast and the input clearing below run right away,
                                // whatever the capture does.
                                new TakePicture(getActivity(), mSurfaceView, new TakePicture.TakePictureCallback() {
                                    @Override
                                    public void onSuccess() {
                                        //  提示
                                        SpUtil.put("albumAlert",true);
                                    }

                                    @Override
                                    public void onFail() {

                                    }
                                });
                            }
                        }, 200); //延时200毫秒
                        Toasty.error(context, getString(R.string.album_lock_password_wrong)).show();
                        passwordPopup.clearInput();
                    }
                });
                // The popup opens with the soft keyboard already requested, so the user can start
                // typing the password at once.
                new XPopup.Builder(getActivity())
                        .autoOpenSoftInput(true)
                        .asCustom(passwordPopup)
                        .show();
            }
        });
        // 获取相册与照片数量
        getP().loadAlbumAndPhotoNums(albumList, getActivity());
    }

    /**
     * 用户信息处理
     */
    public Handler gethot1 = new Handler() {
        // Receives the response body that userinfo posts. Because this Handler is built as a field
        // initializer with no looper argument, handleMessage runs on the thread that constructed
        // the fragment, not on the network thread.
        public void handleMessage(Message msg) {
            // 获取信息处理
            Log.e(TAG, "-微信支付-----obj------");
            // msg.obj is the raw JSON string. An empty body skips everything, and a missing object
            // or result returns before any cache write.
            if (!PublicUtils.isEmpty(msg.obj.toString())) {
                UserInfoResult userInfoResult = new Gson().fromJson(msg.obj.toString(), UserInfoResult.class);
                if (userInfoResult == null) return;
                UserInfoResult.ResultBean result = userInfoResult.getResult();
                if (result == null) return;
                Log.e(TAG, "-result.getIslong()------" + result.getIslong());
                // Either islong or uvip equal to "1" makes the user a member; both are checked,
                // and neither can set isVip back to false.
                if (TextUtils.equals(result.getIslong(), "1")) {
                    //永久会员
                    isVip = true;
                }
                Log.e(TAG, "-result.getUvip()------" + result.getUvip());
                if (TextUtils.equals(result.getUvip(), "1")) {
                    //临时会员
                    isVip = true;
                }
                Log.e(TAG, "-isVip------" + isVip);
                //保存会员状态
                SpUtil.put("userVip", isVip);
                //用户信息保存到缓存
                if (!TextUtils.isEmpty(result.getEmail()))
                    SpUtil.put("user_email", result.getEmail());//用户邮箱
                // The id is stored as an int, so it must be a decimal integer string for parseInt
                // to accept it.
                if (!TextUtils.isEmpty(result.getId()))
                    SpUtil.put("userId", Integer.parseInt(result.getId()));//主键Id
                if (!TextUtils.isEmpty(result.getToken()))
                    SpUtil.put("userToken", result.getToken());//token
                if (!TextUtils.isEmpty(result.getTotime()))
                    SpUtil.put("userVipLimitTime", result.getTotime());//vip限制时间
                // userVipFirstTime is only ever written as true here. A zhifu value other than "1"
                // leaves any value saved earlier untouched.
                if (!TextUtils.isEmpty(result.getZhifu())) {
                    if (TextUtils.equals("1", result.getZhifu())) {
                        SpUtil.put("userVipFirstTime", true);//是否首次开通，ture:首次
                    }
                }
            }
        }
    };

    /**
     * 多功能菜单
     */
    private void showMoreFunction() {
        // A new popup is built on every call and stored in popAdd, so the listeners below always
        // dismiss the instance that is currently showing.
        popAdd = new CustomPopWindow.PopupWindowBuilder(getActivity())
                .setView(R.layout.layout_home_add)
                .setFocusable(true)
                .setOutsideTouchable(true)
                .enableBackgroundDark(true)
                .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                .create();
        // The popup is full screen and anchored at the bottom of the content layout.
        popAdd.showAtLocation(contentLayout, Gravity.BOTTOM, 0, 0);
        View contentView = popAdd.getContentView();
        if (contentView != null) {
            ImageView album = contentView.findViewById(R.id.iv_album);//新建相册
            ImageView camera = contentView.findViewById(R.id.iv_camera);//相机
            ImageView cloud = contentView.findViewById(R.id.iv_cloud);//云端存储
            ImageView leadingIn = contentView.findViewById(R.id.iv_leading_in);//导入媒体
            // 相机获取照片
            camera.setOnClickListener(view -> {
                // The photo path is the default album folder plus "/<current millis>.png", and the
                // folder itself is passed as the video path. Request code 101 is the value
                // onActivityResult matches to trigger a refresh.
                String fileName = CoreZygote.getPathServices().getAlbumPath(getString(R.string.album_create_default) + File.separator + System.currentTimeMillis() + ".png");
                String folderFile = CoreZygote.getPathServices().getAlbumPath(getString(R.string.album_create_default));
                Intent intent = new Intent(getActivity(), CameraActivity.class);
                intent.putExtra("cameravew_path", fileName);
                intent.putExtra("video_path", folderFile);
                intent.putExtra("cameravew_state", 259);
                startActivityForResult(intent, 101);
            });
            //新建相册
            album.setOnClickListener(view -> showCreateAlbumPop());
            //导入媒体
            leadingIn.setOnClickListener(view -> {
                // Lets the user pick up to 9 items, videos and GIFs included, with no camera
                // entry. The picks are copied into the default album folder before the presenter
                // reloads and the menu closes.
                EasyPhotos.createAlbum(this, false, GlideEngine.getInstance())//参数说明：上下文，是否返回相机，图片加载引擎
                        .setFileProviderAuthority("cn.torvivan.album.fileProvider")
                        .setCount(9)
                        .setVideo(true)
                        .setGif(true)
                        .start(new SelectCallback() {
                            @Override
                            public void onResult(ArrayList<Photo> photos, boolean isOriginalImage) {
                                //复制到默认相册
                                getP().copy(photos, CoreZygote.getPathServices().getAlbumPath(getString(R.string.album_create_default)));
                                //刷新页面
                                getP().start();
                                //关闭popWindow弹框
                                popAdd.dissmiss();
                            }
                        });
            });
            // 云端存储
            cloud.setOnClickListener(view -> {
                // The saved language selects the cloud screen. "简体中文", "繁体中文" or no saved value
                // opens AliyunListActivity, "英文" opens BoxMainActivity, and any other value opens
                // nothing, though the menu is still dismissed.
                String language = SpUtil.get("language", "");
                Log.e(TAG, "切换语言--------- " + language);
                if (!PublicUtils.isEmpty(language)) {
                    if (language.equals("简体中文")) {
                        startActivity(new Intent(getActivity(), AliyunListActivity.class));//阿里云
                    } else if (language.equals("繁体中文")) {
                        startActivity(new Intent(getActivity(), AliyunListActivity.class));//阿里云
                    } else if (language.equals("英文")) {
                        startActivity(new Intent(getActivity(), BoxMainActivity.class));
                    }
                } else {
                    startActivity(new Intent(getActivity(), AliyunListActivity.class));//阿里云
                }
                popAdd.dissmiss();
            });

            // 取消
            contentView.findViewById(R.id.rl_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popAdd.dissmiss();
                }
            });
        }
    }

    /**
     * 相册创建
     */
    private void showCreateAlbumPop() {
        // The typed name goes straight to the presenter's createNewAlbum. The dialog stays open
        // until showCreateResult dismisses it on success.
        createAlbumDialog = new CreateAlbumDialog.Builder(context)
                .setCancelable(true)
                .setInputButtonText((dialog, input) -> {//输入完毕回调
                    getP().createNewAlbum(input);
                })
                .create();
        createAlbumDialog.show();
    }

    /**
     * 创建相册结果
     *
     * @param flag      是否新增相册成功
     * @param resultStr 一段文字
     */
    public void showCreateResult(boolean flag, String resultStr) {
        // The toast shows resultStr on both outcomes. On success it dismisses both
        // createAlbumDialog and popAdd, so showMoreFunction and showCreateAlbumPop must have built
        // them before a success is reported.
        MyToast.success(resultStr);
        // flag=true 说明创建成功了
        if (flag) {
            createAlbumDialog.dismiss();
            popAdd.dissmiss();
            // 刷新页面数据
            Log.i(TAG, "--===-----展示创建相册结果-------------------------- " + flag);
            getP().start();
        }
    }

    /**
     * 统计张数(参数为照片总数量)
     *
     * @param titleNum
     */
    public void showTitleBarNum(String titleNum) {
        // null means there is no count, so the count is hidden and the empty layout is shown. Any
        // other string, including an empty one, is displayed and hides the empty layout.
        if (titleNum == null) {
            mTitleNum.setVisibility(View.GONE);
            mRlEmpty.setVisibility(View.VISIBLE);
        } else {
            mTitleNum.setText(titleNum);
            mTitleNum.setVisibility(View.VISIBLE);
            mRlEmpty.setVisibility(View.GONE);
        }
    }

    /**
     * 填充adapter
     *
     * @param listData
     */
    public void showAdapterData(List<AlbumBean> listData) {
        // Replaces the adapter's whole list, shows the empty layout only for an empty list, and
        // ends any spinner that onRefresh started.
        mAdapter.setList(listData);
        if (CommonUtil.isEmptyList(listData)) {
            mRlEmpty.setVisibility(View.VISIBLE);
        } else {
            mRlEmpty.setVisibility(View.GONE);
        }
        mRefreshLayout.setRefreshing(false);
    }

    /**
     * 入侵警报提示
     */
    public void showAlertWarningDialog() {
        // Choosing ignore clears albumAlert, so the dialog stops appearing on later binds.
        // Choosing check up opens AlertActivity and leaves the flag set.
        new XPopup.Builder(getContext())
                .asConfirm(getString(R.string.album_alert_title), getString(R.string.album_alert_warning),
                        getString(R.string.action_ignore), getString(R.string.action_check_up), new OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                //查看
                                startActivity(new Intent(getActivity(), AlertActivity.class));
                            }
                        }, new OnCancelListener() {
                            @Override
                            public void onCancel() {
                                // 忽略
                                SpUtil.put("albumAlert", false);
                            }
                        }, false)
                .bindLayout(R.layout.my_popup_alert_warning)
                .show();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 添加照片返回
        if (Activity.RESULT_OK == resultCode) {
            if (null != popAdd) {
                popAdd.dissmiss();
            }
            // 拍照返回
            if (requestCode == 101 && data != null) {
                onRefresh();
            }
        }
    }

    /**
     * 解压缩功能.
     * 将zipFile文件解压到folderPath目录下.
     *
     * @throws IOException
     */
    public void unzipFile(String zipFile, String folderPath) throws IOException {
        // Creates the target folder if needed, then writes each non-directory entry under its last
        // path segment only: "a/b/c.jpg" becomes folderPath/c.jpg, so entries that share a file
        // name overwrite one another. Directory entries are skipped, and an IOException goes to
        // the caller.
        Log.i(TAG, "--------开始解压的文件： " + zipFile + "\n" + "解压的目标路径：" + folderPath);
        File desDir = new File(folderPath);
        if (!desDir.exists()) {
            desDir.mkdirs();
        }
        ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile));
        ZipEntry entry = zis.getNextEntry();
        byte[] buffer = new byte[1024 * 1024];
        while (entry != null) {
            Log.i(TAG, "解压文件 入口 1： " + entry);
            if (!entry.isDirectory()) {
                // 文件
                String fileName = entry.getName();
                Log.i(TAG, "解压文件 原来 文件的位置： " + fileName);
                // 只保留文件名，不保留目录结构
                fileName = fileName.substring(fileName.lastIndexOf("/") + 1);
                Log.i(TAG, "解压文件 的名字： " + fileName);
                File file = new File(folderPath + File.separator + fileName);
                // createNewFile leaves an existing file in place, but the FileOutputStream opened
                // next truncates it, so the entry's bytes replace any older content.
                file.createNewFile();
                FileOutputStream fos = new FileOutputStream(file);
                int len;
                // Bytes are copied through the 1 MiB buffer until read signals the end of the
                // current entry, then getNextEntry moves on to the next one.
                while ((len = zis.read(buffer)) > 0) {
                    fos.write(buffer, 0, len);
                }
                fos.close();
            }
            entry = zis.getNextEntry();
            Log.i(TAG, "解压文件 入口 2： " + entry);
        }
        zis.close();
        Log.i(TAG, "解压完成");
    }

    /**
     *------------------获取用户所有信息-----
     */
    private void userinfo(String idfa) {
        // Sends the device id as the idfa form field on a new thread, because execute blocks. The
        // body string goes to gethot1 as msg.obj. Any exception is only printed, so nothing is
        // posted and the cached user data stays as it was.
        Log.e(TAG, "-获取用户所有信息--------idfa------ " + idfa);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient client = new OkHttpClient();

                    FormBody formBody = new FormBody.Builder()
                            .add("idfa", idfa)
                            .build();

                    Request requests = new Request.Builder()
                            .url(X.userinfo_url)
                            .post(formBody)
                            .build();
                    Response responses = client.newCall(requests).execute();
                    String aa = responses.body().string();
                    Log.e(TAG, "-获取用户所有信息-----------");
                    //发送一个消息
                    Message msg = new Message();
                    msg.obj = aa;
                    gethot1.sendMessage(msg);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }).start();
    }
}
