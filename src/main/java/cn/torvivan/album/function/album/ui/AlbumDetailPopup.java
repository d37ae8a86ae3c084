/*
 * Shows a full-screen popup with a three-column grid of the given photos and reports the chosen
 * ones through ChooseCoverListener. The four-argument constructor stores the title, list and mode,
 * and onCreate, called when the popup is built, wires the adapter and the buttons from them. In
 * single-choice mode a tap reports that one photo at once and the confirm button is hidden. In
 * multi-choice mode taps toggle each PhotoBean's selected flag in the shared list, and the confirm
 * button reports every flagged photo.
 */
package cn.torvivan.album.function.album.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.torvivan.album.R;
import cn.torvivan.album.function.album.model.PhotoBean;
import cn.torvivan.album.utils.CommonUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lxj.xpopup.impl.FullScreenPopupView;

import java.util.ArrayList;
import java.util.List;

public class AlbumDetailPopup extends FullScreenPopupView {
    private Context context;
    private List<PhotoBean> photoList;
    private boolean isSingleChoose;
    private String title;


    private MyPhotosAdapter photosAdapter;
    private RecyclerView rvPhotos;
    private GridLayoutManager gridLayoutManager;
    private ChooseCoverListener listener;

    public void setListener(ChooseCoverListener listener) {
        this.listener = listener;
    }

    public AlbumDetailPopup(@NonNull Context context) {
        super(context);
    }

    /**
     * @param isSingleChoose        是否是单选
     */

    public AlbumDetailPopup(@NonNull Context context, String title, List<PhotoBean> photoList, boolean isSingleChoose) {
        // Only this constructor sets context, title, list and mode, which onCreate reads when it
        // builds the grid.
        super(context);
        this.context = context;
        this.title = title;
        this.photoList = photoList;
        this.isSingleChoose = isSingleChoose;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Each cell gets a third of the screen width to match the three grid columns; for example,
        // 1080 px gives 360 px cells, and integer division drops any remainder.
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        photosAdapter = new MyPhotosAdapter(R.layout.item_rv_photos_my_photos);
        photosAdapter.setItemSize(screenWidth / 3);
        photosAdapter.setList(photoList);
        gridLayoutManager = new GridLayoutManager(context, 3);
        rvPhotos = findViewById(R.id.rv_photos);
        rvPhotos.setLayoutManager(gridLayoutManager);
        rvPhotos.setAdapter(photosAdapter);
        // Edit status, which shows the selector icons, is on only in multi-choice mode; setting it
        // also refreshes the grid.
        photosAdapter.setEditStatus(!isSingleChoose);
        findViewById(R.id.tvConfirmSelect).setVisibility(isSingleChoose ? View.GONE : View.VISIBLE);
        photosAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Single choice reports a one-item list straight away, without touching any
                // selected flag or dismissing the popup.
                if (isSingleChoose) {
                    List<PhotoBean> selectList = new ArrayList<>();
                    selectList.add(photoList.get(position));
                    if (listener != null) {
                        listener.onChooseListener(selectList);
                    }
                } else {
                    // Multi choice flips the flag on the PhotoBean object itself, so the change is
                    // kept in the caller's list; the set call stores the same reference back at
                    // the same index.
                    PhotoBean photoBean = photoList.get(position);
                    photoBean.setSelected(!photoBean.isSelected());
                    photoList.set(position, photoBean);
                }
                // Redraws every row so the selector icon shows the new flag.
                photosAdapter.notifyDataSetChanged();
            }
        });
        findViewById(R.id.tvPopCoverSelect).setOnClickListener(v -> {
            dismiss();
        });
        //设置标题
        if(!TextUtils.isEmpty(title)){
            // Only a non-empty title replaces this view's text; otherwise the text from the layout
            // stays.
            TextView tvTitleSelect = findViewById(R.id.tvTitleSelect);
            tvTitleSelect.setText(title);
        }
        //确认按钮
        findViewById(R.id.tvConfirmSelect).setOnClickListener(v -> {
            // Gathers flagged photos in list order. If the check below passes but nothing is
            // flagged, the listener still gets an empty list. If CommonUtil.nonEmptyList rejects
            // photoList, the listener is not called at all.
            List<PhotoBean> selectedList = new ArrayList<>();
            if (CommonUtil.nonEmptyList(photoList)) {
                for (PhotoBean photoBean : photoList) {
                    if (photoBean.isSelected()) selectedList.add(photoBean);
                }
                if(listener!=null) listener.onChooseListener(selectedList);
            }
        });
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_popup_album_select;
    }

    /**
     * Receives the chosen photos, either from a single tap in single-choice mode or from the
     * confirm button in multi-choice mode.
     */
    public interface ChooseCoverListener {
        void onChooseListener(List<PhotoBean> list);
    }
}
