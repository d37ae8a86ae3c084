/*
 * Shows three language choices and records the chosen one. Each row keeps a display label and a
 * fixed stored value. The row whose stored value equals the saved "language" preference gets the
 * selected mark. A tap saves the value, announces the change over EventBus and closes the screen.
 */
package cn.torvivan.album.function.language;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.torvivan.album.R;
import cn.torvivan.album.utils.SpUtil;
import cn.torvivan.xdroidmvp.mvp.XActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.finddreams.languagelib.OnChangeLanguageEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置语言：选中的语言存入 "language"（简体中文、繁体中文、英文，云端存储据此选择），通知首页后返回
 */
public class SetLanguageActivity extends XActivity {

    @Override
    public void initData(Bundle savedInstanceState) {
        mToolbar.setTitle(getString(R.string.setting_language));
        List<LanguageBean> languageList = new ArrayList<>();
        // The second argument is the value written to preferences and does not depend on the UI
        // language; list order also fixes the event position at 0, 1 or 2.
        languageList.add(new LanguageBean(getString(R.string.album_language_zh), "简体中文"));
        languageList.add(new LanguageBean(getString(R.string.album_language_zh_tw), "繁体中文"));
        languageList.add(new LanguageBean(getString(R.string.album_language_en), "英文"));
        RecyclerView rvLanguage = findViewById(R.id.rvLanguage);
        rvLanguage.setLayoutManager(new LinearLayoutManager(this));
        BaseQuickAdapter<LanguageBean, BaseViewHolder> adapter =
                new BaseQuickAdapter<LanguageBean, BaseViewHolder>(R.layout.adapter_language_item, languageList) {
                    @Override
                    protected void convert(@NonNull BaseViewHolder holder, LanguageBean item) {
                        holder.setText(R.id.tvTitleLanguage, item.name);
                        holder.<ImageView>getView(R.id.ivCheck).setBackgroundResource(
                                item.type.equals(SpUtil.get("language", "")) ? R.drawable.shape_yuyan_selected : R.drawable.icon_unchecked);
                    }
                };
        rvLanguage.setAdapter(adapter);
        adapter.setOnItemClickListener((a, view, position) -> {
            // Saved before the event is posted, so listeners that read the preference already see
            // the new value.
            SpUtil.put("language", languageList.get(position).type);
            EventBus.getDefault().post(new OnChangeLanguageEvent(position));
            finish();
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_language;
    }

    @Override
    public Object newP() {
        // This screen has no presenter.
        return null;
    }
}
