/*
 * Shows a help-center list of problems fetched from the server. initData titles the toolbar from
 * the "titles" intent extra and binds a HeipCenterAdapter to an empty list. It then calls
 * problem(), which posts to X.USER_PROBLEM and parses the reply with Gson into a ProblemBean. Any
 * results are appended to the shared list and the adapter is refreshed. The toolbar is looked up
 * in bindUI and used in initData.
 */
package cn.torvivan.album.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.torvivan.album.R;
import cn.torvivan.album.function.album.ui.adapter.HeipCenterAdapter;
import cn.torvivan.album.function.album.ui.event.ProblemBean;
import cn.torvivan.album.kit.X;
import cn.torvivan.album.utils.DevicesUtil;
import cn.torvivan.album.utils.PublicUtils;
import cn.torvivan.xdroidmvp.mvp.XActivity;

import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class HelpCenterActivity extends XActivity {

    private static final String TAG = HelpCenterActivity.class.getSimpleName();
    private Context mContext;
    private String idfa;
    private Toolbar toolbar;
    private RecyclerView mRlv;
    private HeipCenterAdapter adapter;
    /**
     * Backing list shared with the adapter. Results are appended, not replaced, so each successful
     * fetch adds to whatever is already shown.
     */
    private ArrayList<ProblemBean.ResultBean> list;
    @Override
    public Object newP() {
        return null;
    }

    public void bindUI(View rootView) {
        super.bindUI(rootView);
        toolbar = findViewById(R.id.toolBar);
        Log.i(TAG, "-bindUI-----------");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_help_center;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        mContext = this;
        // The device id is stored on the activity; this class does not read it again.
        idfa = DevicesUtil.getDeviceUniqueId();

        getIntent().getStringExtra("xy_url");
        String title = getIntent().getStringExtra("titles");
        toolbar.setTitle(title);
        mRlv = findViewById(R.id.recyclerView);
        list = new ArrayList<>();
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(mContext);
        mRlv.setLayoutManager(mLinearLayoutManager);
        adapter = new HeipCenterAdapter(mContext, list);
        mRlv.setAdapter(adapter);
        problem();
    }

    private void problem() {
        OkHttpUtils.post()
                .url(X.USER_PROBLEM)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Failures are only logged; the list stays empty and no message is shown
                        // to the user.
                        String message = e.getMessage();
                        Log.e(TAG, "Exception------- "+message );
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, "response------- "+response );
                        // An empty body, a null parse result or an empty result list all leave the
                        // list unchanged.
                        if (!PublicUtils.isEmpty(response)){
                            Gson gson = new Gson();
                            ProblemBean bean = gson.fromJson(response, ProblemBean.class);
                            if (bean==null){
                                return;
                            }
                            List<ProblemBean.ResultBean> result = bean.getResult();
                            Log.e(TAG, "result------- "+result );
                            if (result != null && result.size() > 0) {
                                list.addAll(result);
                                // Passes the same list instance the adapter was built with, then
                                // notifies so the RecyclerView redraws every row.
                                adapter.setList(list);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
    }
}
