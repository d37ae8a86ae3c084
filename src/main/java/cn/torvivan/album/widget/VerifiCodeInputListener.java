/*
 * Callback receiving the joined text once every box is filled.
 */
package cn.torvivan.album.widget;

/**
 * 验证码输入框填满时回调
 */
public interface VerifiCodeInputListener {
    void inputComplete(String code);
}
