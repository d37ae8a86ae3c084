/*
 * Adds nothing to AlbumHomeAdapter, so the target-album list binds its rows exactly as the home
 * list does.
 */
package cn.torvivan.album.function.album.ui.adapter;

import cn.torvivan.album.function.album.model.AlbumBean;

import java.util.List;

/**
 * 移动照片时选择目标相册的列表，显示同首页
 */
public class AlbumSelectAdapter extends AlbumHomeAdapter {

    public AlbumSelectAdapter(int sectionHeadResId, int layoutResId, List<AlbumBean> data, boolean flag) {
        super(sectionHeadResId, layoutResId, data, flag);
    }
}
