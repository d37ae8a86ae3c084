/*
 * Binds each ProblemBean.ResultBean to one item_help_center row by setting its question and answer
 * text; there is no click handling or expand state here.
 */
package cn.torvivan.album.function.album.ui.adapter;

import android.content.Context;

import androidx.annotation.NonNull;

import cn.torvivan.album.R;
import cn.torvivan.album.function.album.ui.event.ProblemBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

/**
 * 帮助中心：每行一个问题和它的解答
 */
public class HeipCenterAdapter extends BaseQuickAdapter<ProblemBean.ResultBean, BaseViewHolder> {

    public HeipCenterAdapter(Context context, List<ProblemBean.ResultBean> data) {
        super(R.layout.item_help_center, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, ProblemBean.ResultBean item) {
        helper.setText(R.id.tv_question, item.getQuestion());
        helper.setText(R.id.tv_answer, item.getAnswer());
    }
}
