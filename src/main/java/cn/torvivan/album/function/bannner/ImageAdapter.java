/*
 * Feeds banner items into a Banner carousel, one full-size, center-cropped ImageView per page.
 * onCreateHolder builds that view in code with no layout file. onBindView loads each item's photo
 * through Glide with the stored context and shows a VIP banner drawable until the photo arrives.
 */
package cn.torvivan.album.function.bannner;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.torvivan.album.R;

import com.bumptech.glide.Glide;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class ImageAdapter  extends BannerAdapter<BannerResult.ResultBean, ImageAdapter.BannerViewHolder> {

    private Context context;

    public ImageAdapter(Context context, List<BannerResult.ResultBean> datas) {
        super(datas);
        this.context = context;
    }

    //创建ViewHolder，可以用viewType这个字段来区分不同的ViewHolder
    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        //注意，必须设置为match_parent，这个是viewpager2强制要求的
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new BannerViewHolder(imageView);
    }

    /**
     * position and size are ignored; only the item's photo source decides what the page shows.
     */
    @Override
    public void onBindView(BannerViewHolder holder, BannerResult.ResultBean data, int position, int size) {
        //绑定数据
        Glide.with(context)
                .load(data.getPhoto())
                .centerCrop()
                .placeholder( R.drawable.banner_vip)
                .into(holder.imageView);


    }

    /**
     * Keeps the page's ImageView directly, so binding needs no view lookup.
     */
    class BannerViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        public BannerViewHolder(ImageView view) {
            super(view);
            this.imageView = view;
        }
    }
}
