/*
 * Keeps a static list of registered activities, finishes all of them at once and then empties the
 * list.
 */
package cn.torvivan.album.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 一组界面一起关闭（云端下载完成后回到首页）
 */
public class SuperEscUtil {

    /**
     * Holds the activities until clearActivity runs. An activity added twice is finished twice.
     */
    private static final List<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void clearActivity() {
        for (Activity activity : activities) {
            activity.finish();
        }
        activities.clear();
    }
}
