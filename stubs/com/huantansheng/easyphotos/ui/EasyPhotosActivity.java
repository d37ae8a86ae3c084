// Stand-in for EasyPhotos (com.huantansheng.easyphotos): the picker, a grid of the device's images (and videos) from MediaStore.
package com.huantansheng.easyphotos.ui;

import android.app.Activity;
import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.torvivan.album.R;

import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.huantansheng.easyphotos.setting.Setting;
import com.huantansheng.easyphotos.ui.widget.PressedImageView;

import java.util.ArrayList;
import java.util.List;

public class EasyPhotosActivity extends Activity {
    public static final String EXTRA_COUNT = "easy_photos_count", EXTRA_VIDEO = "easy_photos_video", EXTRA_GIF = "easy_photos_gif";
    /** 由 EasyPhotos.start 设置，选完后收到结果 */
    public static SelectCallback callback;

    private final List<Photo> photos = new ArrayList<>();
    private final ArrayList<Photo> selected = new ArrayList<>();
    private int count;
    private TextView tvDone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_easy_photos);
        count = getIntent().getIntExtra(EXTRA_COUNT, 1);
        loadPhotos(getIntent().getBooleanExtra(EXTRA_VIDEO, false), getIntent().getBooleanExtra(EXTRA_GIF, false));
        tvDone = findViewById(R.id.tv_done_easy_photos);
        tvDone.setOnClickListener(v -> done());
        updateDone();
        RecyclerView rv = findViewById(R.id.rv_photos_easy_photos);
        rv.setLayoutManager(new GridLayoutManager(this, 3));
        rv.setAdapter(new PhotosAdapter(getResources().getDisplayMetrics().widthPixels / 3));
    }

    /** 按修改时间倒序读出图片，需要时加上视频，不要动图时去掉 gif */
    private void loadPhotos(boolean video, boolean gif) {
        String type = MediaStore.Files.FileColumns.MEDIA_TYPE, mime = MediaStore.Files.FileColumns.MIME_TYPE;
        String selection = video ? "(" + type + "=? OR " + type + "=?)" : type + "=?";
        List<String> args = new ArrayList<>();
        args.add(String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE));
        if (video) args.add(String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO));
        if (!gif) {
            selection += " AND " + mime + "!=?";
            args.add("image/gif");
        }
        Uri base = MediaStore.Files.getContentUri("external");
        String[] projection = {MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA};
        try (Cursor cursor = getContentResolver().query(base, projection, selection, args.toArray(new String[0]),
                MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                photos.add(new Photo(ContentUris.withAppendedId(base, cursor.getLong(0)), cursor.getString(1)));
            }
        }
    }

    private void toggle(Photo photo) {
        if (!selected.remove(photo)) {
            if (selected.size() >= count) {
                Toast.makeText(this, getString(R.string.selector_reach_max_easy_photos, count), Toast.LENGTH_SHORT).show();
                return;
            }
            selected.add(photo);
        }
        updateDone();
    }

    private void updateDone() {
        tvDone.setText(getString(R.string.selector_done_easy_photos, selected.size(), count));
    }

    private void done() {
        if (selected.isEmpty()) return;
        SelectCallback cb = callback;
        callback = null;
        finish();
        // isOriginal is always false here because this picker has no original-image toggle, unlike
        // the library's picker, which reports the user's choice.
        if (cb != null) cb.onResult(selected, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isFinishing()) callback = null;
    }

    private class PhotosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final int size;

        PhotosAdapter(int size) {
            this.size = size;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            FrameLayout item = new FrameLayout(parent.getContext());
            item.setLayoutParams(new RecyclerView.LayoutParams(size, size));
            PressedImageView image = new PressedImageView(parent.getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            item.addView(image, new FrameLayout.LayoutParams(size, size));
            TextView number = new TextView(parent.getContext());
            number.setGravity(Gravity.CENTER);
            number.setTextColor(Color.WHITE);
            int badge = size / 5;
            item.addView(number, new FrameLayout.LayoutParams(badge, badge, Gravity.TOP | Gravity.END));
            return new RecyclerView.ViewHolder(item) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            Photo photo = photos.get(position);
            FrameLayout item = (FrameLayout) holder.itemView;
            ImageView image = (ImageView) item.getChildAt(0);
            TextView number = (TextView) item.getChildAt(1);
            if (Setting.imageEngine != null) Setting.imageEngine.loadPhoto(EasyPhotosActivity.this, photo.uri, image);
            int index = selected.indexOf(photo);
            // 选中的显示选择序号
            number.setText(index < 0 ? "" : String.valueOf(index + 1));
            number.setBackgroundColor(index < 0 ? 0x66000000 : getResources().getColor(R.color.colorAccent));
            item.setOnClickListener(v -> {
                toggle(photo);
                notifyDataSetChanged();
            });
        }

        @Override
        public int getItemCount() {
            return photos.size();
        }
    }
}
