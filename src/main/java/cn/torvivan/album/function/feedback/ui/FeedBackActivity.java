/*
 * Shows the feedback conversation for this device and lets the user add to it. The device id from
 * DevicesUtil keys the initial list request and every later send or refresh through
 * FeedbackPresenter, whose callbacks land in the public methods at the end. A successful send
 * shows a toast, triggers a refresh, hides the keyboard and clears the input box. A global layout
 * listener scrolls the root view up by roughly the keyboard height while the soft keyboard is
 * open.
 */
package cn.torvivan.album.function.feedback.ui;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.torvivan.album.R;
import cn.torvivan.album.function.feedback.entity.FeedBackModel;
import cn.torvivan.album.function.feedback.presenter.FeedbackPresenter;
import cn.torvivan.album.utils.DevicesUtil;
import cn.torvivan.album.utils.ScreenUtils;
import cn.torvivan.xdroidmvp.mvp.XActivity;

import es.dmoral.toasty.MyToast;

import java.util.List;

/**
 * 反馈界面
 */
public class FeedBackActivity extends XActivity<FeedbackPresenter> {

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private FeedBackAdapter adapter;
    private String idfa;

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        mToolbar.setTitle(R.string.setting_feed_back);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Starts with no rows; getListSuccess fills it later.
        adapter = new FeedBackAdapter(this, null);
        recyclerView.setAdapter(adapter);
        swipeRefreshLayout.setOnRefreshListener(this::onRefresh);

        //给键盘监听
        RelativeLayout rlRoot = findViewById(R.id.rlRoot);
        rlRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // 56 dp converted to pixels once and subtracted from the scroll, so the root moves up
            // less than the full keyboard height.
            final int paddingBottom = ScreenUtils.dp2px(56);

            @Override
            public void onGlobalLayout() {
                //获取当前窗口可视区域
                Rect r = new Rect();
                rlRoot.getWindowVisibleDisplayFrame(r);

                int screenHeight = rlRoot.getRootView().getHeight();
                // Keyboard height is the part of the root view below the visible window frame; for
                // example a 2000 px root with the frame ending at 1200 gives 800, and with 56 dp
                // at 168 px the root scrolls to 632.
                int keyboardHeight = screenHeight - r.bottom;
                // Gaps of 100 px or less are treated as no keyboard and reset the scroll to the
                // top.
                if (keyboardHeight > 100) {
                    rlRoot.scrollTo(0, keyboardHeight - paddingBottom);
                } else {
                    rlRoot.scrollTo(0, 0);
                }

            }

        });
        findViewById(R.id.tvSubmit).setOnClickListener(v -> {
            String content = ((EditText) findViewById(R.id.editFbContent)).getText().toString();
            // Empty text is rejected locally without a request; text of only spaces is still sent.
            if (TextUtils.isEmpty(content)) {
                MyToast.error(R.string.error_input_empty);
            } else {
                getP().sendFeedback(idfa, content);
            }

        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        idfa = DevicesUtil.getDeviceUniqueId();
        getP().getFeedbackList(idfa);
    }

    @Override
    public FeedbackPresenter newP() {
        return new FeedbackPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_feed_back;
    }

    /**
     * 下拉刷新方法
     */
    public void onRefresh() {
        swipeRefreshLayout.setRefreshing(true);
        // After a 1 s delay the list is requested again and the spinner is hidden right away,
        // before the response arrives.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getP().getFeedbackList(idfa);
                //加载网络，更新适配器的数据
                swipeRefreshLayout.setRefreshing(false);
            }
        }, 1000);
    }

    public void getListError(String message) {
    }

    public void sendFail(String message) {
        MyToast.error(message);
    }

    public void sendSuccess() {
        MyToast.success(R.string.feed_back_send_success);
        // Refreshing reloads the list so the new entry appears.
        onRefresh();
        //隐藏输入法
        DevicesUtil.hideKeyboard(recyclerView);
        ((EditText) findViewById(R.id.editFbContent)).setText("");
    }

    public void getListSuccess(List<FeedBackModel.ResultBean> resultBeans) {
        adapter.setList(resultBeans);
    }
}
