/*
 * Binds the sectioned album list. Header rows show their text; album rows show the name, the photo
 * count, a lock icon when a password is set, and a cover loaded from file through the xdroidmvp
 * image loader.
 */
package cn.torvivan.album.function.album.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.torvivan.album.R;
import cn.torvivan.album.function.album.model.AlbumBean;
import cn.torvivan.xdroidmvp.imageloader.ILFactory;
import cn.torvivan.xdroidmvp.imageloader.ILoader;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.io.File;
import java.util.List;

/**
 * 首页相册列表：封面、名字、张数，设了密码的显示锁
 */
public class AlbumHomeAdapter extends BaseSectionQuickAdapter<AlbumBean, BaseViewHolder> {

    public AlbumHomeAdapter(int sectionHeadResId, int layoutResId, List<AlbumBean> data, boolean flag) {
        super(sectionHeadResId, layoutResId, data);
    }

    @Override
    protected void convertHeader(BaseViewHolder helper, AlbumBean item) {
        helper.setText(R.id.tv_album_header, item.getHeader());
    }

    @Override
    protected void convert(BaseViewHolder helper, AlbumBean item) {
        helper.setText(R.id.tv_album_name, item.getName());
        // A null photo list counts as 0.
        helper.setText(R.id.tv_album_num, String.valueOf(item.getPhotoList() == null ? 0 : item.getPhotoList().size()));
        helper.setVisible(R.id.iv_album_lock, !TextUtils.isEmpty(item.getPassword()));
        ImageView cover = helper.getView(R.id.iv_album_cover);
        ILoader.Options options = new ILoader.Options(R.drawable.icon_default_album_cover, R.drawable.icon_default_album_cover);
        // With no cover path, the default drawable is set directly, without going through the
        // loader.
        if (TextUtils.isEmpty(item.getCoverImagePath())) {
            cover.setImageResource(R.drawable.icon_default_album_cover);
        } else {
            // The default cover is given as both images of the options.
            ILFactory.getLoader().loadFile(cover, new File(item.getCoverImagePath()), options);
        }
    }
}
