/*
 * Shows the recycle bin as a three-column grid of RecycleBinBean entries. The entries are parsed
 * from JSON in the "PhotoInfor" preferences, under a key chosen from the stored "judge_lock"
 * value. The title-bar button toggles a selection mode, and in that mode tapping an item flips its
 * flag and records its delete_photo_path in lists_delete. The bottom bars then delete or restore
 * either every entry or only the selected ones, write the remaining list back under the same key,
 * and post PhotoEditEvent on the default EventBus. Restoring copies a bin file into the entry's
 * albumPath before the bin copy is deleted.
 */
package cn.torvivan.album.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.torvivan.album.R;
import cn.torvivan.album.function.album.ui.adapter.RecycleBinAdapter;
import cn.torvivan.album.function.album.ui.event.PhotoEditEvent;
import cn.torvivan.album.function.album.ui.event.RecycleBinBean;
import cn.torvivan.album.utils.BasicConstant;
import cn.torvivan.album.utils.DevicesUtil;
import cn.torvivan.album.utils.FileUtil;
import cn.torvivan.album.utils.PublicUtils;
import cn.torvivan.album.utils.SharedPrefUtil;
import cn.torvivan.album.utils.SpUtil;
import cn.torvivan.xdroidmvp.mvp.XActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

@SuppressWarnings("all")
public class RecycleBinActivity extends XActivity implements View.OnClickListener {


    private String idfa;
    private static final String TAG = RecycleBinActivity.class.getSimpleName();
    private Context mContext;
    private TextView tv_right;
    /**
     * Selection-mode flag: 0 means taps are ignored and 1 means taps select items. Only the
     * title-bar button changes it.
     */
    private int select_num = 0;
    private RecyclerView mRlv;
    /**
     * Result of the most recent remove() call made by a restore action.
     */
    private boolean isSuccess;
    /**
     * Entries behind the grid, and the data that is saved as JSON under BasicConstant.PHOTO_PATH.
     * initData replaces this reference with the parsed list and hands it to the adapter through
     * setList when it has entries.
     */
    private List<RecycleBinBean> list;
    private RecycleBinAdapter adapter;
    /**
     * ll_all_bottom is shown on entering selection mode, and ll_all_bottom_single replaces it once
     * an item is tapped in that mode.
     */
    private LinearLayout ll_all_bottom,ll_all_bottom_single;
    /**
     * delete_photo_path values of the selected entries. Values are added and removed as items are
     * tapped, and the list is cleared when selection mode ends.
     */
    ArrayList<String> lists_delete = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_recycle_bin;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mContext = this;
        idfa = DevicesUtil.getDeviceUniqueId();
        String judge_lock = SpUtil.get("judge_lock", "");
        Log.e(TAG, "伪密码是否开启--------- " + judge_lock);
        // The key is "photo_path_list_other" only when judge_lock is exactly "11". An empty or any
        // other value selects "photo_path_list". BasicConstant.PHOTO_PATH is static, so this
        // assignment changes the key for the whole process.
        if (!PublicUtils.isEmpty(judge_lock)) {
            if (judge_lock.equals("11")) {
                BasicConstant.PHOTO_PATH = "photo_path_list_other";
            } else {
                BasicConstant.PHOTO_PATH = "photo_path_list";
            }
        } else {
            BasicConstant.PHOTO_PATH = "photo_path_list";
        }

        RelativeLayout rl_back = findViewById(R.id.rl_back);
        TextView tv_name = findViewById(R.id.tv_titile_name);

        rl_back.setOnClickListener(this);
        tv_name.setText(R.string.setting_recycle_bin);
        tv_right = findViewById(R.id.tv_right);
        tv_right.setText("选择");
        tv_right.setOnClickListener(this);

        SharedPrefUtil spf = new SharedPrefUtil(mContext, "PhotoInfor");
        // Null when nothing has been saved under the key yet, and the grid then stays empty.
        String info = spf.getString(BasicConstant.PHOTO_PATH, null);
        Log.i(TAG, "-保存集合------ " + info);


        ll_all_bottom = findViewById(R.id.ll_all_bottom);
        LinearLayout ll_all_delete = findViewById(R.id.ll_all_delete);
        LinearLayout ll_all_huifu = findViewById(R.id.ll_all_huifu);
        ll_all_delete.setOnClickListener(this);
        ll_all_huifu.setOnClickListener(this);

        ll_all_bottom_single = findViewById(R.id.ll_all_bottom_single);
        LinearLayout ll_all_delete_single = findViewById(R.id.ll_all_delete_single);
        LinearLayout ll_all_huifu_single = findViewById(R.id.ll_all_huifu_single);
        ll_all_delete_single.setOnClickListener(this);
        ll_all_huifu_single.setOnClickListener(this);

