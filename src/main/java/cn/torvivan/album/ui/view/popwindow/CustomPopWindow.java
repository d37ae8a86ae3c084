/*
 * Wraps a PopupWindow that the nested builder creates in one pass. The builder collects the
 * layout, size, focus and outside-touch settings, and create inflates the layout and makes the
 * window. Showing the window can dim the host activity's window. The dismiss listener set in
 * create restores full opacity, so the dimming is undone however the window closes. Dimming only
 * applies when the context is an Activity.
 */
package cn.torvivan.album.ui.view.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import cn.torvivan.album.utils.PublicUtils;

/**
 * 对 PopupWindow 的封装，用 PopupWindowBuilder 创建
 */
public class CustomPopWindow {

    private final Context mContext;
    private PopupWindow mPopupWindow;
    private View mContentView;
    /**
     * The builder writes this directly, and it is read each time the window is shown.
     */
    private boolean mBackgroundDark;

    private CustomPopWindow(Context context) {
        mContext = context;
    }

    public View getContentView() {
        return mContentView;
    }

    public CustomPopWindow showAtLocation(View parent, int gravity, int x, int y) {
        mPopupWindow.showAtLocation(parent, gravity, x, y);
        // Dimming happens after the window is shown. 0.5 halves the activity window's alpha, and 1
        // leaves it unchanged.
        setBackgroundAlpha(mBackgroundDark ? 0.5f : 1f);
        return this;
    }

    public void dissmiss() {
        mPopupWindow.dismiss();
    }

    /**
     * A context that is not an Activity has no window to dim, so nothing happens then.
     */
    private void setBackgroundAlpha(float alpha) {
        if (mContext instanceof Activity) {
            PublicUtils.getAttributes((Activity) mContext, alpha);
        }
    }

    public static class PopupWindowBuilder {
        private final CustomPopWindow mCustomPopWindow;
        private int mLayoutId;
        /**
         * -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so by default the window takes the size of
         * its content.
         */
        private int mWidth = -2;
        private int mHeight = -2;
        private boolean mFocusable = true;
        private boolean mOutsideTouchable = true;

        /**
         * The popup object is made up front so that enableBackgroundDark can write into it before
         * create runs.
         */
        public PopupWindowBuilder(Context context) {
            mCustomPopWindow = new CustomPopWindow(context);
        }

        public PopupWindowBuilder setView(int layoutId) {
            mLayoutId = layoutId;
            return this;
        }

        public PopupWindowBuilder setFocusable(boolean focusable) {
            mFocusable = focusable;
            return this;
        }

        public PopupWindowBuilder setOutsideTouchable(boolean outsideTouchable) {
            mOutsideTouchable = outsideTouchable;
            return this;
        }

        /**
         * 弹出时背景是否变暗
         */
        public PopupWindowBuilder enableBackgroundDark(boolean dark) {
            mCustomPopWindow.mBackgroundDark = dark;
            return this;
        }

        public PopupWindowBuilder size(int width, int height) {
            mWidth = width;
            mHeight = height;
            return this;
        }

        /**
         * Each call inflates the layout again and puts a new window on the same popup object.
         * Calling it twice returns the same instance with a replaced window.
         */
        public CustomPopWindow create() {
            CustomPopWindow pop = mCustomPopWindow;
            // Inflating with a null parent drops the root's layout params. The width and height
            // given to PopupWindow decide the size.
            pop.mContentView = LayoutInflater.from(pop.mContext).inflate(mLayoutId, null);
            pop.mPopupWindow = new PopupWindow(pop.mContentView, mWidth, mHeight, mFocusable);
            pop.mPopupWindow.setOutsideTouchable(mOutsideTouchable);
            // A non-null background is set; on older platform versions PopupWindow needs one
            // before outside touches and the back key can dismiss it.
            pop.mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Restores full opacity on every dismissal, whether by dissmiss, an outside touch or
            // the back key.
            pop.mPopupWindow.setOnDismissListener(() -> pop.setBackgroundAlpha(1f));
            return pop;
        }
    }
}
