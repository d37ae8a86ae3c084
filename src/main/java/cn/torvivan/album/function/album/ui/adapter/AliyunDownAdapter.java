/*
 * ListView-style adapter over a list of AliyunDownEntity supplied by the caller. Each row shows a
 * thumbnail loaded from the entity's file_path, its file_name, and a checked or unchecked icon
 * taken from isSelect(). The list is held by reference, so changes the caller makes show up once
 * the adapter is notified.
 */
package cn.torvivan.album.function.album.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.torvivan.album.R;
import cn.torvivan.album.function.album.ui.event.AliyunDownEntity;
import cn.torvivan.xdroidmvp.imageloader.ILFactory;
import cn.torvivan.xdroidmvp.imageloader.ILoader;

import java.io.File;
import java.util.List;

/**
 * 云端下载的文件列表：缩略图、文件名和选中状态
 */
public class AliyunDownAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<AliyunDownEntity> list;

    public AliyunDownAdapter(Context context, List<AliyunDownEntity> list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public AliyunDownEntity getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled row is reused; every view in it is set again below, so no state from its
        // previous item shows through.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.adapter_aliyun_down, parent, false);
        }
        AliyunDownEntity entity = list.get(position);
        ILFactory.getLoader().loadFile((ImageView) view.findViewById(R.id.iv_photo), new File(entity.file_path),
                new ILoader.Options(R.mipmap.ic_launcher, R.mipmap.ic_launcher));
        ((TextView) view.findViewById(R.id.tv_name)).setText(entity.file_name);
        ((ImageView) view.findViewById(R.id.iv_select)).setImageResource(entity.isSelect()
                ? R.drawable.icon_select_true_edit : R.drawable.icon_select_false_edit);
        return view;
    }
}
