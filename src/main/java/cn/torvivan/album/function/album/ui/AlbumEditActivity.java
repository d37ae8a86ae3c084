/*
 * 私密相册 editing page for one album passed in through the intent: name, cover and password lock,
 * plus deletion. Cover and name edits are only staged in newCoverPath and newAlbumName, and
 * saveChange applies them when the finish button is tapped. Password changes and deletion take
 * effect at once. Each persisted change writes the album bean as JSON to the password file under
 * the album path and posts an AlbumEditEvent on EventBus for subscribers. initData fills the views
 * that bindUI looks up, and every handler relies on the albumBean that initData reads from the
 * intent.
 */
package cn.torvivan.album.function.album.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.torvivan.album.R;
import cn.torvivan.album.function.album.model.AlbumBean;
import cn.torvivan.album.function.album.model.AlbumModel;
import cn.torvivan.album.function.album.presenter.AlbumEditPresenter;
import cn.torvivan.album.function.album.ui.event.AlbumEditEvent;
import cn.torvivan.album.kit.CoreZygote;
import cn.torvivan.album.kit.X;
import cn.torvivan.album.ui.VipMemberActivity;
import cn.torvivan.album.ui.view.popwindow.CustomPopWindow;
import cn.torvivan.album.utils.FileUtil;
import cn.torvivan.album.utils.GsonUtil;
import cn.torvivan.album.utils.SpUtil;
import cn.torvivan.album.widget.CreateAlbumDialog;
import cn.torvivan.album.widget.CustomDialog;
import cn.torvivan.album.widget.CustomVipDialog;
import cn.torvivan.album.widget.PasswordPopup;
import cn.torvivan.xdroidmvp.base.AlbToolbar;
import cn.torvivan.xdroidmvp.imageloader.ILFactory;
import cn.torvivan.xdroidmvp.imageloader.ILoader;
import cn.torvivan.xdroidmvp.mvp.XActivity;
import cn.torvivan.xdroidmvp.router.Router;

import com.kyleduo.switchbutton.SwitchButton;
import com.lxj.xpopup.XPopup;

import es.dmoral.toasty.Toasty;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

/**
 * @description：
 * 私密相册编辑页面
 */
public class AlbumEditActivity extends XActivity<AlbumEditPresenter> implements View.OnClickListener {
    private AlbToolbar mToolbar;
    SwitchButton mSwitchButton;
    private TextView mTvName;
    private ImageView mIvHeader;
    private RelativeLayout mRlName;
    private CustomDialog customDialog;
    private CreateAlbumDialog replaceNameDialog;
    private CustomVipDialog vipDialog;

    private CustomPopWindow bottomPop;

    private LinearLayout linearLayout;

    private TextView tvFinish;
    private AlbumBean albumBean;
    /**
     * Staged edits: both stay null until the user picks a new cover or name, and saveChange
     * applies only the ones that are non-empty.
     */
    private String newCoverPath, newAlbumName;

