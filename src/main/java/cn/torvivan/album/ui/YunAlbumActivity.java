/*
 * Lists the albums from AlbumModel.loadAlbumlist in a two-column grid and opens
 * YunAlbumDetailActivity for a tapped album. The album named "删除图片" is moved toward the end and
 * does nothing when tapped. A null or empty list shows rl_empty instead. The activity registers
 * itself with SuperEscUtil during initData and supplies a BoxPresenter as its presenter.
 */
package cn.torvivan.album.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.torvivan.album.R;
import cn.torvivan.album.function.album.model.AlbumBean;
import cn.torvivan.album.function.album.model.AlbumModel;
import cn.torvivan.album.function.album.ui.YunAlbumDetailActivity;
import cn.torvivan.album.function.album.ui.adapter.AlbumHomeAdapter;
import cn.torvivan.album.function.album.ui.adapter.GridSectionAverageGapItemDecoration;
import cn.torvivan.album.function.box.BoxPresenter;
import cn.torvivan.album.utils.PublicUtils;
import cn.torvivan.album.utils.SpUtil;
import cn.torvivan.album.utils.SuperEscUtil;
import cn.torvivan.xdroidmvp.mvp.XActivity;

import java.util.Collections;
import java.util.List;

public class YunAlbumActivity extends XActivity implements View.OnClickListener {

    private static final String TAG = YunAlbumActivity.class.getSimpleName();
    private Context mContext;
    private RelativeLayout rl_empty;

    @Override
    public int getLayoutId() {
        return R.layout.activity_yunalbum;
    }

    @Override
    public BoxPresenter newP() {
        return new BoxPresenter();
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        SuperEscUtil.addActivity(this);
        mContext = this;
        // Read only for logging here.
        Integer userId = SpUtil.get("userId", 0);
        Log.e(TAG, "用户id-------------------：" + userId);
        rl_empty = findViewById(R.id.rl_empty);
        RelativeLayout rl_back = findViewById(R.id.rl_back);
        TextView tv_name = findViewById(R.id.tv_titile_name);

        rl_back.setOnClickListener(this);
        tv_name.setText("请选择相册");
        RecyclerView rlvCardList = findViewById(R.id.recyclerView);

        AlbumModel albumModel = new AlbumModel();
        List<AlbumBean> albumList = albumModel.loadAlbumlist();
        Log.e(TAG, "albumList-集合--------- " + albumList);

        if (albumList != null && albumList.size() > 0) {
            rl_empty.setVisibility(View.GONE);
            int length = albumList.size();
            Log.e(TAG, "length--------- " + length);
            // The length is fixed before the loop, so the swaps below never change the range being
            // scanned.
            for (int i = 0; i < length; i++) {
                String albumName = albumList.get(i).getName();
                Log.i(TAG, "相册名称--------- " + albumName);
                if (!PublicUtils.isEmpty(albumName)) {
                    if (albumName.equals("删除图片")) {
                        // Moves the match into the last slot. For [A, 删除图片, B], the swap at i = 1
                        // gives [A, B, 删除图片], and at i = 2 the match swaps with itself.
                        Collections.swap(albumList, i, length - 1);
                    }
                }
            }
        } else {
            rl_empty.setVisibility(View.VISIBLE);
        }

        rlvCardList.setLayoutManager(new GridLayoutManager(mContext, 2));
        rlvCardList.addItemDecoration(new GridSectionAverageGapItemDecoration(0, 25, 0, 0));
        // Built from the reordered list, so the special album is shown last.
        AlbumHomeAdapter albumHomeAdapter = new AlbumHomeAdapter(R.layout.adapter_album_header, R.layout.adapter_album_item, albumList, true);
        rlvCardList.setAdapter(albumHomeAdapter);
        albumHomeAdapter.setOnItemClickListener(((adapter, view, position) -> {
            AlbumBean albumBean = albumHomeAdapter.getItem(position);
            String name = albumBean.getName();
            // Taps on albums with an empty name and on "删除图片" are ignored.
            if (!PublicUtils.isEmpty(name) && !name.equals("删除图片")) {
                YunAlbumDetailActivity.launch(this, albumBean);
            }
        }));

    }

    @Override
    public void onClick(View v) {
        // Only the back area is handled, and it closes the screen.
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
        }
    }
}
