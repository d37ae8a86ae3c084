/*
 * Presenter that loads one page of typed data from GankService for a BasePagerFragment and reports
 * the results or the error back to that fragment.
 */
package cn.torvivan.album.present;

import cn.torvivan.album.model.GankResults;
import cn.torvivan.album.net.Api;
import cn.torvivan.album.ui.BasePagerFragment;
import cn.torvivan.xdroidmvp.mvp.XPresent;
import cn.torvivan.xdroidmvp.net.ApiSubscriber;
import cn.torvivan.xdroidmvp.net.NetError;
import cn.torvivan.xdroidmvp.net.XApi;

public class PBasePager extends XPresent<BasePagerFragment> {


    /**
     * Sent as the number path segment of every request, so every page asks for 10 items.
     */
    protected static final int PAGE_SIZE = 10;

    public void loadData(String type, int page) {
        // The transforms run in order: API result handling, then thread scheduling, then binding
        // to the fragment's lifecycle.
        Api.getGankService().getGankData(type, PAGE_SIZE, page)
                .compose(XApi.<GankResults>getApiTransformer())
                .compose(XApi.<GankResults>getScheduler())
                .compose(getV().<GankResults>bindToLifecycle())
                .subscribe(new ApiSubscriber<GankResults>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showError(error);
                    }

                    @Override
                    public void onNext(GankResults results) {
                        // The requested page is passed along with the results, so the view knows
                        // which page they belong to.
                        getV().showData(page, results);
                    }
                });
    }


}
