/*
 * Adapter for a full-size preview pager. Each item loads one photo file through the xdroidmvp
 * loader, shows a play icon when the photo's type is "video", and reports taps to the
 * OnClickListener. setList swaps in a new list and redraws every page.
 */
package cn.torvivan.album.function.album.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.torvivan.album.R;
import cn.torvivan.album.function.album.model.PhotoBean;
import cn.torvivan.xdroidmvp.imageloader.ILFactory;
import cn.torvivan.xdroidmvp.imageloader.ILoader;

import java.io.File;
import java.util.List;

/**
 * 大图预览，一页一张，视频显示播放图标
 */
public class MyPreviewPhotosAdapter extends RecyclerView.Adapter<MyPreviewPhotosAdapter.PreviewPhotosViewHolder> {

    private final LayoutInflater inflater;
    private List<PhotoBean> photos;
    private final OnClickListener listener;

    /**
     * listener is called on every tap without a null check, so it must not be null.
     */
    public MyPreviewPhotosAdapter(Context context, List<PhotoBean> photos, OnClickListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.photos = photos;
        this.listener = listener;
    }

    /**
     * Replaces the reference and rebinds every item; the old list is neither copied nor merged.
     */
    public void setList(List<PhotoBean> photos) {
        this.photos = photos;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public PreviewPhotosViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PreviewPhotosViewHolder(inflater.inflate(R.layout.item_preview_photo, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PreviewPhotosViewHolder holder, int position) {
        PhotoBean photo = photos.get(position);
        ILFactory.getLoader().loadFile(holder.ivPhoto, new File(photo.getPath()), new ILoader.Options(R.mipmap.ic_launcher, R.mipmap.ic_launcher));
        // Any other type, including null, hides the icon.
        holder.ivPlay.setVisibility(TextUtils.equals(photo.getType(), "video") ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> listener.onPhotoClick());
    }

    @Override
    public int getItemCount() {
        // A null list shows no pages.
        return photos == null ? 0 : photos.size();
    }

    static class PreviewPhotosViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivPhoto;
        final ImageView ivPlay;

        PreviewPhotosViewHolder(View itemView) {
            super(itemView);
            ivPhoto = itemView.findViewById(R.id.iv_preview_photo);
            ivPlay = itemView.findViewById(R.id.iv_preview_play);
        }
    }

    public interface OnClickListener {
        void onPhotoClick();

        void onPhotoScaleChanged();
    }
}