        mRlv = findViewById(R.id.recyclerView);  //获取 RecyclerView
        // The adapter starts with this empty list so the grid has data before any saved JSON is
        // parsed.
        list = new ArrayList<>();
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 3);
        mRlv.setLayoutManager(layoutManager);  //将 RecyclerView 设置为网格
        adapter = new RecycleBinAdapter(mContext, list);
        mRlv.setAdapter(adapter);
        if (!PublicUtils.isEmpty(info)) {

            // Assigns a new list to the field. The adapter still holds the empty list created
            // above until setList is called below.
            list = new Gson().fromJson(info, new TypeToken<List<RecycleBinBean>>() {
            }.getType());

            if (list != null && list.size() > 0) {
                adapter.setList(list);
                adapter.notifyDataSetChanged();
            }
        }
        Log.e(TAG, "--select_num-----------" + select_num);
        // Taps are ignored outside selection mode. Inside it, the entry's current flag decides
        // whether its path is added to or removed from lists_delete, so a second tap on the same
        // item undoes the first.
        adapter.setOnitem(new RecycleBinAdapter.Onitem() {
            @Override
            public void itemclick(int position) {
                String photo_path = list.get(position).photo_path;
                Log.e(TAG, "--photo_path-----------" + photo_path);
                if (select_num == 1) {
                    // Any tap in selection mode swaps the all-items bar for the selected-items
                    // bar.
                    ll_all_bottom_single.setVisibility(View.VISIBLE);
                    ll_all_bottom.setVisibility(View.GONE);
                    RecycleBinBean bean = list.get(position);
                    if (bean.isSelect()) {
                        bean.setSelect(false);
                        lists_delete.remove(bean.delete_photo_path);
                    } else {
                        bean.setSelect(true);
                        lists_delete.add(bean.delete_photo_path);
                    }
                    adapter.notifyDataSetChanged();
                    Log.e(TAG, "--lists_delete-----------" + lists_delete);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Deletes each entry's bin file, empties the list, saves it and posts PhotoEditEvent.
            // With an already empty list, only the save and the event happen.
            case R.id.ll_all_delete:
                //全部删除
                if (list != null && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        String photopath = list.get(i).delete_photo_path;
                        //删除复制过来的照片
                        deletePhoto(photopath);
                    }
                    list.clear();
                }
                adapter.notifyDataSetChanged();
                //移除多个图片
                SharedPrefUtil spf_deletes = new SharedPrefUtil(mContext, "PhotoInfor");
                spf_deletes.putString(BasicConstant.PHOTO_PATH, new Gson().toJson(list));
                spf_deletes.commit();
                EventBus.getDefault().post(new PhotoEditEvent());
                break;
            // For each selected path, scans the list, removes the entry whose delete_photo_path
            // matches and deletes its file. Nothing is saved or posted when no item is selected.
            case R.id.ll_all_delete_single:
                //删除选中的图片
                if (lists_delete != null && lists_delete.size() > 0) {
                    for (int i = 0; i < lists_delete.size(); i++) {
                        String selectedPath = lists_delete.get(i);
                        if (list != null && list.size() > 0) {
                            for (int j = 0; j < list.size(); j++) {
                                String photopath = list.get(j).delete_photo_path;
                                if (selectedPath.equals(photopath)) {
                                    list.remove(j);
                                    //删除复制过来的照片
                                    deletePhoto(photopath);
                                }

                            }
                        }
                    }
                    //移除多个图片
                    SharedPrefUtil spf_deletes_ = new SharedPrefUtil(mContext, "PhotoInfor");
                    spf_deletes_.putString(BasicConstant.PHOTO_PATH, new Gson().toJson(list));
                    spf_deletes_.commit();
                    adapter.notifyDataSetChanged();
                    EventBus.getDefault().post(new PhotoEditEvent());
                }
                break;
            case R.id.ll_all_huifu:
                allHuifu();
                break;

            // A matched entry is removed from the list only when its restore succeeded. An event is
            // posted for each successful restore, and once more at the end regardless of the
            // results.
            case R.id.ll_all_huifu_single:
                //恢复选中的图片
                if (lists_delete != null && lists_delete.size() > 0) {
                    for (int i = 0; i < lists_delete.size(); i++) {
                        String selectedPath = lists_delete.get(i);
                        if (list != null && list.size() > 0) {
                            for (int j = 0; j < list.size(); j++) {
                                String photopath = list.get(j).delete_photo_path;
                                if (selectedPath.equals(photopath)) {
                                    // remove() copies the bin file into the entry's albumPath and
                                    // then deletes the bin copy.
                                    isSuccess = remove(photopath, list.get(j).albumPath);
                                    Log.e(TAG, "--isSuccess-----------" + isSuccess);
                                    if (isSuccess) {
                                        list.remove(j);
                                        EventBus.getDefault().post(new PhotoEditEvent());
                                    }
                                }

                            }
                        }
                    }
                    //移除多个图片
                    SharedPrefUtil spf_deletes_ = new SharedPrefUtil(mContext, "PhotoInfor");
                    // The list is saved even when no restore succeeded.
                    spf_deletes_.putString(BasicConstant.PHOTO_PATH, new Gson().toJson(list));
                    spf_deletes_.commit();
                    adapter.notifyDataSetChanged();

                    EventBus.getDefault().post(new PhotoEditEvent());
                }
                break;
            case R.id.rl_back:
                finish();
                break;

            case R.id.tv_right:
                // Leaving selection mode hides both bottom bars, drops the collected paths and
                // clears every entry's flag.
                if (select_num == 0) {
                    tv_right.setText("取消");
                    ll_all_bottom.setVisibility(View.VISIBLE);
                    select_num = 1;
                    adapter.setNums(1);
                    adapter.notifyDataSetChanged();
                } else {
                    tv_right.setText("选择");
                    ll_all_bottom.setVisibility(View.GONE);
                    ll_all_bottom_single.setVisibility(View.GONE);
                    select_num = 0;
                    adapter.setNums(2);
                    for (RecycleBinBean bean : list) {
                        bean.setSelect(false);
                    }
                    adapter.notifyDataSetChanged();
                    if (lists_delete != null && lists_delete.size() > 0) {
                        lists_delete.clear();
                    }
                }
                break;
        }
    }

    /**
     * Restores every entry, then clears the list down to the failed entries and saves it.
     * isSuccess is overwritten on each pass, so the event is posted only when the last restore returned true. Entries whose restore
     * failed are put back into the list.
     */
    private void allHuifu() {
        // Holds the entries whose restore returned false, so they survive the clear below.
        List<RecycleBinBean> failed = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                String photopath = list.get(i).delete_photo_path;
                String photoAlbumPath = list.get(i).albumPath;
                Log.e(TAG, "--全部恢复----delete_photo_path-------" + photopath);
                Log.e(TAG, "--全部恢复----albumPath-------" + photoAlbumPath);
                isSuccess = remove(photopath, photoAlbumPath);//恢复成功后删除
                if (!isSuccess) {
                    failed.add(list.get(i));
                }
            }
            Log.e(TAG, "--isSuccess-----------" + isSuccess);
            // Example: three entries restoring as true, false, true leave isSuccess true, so the
            // event is posted, and failed keeps only the second entry, which becomes the whole
            // list. With false, true, false no event is posted, although one file was restored.
            if (isSuccess)
                EventBus.getDefault().post(new PhotoEditEvent());
        }

        // With an empty list this is skipped, and the empty list is still saved below.
        if (list != null && list.size() > 0) {
            list.clear();
            list.addAll(failed);
        }
        adapter.notifyDataSetChanged();
        //移除多个图片
        SharedPrefUtil spfs = new SharedPrefUtil(mContext, "PhotoInfor");
        spfs.putString(BasicConstant.PHOTO_PATH, new Gson().toJson(list));
        spfs.commit();
    }

    /**
     * Copies the file into albumPath under its own name, then deletes the original. Returns true
     * even when the file does not exist, in which case nothing is copied. Returns false if the
     * copy fails or something throws, and then the original is left in place.
     */
    public boolean remove(String filePath, String albumPath) {
        Log.i(TAG, "---------------------------------------------------");
        Log.e(TAG, "--file-----------" + filePath);
        Log.e(TAG, "--albumPath-----------" + albumPath);
        try {
            File file = new File(filePath);
            Log.e(TAG, "--file-----------" + file);
            Log.e(TAG, "--file.exists()-----------" + file.exists());
            if (file.exists()) {
                // Takes the text after the last '/', so "/bin/a/IMG_1.jpg" gives "IMG_1.jpg". A
                // path without '/' is used whole, since lastIndexOf returns -1 and the substring
                // starts at 0.
                String filename = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length());

                Log.e(TAG, "--filename-----------" + filename);

                // Example: albumPath "/x/Album" and filename "IMG_1.jpg" give
                // "/x/Album/IMG_1.jpg".
                String newPath = albumPath + File.separator + filename;

                Log.e(TAG, "--newPath-----------" + newPath);

                if (!FileUtil.copyFile(filePath, newPath)) {
                    return false;
                }
            }
            // Reached only after a successful copy or when the file was already missing. The bin
            // copy is therefore removed only once it exists in the album, or when there is nothing
            // to remove.
            deletePhoto(filePath);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "---------移除失败---------");
            return false;
        }

    }

    /**
     * Deletes the file at path if it exists, and a missing file is skipped without error. Used by
     * both delete actions and by remove().
     */
    public void deletePhoto(String path) {
        File fileDelete = new File(path);
        if (fileDelete.exists()) {
            fileDelete.delete();
        }
    }
}
