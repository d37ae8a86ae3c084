/*
 * Abstract fragment paired with a PBasePager presenter; subclasses show a loaded page through
 * showData and failures through showError.
 */
package cn.torvivan.album.ui;

import cn.torvivan.album.model.GankResults;
import cn.torvivan.album.present.PBasePager;
import cn.torvivan.xdroidmvp.mvp.XFragment;
import cn.torvivan.xdroidmvp.net.NetError;

/**
 * 分页列表页面：PBasePager 加载的数据在这里显示。
 */
public abstract class BasePagerFragment extends XFragment<PBasePager> {

    @Override
    public PBasePager newP() {
        return new PBasePager();
    }

    /**
     * page tells the subclass which page the results belong to.
     */
    public abstract void showData(int page, GankResults results);

    public abstract void showError(NetError error);
}
