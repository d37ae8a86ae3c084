/*
 * Gives empty bodies to the scroll callbacks of a ViewPager page listener, so a subclass only has
 * to implement onPageSelected.
 */
package cn.torvivan.album.ui.view;

import androidx.viewpager.widget.ViewPager;

/**
 * 只关心页面选中时用的 ViewPager 监听
 */
public abstract class OnMyPageChangeListener implements ViewPager.OnPageChangeListener {

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
