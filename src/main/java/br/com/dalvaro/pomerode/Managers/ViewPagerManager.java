/*
 * Adapts a list of fragments for a view pager. Callers fill the list returned by getFragments, and
 * getItem and getCount read it by position and by size. setFragmentManager changes only the
 * reference that getFragmentManager returns, not the manager passed to the superclass.
 */
package br.com.dalvaro.pomerode.Managers;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class ViewPagerManager extends FragmentPagerAdapter {

    FragmentManager _fragmentManager;
    ArrayList<Fragment> _fragments;

    public ViewPagerManager(FragmentManager fm){
        super(fm);

        _fragmentManager = fm;
        _fragments = new ArrayList<Fragment>();
    }

    public ArrayList<Fragment> getFragments(){
        return  _fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return _fragments.get(position);
    }

    @Override
    public int getCount() {
        return _fragments.size();
    }

    public  FragmentManager getFragmentManager() {
        return _fragmentManager;
    }

    public void setFragmentManager(FragmentManager fragmentManager){
        _fragmentManager = fragmentManager;
    }
}
