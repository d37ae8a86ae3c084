/*
 * Holds app-wide mutable static values: one key string and two int flags.
 */
package cn.torvivan.album.utils;

public class BasicConstant {

    public static String PHOTO_PATH = "photo_path_list";//回收站照片列表的键
    public static int CLICKS;//紧急切换选中的动作
    public static int ALIYUN_LOAD;//云端列表为 10 时重新加载
}
