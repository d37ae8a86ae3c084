/*
 * Shows recycle-bin photos in a RecyclerView, loading each thumbnail from the bean's
 * delete_photo_path file. The page owns the list and the selection mode. It changes them through
 * setList and setNums, then refreshes. Taps are reported only as positions through Onitem, so
 * toggling isSelect and rebinding is left to the caller.
 */
package cn.torvivan.album.function.album.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.torvivan.album.R;
import cn.torvivan.album.function.album.ui.event.RecycleBinBean;
import cn.torvivan.xdroidmvp.imageloader.ILFactory;
import cn.torvivan.xdroidmvp.imageloader.ILoader;

import java.io.File;
import java.util.List;

/**
 * 回收站列表。持有传入的列表本身，页面改动列表后调用 notifyDataSetChanged 即可
 */
public class RecycleBinAdapter extends RecyclerView.Adapter<RecycleBinAdapter.ViewHolder> {

    private final LayoutInflater inflater;
    /**
     * Held by reference, not copied; a null list makes the adapter show zero rows.
     */
    private List<RecycleBinBean> list;
    /**
     * 1 选择中，显示选中标记；其它值为浏览
     */
    private int nums;
    private Onitem onitem;

    public RecycleBinAdapter(Context context, List<RecycleBinBean> list) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
    }

    public void setList(List<RecycleBinBean> list) {
        this.list = list;
    }

    public void setNums(int nums) {
        this.nums = nums;
    }

    public void setOnitem(Onitem onitem) {
        this.onitem = onitem;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_recycle_bin, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Every bind decides both the selection icon's visibility and its checked image, so a
        // rebind after setNums or a selection change is what updates the screen.
        RecycleBinBean bean = list.get(position);
        ILFactory.getLoader().loadFile(holder.ivPhoto, new File(bean.delete_photo_path), new ILoader.Options(R.mipmap.ic_launcher, R.mipmap.ic_launcher));
        holder.ivSelect.setVisibility(nums == 1 ? View.VISIBLE : View.GONE);
        holder.ivSelect.setImageResource(bean.isSelect() ? R.drawable.icon_select_true_edit : R.drawable.icon_select_false_edit);
        holder.itemView.setOnClickListener(v -> {
            if (onitem != null) {
                // The position is read at click time, not captured at bind time, so it still
                // matches the item after rows move; RecyclerView returns NO_POSITION (-1) if the
                // row has left the adapter.
                onitem.itemclick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivPhoto;
        final ImageView ivSelect;

        ViewHolder(View itemView) {
            super(itemView);
            ivPhoto = itemView.findViewById(R.id.iv_recycle_photo);
            ivSelect = itemView.findViewById(R.id.iv_recycle_select);
        }
    }

    public interface Onitem {
        void itemclick(int position);
    }
}
