/*
 * Sends a device's feedback and fetches its feedback history, passing each result back to
 * FeedBackActivity. Both requests go through the same chain: the API transformer, the scheduler
 * transformer, then the view's lifecycle binding, before reaching an ApiSubscriber. A network
 * failure reports the error_network string, and a response whose code is not 0 reports
 * feed_back_send_fail in both methods, while code 0 means success.
 */
package cn.torvivan.album.function.feedback.presenter;

import cn.torvivan.album.R;
import cn.torvivan.album.function.feedback.entity.FeedBackModel;
import cn.torvivan.album.function.feedback.ui.FeedBackActivity;
import cn.torvivan.album.net.Api;
import cn.torvivan.xdroidmvp.mvp.XPresent;
import cn.torvivan.xdroidmvp.net.ApiSubscriber;
import cn.torvivan.xdroidmvp.net.NetError;
import cn.torvivan.xdroidmvp.net.XApi;

/**
 * 反馈页面Presenter
 */
public class FeedbackPresenter extends XPresent<FeedBackActivity> {

    /**
     * 发送用户反馈
     */
    public void sendFeedback(String idfa, String content) {
        Api.getGankService()
                .sendFeedBack(idfa, content)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(getV().bindToLifecycle())
                .subscribe(new ApiSubscriber<FeedBackModel>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().sendFail(getV().getString(R.string.error_network));
                    }

                    @Override
                    public void onNext(FeedBackModel feedBackModel) {
                        // Only code 0 counts as sent; the view then refreshes the list itself.
                        if (feedBackModel.getCode() == 0) {
                            getV().sendSuccess();
                        } else
                            getV().sendFail(getV().getString(R.string.feed_back_send_fail));
                    }
                });
    }

    /**
     * 获取反馈列表
     */
    public void getFeedbackList(String idfa) {
        Api.getGankService()
                .getFeedBackList(idfa)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(getV().bindToLifecycle())
                .subscribe(new ApiSubscriber<FeedBackModel>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().getListError(getV().getString(R.string.error_network));
                    }

                    @Override
                    public void onNext(FeedBackModel feedBackModel) {
                        // On success the returned list replaces the adapter's rows in
                        // getListSuccess.
                        if (feedBackModel.getCode() == 0)
                            getV().getListSuccess(feedBackModel.getResult());
                        else {
                            getV().getListError(getV().getString(R.string.feed_back_send_fail));
                        }
                    }
                });
    }
}
