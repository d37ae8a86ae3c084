/*
 * Supplies fragments to a ViewPager from the list given at construction, with optional page titles
 * that may contain HTML. It records each fragment the pager currently has instantiated, keyed by
 * position, so a caller can reach the live instance through getRegisteredFragment rather than the
 * list entry.
 */
package cn.torvivan.album.ui.home;

import android.text.Html;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class MyFragmentPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Entries are added in instantiateItem and removed in destroyItem, so this holds only the
     * fragments that are currently instantiated.
     */
    private SparseArray<Fragment> mRegisteredFragments = new SparseArray<Fragment>();
    private List<Fragment> mFragment;
    private List<String> mTitleList;

    public MyFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragment) {
        super(fm);
        mFragment = fragment;
    }

    public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragment, List<String> titleList) {
        super(fm);
        mFragment = fragment;
        mTitleList = titleList;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        mRegisteredFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        mRegisteredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    /**
     * Returns null for any position that is not instantiated at the moment.
     */
    public Fragment getRegisteredFragment(int position) {
        return mRegisteredFragments.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        // When no list was given, position 1 gives a new HomeAlbumFragment and every other
        // position a new MySettingFragment.
        if (mFragment != null) {
            return mFragment.get(position);
        } else {
            switch (position) {
                case 1:
                    return new HomeAlbumFragment();
                default:
                    return new MySettingFragment();
            }
        }
    }

    @Override
    public int getCount() {
        // Without a list the pager reports three pages.
        return mFragment != null ? mFragment.size() : 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions with no title, or when no title list was given, get an empty string. Titles
        // are passed through Html.fromHtml, so markup in them is rendered.
        if (mTitleList != null && position < mTitleList.size()) {
            return Html.fromHtml(mTitleList.get(position));
        } else {
            return "";
        }
    }
}
