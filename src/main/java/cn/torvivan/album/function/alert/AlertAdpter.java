/*
 * Binds PhotoBean items into rows, each showing a time label, a selection checkbox and a
 * thumbnail. Edit mode, switched by setEditStatus, shows the checkboxes; leaving it clears every
 * item's selection before all rows are redrawn. The stored preference "userVip", read with a
 * default of false, gates two things in convert: whether the thumbnail is loaded at all, and
 * whether tapping it opens a full-screen viewer backed by the nested ImageLoader or a dialog that
 * leads to the membership screen.
 */
package cn.torvivan.album.function.alert;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.torvivan.album.R;
import cn.torvivan.album.function.album.model.PhotoBean;
import cn.torvivan.album.ui.VipMemberActivity;
import cn.torvivan.album.utils.DateUtil;
import cn.torvivan.album.utils.SpUtil;
import cn.torvivan.album.widget.CustomVipDialog;
import cn.torvivan.xdroidmvp.imageloader.ILFactory;
import cn.torvivan.xdroidmvp.imageloader.ILoader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.XPopupImageLoader;

import java.io.File;
import java.util.List;

public class AlertAdpter extends BaseQuickAdapter<PhotoBean, BaseViewHolder> {


    /**
     * Holds the most recently built upgrade dialog; each non-VIP tap replaces it.
     */
    private CustomVipDialog vipDialog;

    /**
     * The same list the base adapter displays, so selection changes made here show up in the rows.
     */
    private List<PhotoBean> data;

    /**
     * 是否是编辑状态
     */
    private boolean isEditStatus;


    public AlertAdpter(int layoutResId, List<PhotoBean> data) {
        super(layoutResId, data);
        // Keeps the adapter's list (the one passed in, or its own empty one when there are no photos
        // yet) so setEditStatus can clear selections on it.
        this.data = getData();
    }

    public boolean isEditStatus() {
        return isEditStatus;
    }

    /**
     * Turning edit mode off resets selected on every photo first, so the full redraw that follows
     * shows all boxes unchecked. Turning it on keeps any existing selections.
     */
    public void setEditStatus(boolean isEditStatus) {
        this.isEditStatus = isEditStatus;
        if (!isEditStatus) {
            for (PhotoBean photoBean : data) {
                photoBean.setSelected(false);
            }

        }
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, final PhotoBean item) {

        CheckBox checkBox = helper.getView(R.id.cbAlertItem);
        ImageView imageView = helper.getView(R.id.ivAlertItem);
        TextView tvTime = helper.getView(R.id.tvTimeAlertItem);


        tvTime.setText(DateUtil.formatTimeForDetail(item.getTime()));

        File file = new File(item.getPath());


        // The checkbox is hidden outside edit mode, but its background still follows selected, so
        // boxes that reappear show the right state.
        checkBox.setVisibility(isEditStatus ? View.VISIBLE : View.GONE);
        if (item.isSelected()) {
            checkBox.setBackgroundResource(R.drawable.icon_checked);
        } else {
            checkBox.setBackgroundResource(R.drawable.icon_unchecked);
        }


        // The VIP flag is read on every bind. For VIP users, the thumbnail is loaded from the
        // local file with a corner value of 20 and the default cover drawable passed for both
        // Options values.
        if (SpUtil.get("userVip", false)) {
            ILFactory.getLoader().loadFileCorner(imageView, file, 20, new ILoader.Options(R.drawable.icon_home_cover_default, R.drawable.icon_home_cover_default));


        }


        imageView.setOnClickListener(v -> {
            // The flag is read again when the thumbnail is tapped, so a membership change after
            // binding takes effect on the next tap.
            if (SpUtil.get("userVip", false)) {

                // Opens the viewer from the tapped thumbnail, with the local file as its source
                // and the save button hidden.
                new XPopup.Builder(getContext())
                        .asImageViewer(imageView, file, new ImageLoader())
                        .isShowSaveButton(false)
                        .show();




            } else {

                //非vip提示升级会员
                vipDialog = new CustomVipDialog.Builder(getContext())
                        .setTitle(getContext().getResources().getString(R.string.vip_intrusion_alert))
                        .setMessage(getContext().getResources().getString(R.string.vip_alert_content))
                        .setPositiveButtonText(getContext().getResources().getString(R.string.vip_upgrade_vip), (dialog, which) ->
                        getContext().startActivity(new Intent(getContext(), VipMemberActivity.class))

                        )
                        .create();
                // The dialog's positive button starts VipMemberActivity from the adapter's
                // context.
                vipDialog.show();

            }

        });

    }


    //加载大图片
    public static class ImageLoader implements XPopupImageLoader {
        /**
         * Shows the default cover while the image loads; the size override stops Glide from
         * scaling the image down to the view's size.
         */
        @Override
        public void loadImage(int position, Object uri, ImageView imageView) {
            //必须指定Target.SIZE_ORIGINAL，否则无法拿到原图
            Glide.with(imageView).load(uri)
                    .apply(new RequestOptions().placeholder(R.drawable.icon_home_cover_default).override(Target.SIZE_ORIGINAL))
                    .into(imageView);
        }

        @Override
        public File getImageFile(Context context, Object uri) {
            File file = null;
            try {
                // Blocks until Glide has fetched the source into its cache. Any failure is printed
                // and null is returned instead of an exception being thrown.
                file = Glide.with(context).downloadOnly().load(uri).submit().get();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return file;
        }
    }
}
