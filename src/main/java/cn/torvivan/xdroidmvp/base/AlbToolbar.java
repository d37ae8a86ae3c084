/*
 * Puts an inflated layout of title, left text, right text and right icon inside a Toolbar and
 * draws a one-pixel line along its bottom edge. navigationIcon remembers the last non-null back
 * icon, so the left side can switch between that icon and text. The right text and right icon
 * setters each hide the other. Clicking the back icon calls the hosting Activity's onBackPressed.
 */
package cn.torvivan.xdroidmvp.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import cn.torvivan.album.R;

/**
 * 标题栏：居中标题；左侧为返回图标或文字；右侧为文字或图标（两者只显示一个）；底部分割线。
 * 返回图标点击等同按返回键。
 */
public class AlbToolbar extends Toolbar {
    private final TextView tvTitle;
    private final TextView tvLeft;
    private final TextView tvRight;
    private final ImageView ivRight;
    private final Paint linePaint = new Paint();
    private boolean lineVisible = true;
    private Drawable navigationIcon;

    public AlbToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true adds the inflated views as children of this toolbar.
        LayoutInflater.from(context).inflate(R.layout.alb_toolbar, this, true);
        tvTitle = findViewById(R.id.tv_toolbar_title);
        tvLeft = findViewById(R.id.tv_toolbar_left);
        tvRight = findViewById(R.id.tv_toolbar_right);
        ivRight = findViewById(R.id.iv_toolbar_right);
        linePaint.setColor(0xFFE5E5E5);
        setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        setNavigationOnClickListener(v -> {
            // Any other context type makes the back click do nothing.
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).onBackPressed();
            }
        });
    }

    @Override
    public void setTitle(CharSequence title) {
        // The superclass constructor can call this override, for a title given in XML, before
        // tvTitle is assigned; the check avoids a NullPointerException then.
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }

    @Override
    public void setNavigationIcon(Drawable icon) {
        // Null is passed on to hide the icon but not stored, so the field keeps the icon for
        // showNavigationIcon to restore.
        if (icon != null) {
            navigationIcon = icon;
        }
        super.setNavigationIcon(icon);
    }

    /** 显示返回图标，隐藏左侧文字 */
    public void showNavigationIcon() {
        tvLeft.setVisibility(GONE);
        setNavigationIcon(navigationIcon);
    }

    /** 左侧显示文字，代替返回图标 */
    public void setLeftText(CharSequence text) {
        // Removes the icon through the superclass; navigationIcon stays as it was.
        super.setNavigationIcon(null);
        tvLeft.setText(text);
        tvLeft.setVisibility(VISIBLE);
    }

    public void setLeftTextClickListener(View.OnClickListener listener) {
        tvLeft.setOnClickListener(listener);
    }

    public TextView getLeftTextView() {
        return tvLeft;
    }

    public void setRightText(int resId) {
        setRightText(getContext().getText(resId));
    }

    public void setRightText(CharSequence text) {
        tvRight.setText(text);
        tvRight.setVisibility(VISIBLE);
        ivRight.setVisibility(GONE);
    }

    public void setRightTextClickListener(View.OnClickListener listener) {
        tvRight.setOnClickListener(listener);
    }

    public void setRightIcon(int resId) {
        ivRight.setImageResource(resId);
        ivRight.setVisibility(VISIBLE);
        tvRight.setVisibility(GONE);
    }

    public void setRightIconVisbility(int visibility) {
        ivRight.setVisibility(visibility);
    }

    public void setRightImageClickListener(View.OnClickListener listener) {
        ivRight.setOnClickListener(listener);
    }

    public void setLineVisibility(int visibility) {
        // Any value other than VISIBLE, INVISIBLE included, hides the line; invalidate redraws
        // without it.
        lineVisible = visibility == VISIBLE;
        invalidate();
    }

    /** 深色背景上用白色文字 */
    public void setDarkMode() {
        tvTitle.setTextColor(Color.WHITE);
        tvLeft.setTextColor(Color.WHITE);
        tvRight.setTextColor(Color.WHITE);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children so the line sits on top of them; with height 120 it fills the
        // pixel row from 119 to 120.
        super.dispatchDraw(canvas);
        if (lineVisible) {
            canvas.drawRect(0, getHeight() - 1, getWidth(), getHeight(), linePaint);
        }
    }
}