    /**
     * Passes the album under the key "extra_album", which initData reads back, so the two keys
     * must match.
     */
    public static void launch(Activity activity, AlbumBean albumBean) {
        Router.newIntent(activity)
                .to(AlbumEditActivity.class)
                .putSerializable("extra_album", albumBean)
                .launch();
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        mToolbar = findViewById(R.id.toolBar);
        mToolbar.setTitle(R.string.album_edit_title);
        mToolbar.setLeftText(getResources().getString(R.string.action_cancel));
        mToolbar.setLeftTextClickListener(view -> {
            finish();
        });
        mToolbar.setRightText(R.string.album_edit_delete);
        mToolbar.setRightTextClickListener(view -> {
            customDialog = new CustomDialog.Builder(context)
                    .setTitle(getResources().getString(R.string.album_edit_delete))
                    .setMessage(getResources().getString(R.string.album_edit_delete_tip))
                    .setNegativeButtonText(getResources().getString(R.string.action_cancel),
                            (dialog, which) -> {

                            })
                    .setPositiveButtonText(getResources().getString(R.string.action_confirm),
                            (dialog, which) -> {
                                // Deletion happens at once. On success the page closes and an
                                // isAlbumDelete event is posted; on failure nothing else happens.
                                if (new AlbumModel().deleteAlbum(albumBean)) {
                                    Toasty.success(this, getString(R.string.album_has_deleted)).show();
                                    finish();
                                    EventBus.getDefault().post(new AlbumEditEvent(AlbumEditEvent.isAlbumDelete));
                                }
                            }).create();
            customDialog.show();
        });
        tvFinish = findViewById(R.id.tv_finish);
        mTvName = findViewById(R.id.tv_album_name);
        mRlName = findViewById(R.id.rl_album_name);
        mIvHeader = findViewById(R.id.iv_album_header);
        mSwitchButton = findViewById(R.id.sb_check_password);
        linearLayout = findViewById(R.id.ll_eidt_album);
        mRlName.setFocusable(false);
        tvFinish.setOnClickListener(this);
        mRlName.setOnClickListener(this);
        findViewById(R.id.rl_album_cover).setOnClickListener(this);
        findViewById(R.id.rl_album_cover).setFocusable(false);
        mSwitchButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // VIP status is read from preferences with false as the default. The check also needs
            // isChecked, so only turning the lock on is gated and anyone can turn it off.
            boolean userVip = (boolean) SpUtil.get("userVip", false);
            if (!userVip && isChecked) {
                vipDialog = new CustomVipDialog.Builder(context)
                        .setTitle(getResources().getString(R.string.album_edit_password))
                        .setMessage(getResources().getString(R.string.vip_album_password))
                        .setPositiveButtonText(getResources().getString(R.string.vip_upgrade_vip),
                                (dialog, which) -> {
                                    Intent intent = new Intent(AlbumEditActivity.this, VipMemberActivity.class);
                                    startActivity(intent);
                                }).create();
                vipDialog.show();
                // Reverts the switch without firing this listener again, which would otherwise
                // re-enter this handler.
                mSwitchButton.setCheckedNoEvent(false);
                return;
            }
            // The album JSON, including the password, is stored at this path, built from the
            // album's current name.
            String passwordFilePath = CoreZygote.getPathServices().getAlbumPath(albumBean.getName()) + X.FILE_ALBUM_PASSWORD;
            if (isChecked) {
                // The switch goes back to off until a password is entered and written, so it only
                // shows on after a successful save.
                mSwitchButton.setCheckedNoEvent(false);
                PasswordPopup passwordPopup = new PasswordPopup(AlbumEditActivity.this, getString(R.string.album_lock_set_password), getString(R.string.album_lock_create_password));
                passwordPopup.setOnInputListener(psw -> {
                    passwordPopup.dismiss();
                    // The entered password is put into albumBean and the whole bean is serialized,
                    // so this file holds the password together with the rest of the bean.
                    albumBean.setPassword(psw);
                    String jsonStr = GsonUtil.getInstance().toJson(albumBean);
                    if (FileUtil.writeToFile(passwordFilePath, jsonStr)) {
                        EventBus.getDefault().post(new AlbumEditEvent(AlbumEditEvent.isPasswordChange, psw));
                        // After a successful write the switch turns on without an event and is
                        // made unfocusable for 500 ms; the Handler then restores focusability.
                        mSwitchButton.setCheckedNoEvent(true);
                        mSwitchButton.setFocusable(false);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mSwitchButton.setFocusable(true);
                            }
                        }, 500);
                    }
                });
                // The password popup opens with the soft keyboard shown for input.
                new XPopup.Builder(AlbumEditActivity.this).autoOpenSoftInput(true).asCustom(passwordPopup).show();
            } else {
                // Turning the lock off saves the bean with an empty password and posts the change
                // with an empty string.
                albumBean.setPassword("");
                String jsonStr = GsonUtil.getInstance().toJson(albumBean);
                if (FileUtil.writeToFile(passwordFilePath, jsonStr)) {
                    EventBus.getDefault().post(new AlbumEditEvent(AlbumEditEvent.isPasswordChange, ""));
                }
            }
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // If the extra is missing, albumBean stays null and the views keep their layout state.
        albumBean = (AlbumBean) getIntent().getSerializableExtra("extra_album");
        if (albumBean != null) {
            mTvName.setText(TextUtils.isEmpty(albumBean.getName()) ? "" : albumBean.getName());
            // Sets the switch from whether a password exists, without an event, so loading does
            // not trigger the VIP check or the password popup.
            mSwitchButton.setCheckedNoEvent(!TextUtils.isEmpty(albumBean.getPassword()));
            String path = albumBean.getCoverImagePath();
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                // With an existing cover file the header loads it, using the default album cover
                // as placeholder and error image; without a path or file, iv_more is hidden and
                // the header is left untouched.
                if (file.exists()) {
                    ILFactory.getLoader().loadFile(mIvHeader, file, new ILoader.Options(R.drawable.icon_default_album_cover, R.drawable.icon_default_album_cover));
                } else {
                    findViewById(R.id.iv_more).setVisibility(View.GONE);
                }
            } else {
                findViewById(R.id.iv_more).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public AlbumEditPresenter newP() {
        return new AlbumEditPresenter();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_album_cover:
                // Choosing a new cover is passed to the presenter with the current bean.
                getP().changeAlbumCover(albumBean);
                break;
            case R.id.rl_album_name:
                showReplaceAlbumPop();
                break;
            case R.id.tv_finish:
                // Staged edits are applied before the page closes; a failed write or rename shows
                // nothing.
                saveChange();
                finish();
                break;
        }
    }

    private void showReplaceAlbumPop() {
        replaceNameDialog = new CreateAlbumDialog.Builder(context)
                .setCancelable(true)
                .setTitle(getResources().getString(R.string.album_edit_replace_name))
                .setInputButtonText((dialog, newAlbumName) -> {
                    // An empty name shows an error and keeps the dialog open. A valid name is only
                    // displayed and staged; the folder rename happens later in saveChange.
                    if (TextUtils.isEmpty(newAlbumName)) {
                        Toasty.error(this, getString(R.string.error_input_empty)).show();
                    } else {
                        mTvName.setText(newAlbumName);
                        this.newAlbumName = newAlbumName;
                        dialog.dismiss();
                    }
                }).create();
        replaceNameDialog.show();
    }

    /**
     * Stages the new cover path and previews it in the header; nothing is written until
     * saveChange.
     */
    public void updateCover(String path) {
        this.newCoverPath = path;
        ILFactory.getLoader().loadFile(mIvHeader, new File(path), new ILoader.Options(R.drawable.icon_default_album_cover, R.drawable.icon_default_album_cover));
    }

    ///////////////////////////////////////////////////////////////////////////
    // 保存修改
    ///////////////////////////////////////////////////////////////////////////
    private void saveChange() {
        // The cover is written first, to the path built from the name the album has before the
        // rename below.
        if (!TextUtils.isEmpty(newCoverPath)) {
            albumBean.setCoverImage(newCoverPath);
            String jsonStr = GsonUtil.getInstance().toJson(albumBean);
            String passwordFilePath = CoreZygote.getPathServices().getAlbumPath(albumBean.getName()) + X.FILE_ALBUM_PASSWORD;
            if (FileUtil.writeToFile(passwordFilePath, jsonStr)) {
                // A plain AlbumEditEvent marks the cover update, and the save toast appears only
                // for this write.
                EventBus.getDefault().post(new AlbumEditEvent());
                Toasty.success(this, getString(R.string.action_has_save)).show();
            }
        }
        if (!TextUtils.isEmpty(newAlbumName)) {
            // Moves albumBean.getDirPath() to the path for the new name and posts the new name on
            // success; albumBean itself keeps the old name.
            if (FileUtil.renameFile(albumBean.getDirPath(), CoreZygote.getPathServices().getAlbumPath(newAlbumName))) {
                EventBus.getDefault().post(new AlbumEditEvent(AlbumEditEvent.isNameChange, newAlbumName));
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_album_edit;
    }
}
