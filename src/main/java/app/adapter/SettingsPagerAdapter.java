/*
 * Supplies the two tabs of a settings pager: a configuration page at position 0 and a
 * connection-list page at position 1. Titles come from string resources in the same order. getItem
 * builds a fresh fragment each time it is called and remembers the latest one, which
 * getFirstFragment returns for position 0.
 */
package app.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.norrevik.ipospackage.R;
import com.norrevik.ipospackage.fragment.SettingConfigFragment;
import com.norrevik.ipospackage.fragment.SettingConnectionFragment;

import java.util.Arrays;
import java.util.List;

public class SettingsPagerAdapter extends FragmentPagerAdapter {


    protected Context context;


    private SettingConfigFragment firstFragment;
    private SettingConnectionFragment secondFragment;


    /**
     * The index order must match the cases in getItem; the list size, 2, sets the page count.
     */
    protected List<Integer> titleResIds = Arrays.asList(
        R.string.cai_dat,
        R.string.list_connection
    );

    public SettingsPagerAdapter(FragmentManager fm, Context context)
    {
        super(fm);
        this.context = context;
    }

    @Override
    public int getCount()
    {
        return titleResIds.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE marks every page as moved, so on a data change the pager drops and
        // re-instantiates them all.
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Only positions 0 and 1 are valid; any other index makes the list lookup throw.
        return context.getString(titleResIds.get(position));
    }

    @Override
    public Fragment getItem(int position)
    {

        switch (position)
        {
            case 0:
                firstFragment = SettingConfigFragment.newInstance();
                return firstFragment;

            case 1:
                secondFragment = SettingConnectionFragment.newInstance();
                return secondFragment;

        }

        // Reached only for positions other than 0 and 1.
        throw new UnsupportedOperationException();
    }

    public SettingConfigFragment getFirstFragment() {
        // Null until the pager has asked for position 0, and replaced each time that page is
        // rebuilt.
        return firstFragment;
    }
}
