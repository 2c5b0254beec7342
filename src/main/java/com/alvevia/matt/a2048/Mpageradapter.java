/*
 * Supplies a pager with one page per layout resource ID in the array. Each page is inflated when
 * the pager asks for it, and the inflated View itself serves as the page key, so isViewFromObject
 * compares by identity and destroyItem removes that same View.
 */
package com.alvevia.matt.a2048;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Mpageradapter extends PagerAdapter {

    private Integer [] layouts;
    private LayoutInflater layoutInflater;
    private Context context;

    public Mpageradapter(Integer[] layouts, Context context) {
        this.layouts = layouts;
        this.context=context;
        layoutInflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return layouts.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view==object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // attachToRoot is false because the next line adds the view; inflating with attach true
        // and then adding it again would fail, since the child would already have a parent.
        View view=layoutInflater.inflate(layouts[position],container,false);
        container.addView(view);
        return view;

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
