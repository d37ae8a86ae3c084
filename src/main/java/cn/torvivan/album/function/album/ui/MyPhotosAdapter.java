/*
 * Binds PhotoBean rows for BaseQuickAdapter: each cell loads its image file, shows a selected or
 * unselected icon, and labels GIFs and videos. The selector icon is visible only in edit mode,
 * which callers switch with setEditStatus, but its image is updated from isSelected in either
 * mode.
 */
package cn.torvivan.album.function.album.ui;

import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.torvivan.album.R;
import cn.torvivan.album.function.album.model.PhotoBean;
import cn.torvivan.xdroidmvp.imageloader.ILFactory;
import cn.torvivan.xdroidmvp.imageloader.ILoader;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huantansheng.easyphotos.ui.widget.PressedImageView;
import com.huantansheng.easyphotos.utils.media.DurationUtils;

import java.io.File;
import java.util.ArrayList;

public class MyPhotosAdapter extends BaseQuickAdapter<PhotoBean, BaseViewHolder> {
    private static final String TAG = MyPhotosAdapter.class.getCanonicalName();
    private static final int TYPE_AD = 0;
    private static final int TYPE_CAMERA = 1;
    private static final int TYPE_ALBUM_ITEMS = 2;

    private ArrayList<PhotoBean> dataList;
    private LayoutInflater mInflater;
    private int mItemSize;
    private boolean isEdit;
    private boolean isSingle;

    public MyPhotosAdapter(int layoutResId) {
        super(layoutResId);
    }

    public void setItemSize(int size) {
        mItemSize = size;
    }

    /**
     * Changing edit mode redraws every row, since convert reads isEdit each time it binds.
     */
    public void setEditStatus(boolean isEdit) {
        this.isEdit = isEdit;
        notifyDataSetChanged();
    }

    public void setSingle(boolean isSingle) {
        this.isSingle = isSingle;
    }

    public boolean isEditStatus() {
        return isEdit;
    }

    @Override
    protected void convert(BaseViewHolder helper, PhotoBean photoBean) {
        Log.e(TAG, "photoBean.getPath()-------- " + photoBean.getPath());
        PressedImageView pressedImageView = helper.getView(R.id.iv_photo);
        // The launcher icon serves as both placeholder and error image.
        ILFactory.getLoader().loadFile(pressedImageView, new File(photoBean.getPath()), new ILoader.Options(R.mipmap.ic_launcher, R.mipmap.ic_launcher));
        if (isEdit) {
            helper.getView(R.id.tv_selector).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.tv_selector).setVisibility(View.GONE);
        }
        // 选择状态
        if (photoBean.isSelected()) {
            ((ImageView)helper.getView(R.id.tv_selector)).setImageDrawable(getContext().getResources().getDrawable(R.drawable.icon_select_true_edit));
        } else {
            ((ImageView)helper.getView(R.id.tv_selector)).setImageDrawable(getContext().getResources().getDrawable(R.drawable.icon_select_false_edit));
        }
        String type = photoBean.getType();
        long duration = photoBean.getDuration();

        // A GIF is detected when either the path or the type ends in gif. This check runs first,
        // so a gif path gets the GIF label even if the type is video.
        boolean isGif = photoBean.getPath().endsWith("gif") || type.endsWith("gif");

        if (isGif) {
            ((TextView)helper.getView(R.id.tv_type)).setText(R.string.gif_easy_photos);
            helper.getView(R.id.tv_type).setVisibility(View.VISIBLE);
        } else if (TextUtils.equals(type, "video")) {
            ((TextView)helper.getView(R.id.tv_type)).setText(DurationUtils.format(duration));
            // Videos, matched by a type of exactly "video", show their duration formatted by
            // DurationUtils.
            helper.getView(R.id.tv_type).setVisibility(View.VISIBLE);
        }else {
            // Rows are recycled, so the label must be hidden explicitly, or an old GIF or duration
            // tag would stay on a plain photo.
            helper.getView(R.id.tv_type).setVisibility(View.GONE);
        }
    }
}
