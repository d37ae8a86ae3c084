/*
 * View-type constants that split user feedback rows from developer reply rows.
 */
package cn.torvivan.album.function.feedback.entity;

public class MultipleItem {
    // 用户主动反馈
    public static final int USER = 0;
    // 开发者回复
    public static final int MANAGER = 1;
}
