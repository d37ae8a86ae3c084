/*
 * Lists the auto-lock choices and marks one row as chosen. The chosen row starts from the
 * lock_num_type string parsed as a row index, so row n is checked when the string is "n", matching
 * the codes App reads. Taps only go to the Onitem listener; the mark moves when setPostion is
 * called and the rows are bound again.
 */
package cn.torvivan.album.function.album.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.torvivan.album.R;
import cn.torvivan.album.function.album.ui.event.AutomaticLockingEvent;

import java.util.List;

/**
 * 自动锁定时间列表，选中的一行显示勾选图标
 */
public class AutomaticLockingAdapter extends RecyclerView.Adapter<AutomaticLockingAdapter.ViewHolder> {

    private final Context mContext;
    private final List<AutomaticLockingEvent> list;
    /**
     * Compared with each bound position; -1 matches no row, so nothing is checked.
     */
    private int postion = -1;//选中的行，-1 为未选择
    private Onitem onitem;

    public AutomaticLockingAdapter(Context context, List<AutomaticLockingEvent> list, String lock_num_type) {
        this.mContext = context;
        this.list = list;
        if (!TextUtils.isEmpty(lock_num_type)) {
            postion = Integer.parseInt(lock_num_type);
        }
    }

    /**
     * Does not notify the list; notifyDataSetChanged must follow for the check mark to move.
     */
    public void setPostion(int postion) {
        this.postion = postion;
    }

    public void setOnitem(Onitem onitem) {
        this.onitem = onitem;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_automatic_locking_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.tv_time.setText(list.get(position).getTime());
        holder.iv_check.setVisibility(position == postion ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(v -> {
            if (onitem != null) {
                // getAdapterPosition is read at click time because the position bound earlier can
                // be stale after inserts or moves; with no listener set, the tap is ignored.
                onitem.itemclick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public interface Onitem {
        void itemclick(int postion);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_time;
        ImageView iv_check;

        ViewHolder(View itemView) {
            super(itemView);
            tv_time = itemView.findViewById(R.id.tv_time);
            iv_check = itemView.findViewById(R.id.iv_check);
        }
    }
}
