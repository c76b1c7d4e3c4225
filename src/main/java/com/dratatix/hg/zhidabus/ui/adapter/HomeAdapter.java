/*
 * Feeds a ViewPager a carousel that seems endless. getCount reports Integer.MAX_VALUE, and
 * instantiateItem maps any page position to one of the ImageViews built by setData by taking the
 * position modulo their count. The same ImageView objects are reused on every lap, so a view is
 * detached from the pager before it is added again. setData has to run before any page is
 * requested; with no images, instantiateItem returns null.
 */
package com.dratatix.hg.zhidabus.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class HomeAdapter extends PagerAdapter {

    private Context mContext;

    private List<ImageView> views = new ArrayList<>();

    public HomeAdapter(Context context) {
        mContext = context;
    }

    /**
     * Each call appends, so calling it twice doubles the set of pages. Every image is stretched
     * FIT_XY to fill the page.
     */
    public void setData(int[] imgResIds) {
        for (int res : imgResIds) {
            ImageView iv = new ImageView(mContext);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            iv.setLayoutParams(params);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            iv.setImageResource(res);
            views.add(iv);
        }
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        // Only positions below the image count are removed here. Views for later positions stay
        // attached until instantiateItem detaches and re-adds them.
        if (position < views.size())
            ((ViewPager) container).removeView(views.get(position));
    }

    @Override
    public int getItemPosition(Object object) {
        // Yields the view's index in the list, or -1 for an object that is not one of the views.
        return views.indexOf(object);
    }

    @Override
    public Object instantiateItem(View container, final int position) {
        if (views.size() == 0)
            return null;
        // Example: with 5 images, page 302 gives 302 % 5 = 2, the third image.
        final int newPosition = position % views.size();
        views.get(newPosition).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("点击图片：", newPosition + "");
            }
        });
        View view = null;
        if (views.size() > 0) {
            view = views.get(newPosition);
            // The view may still sit in the pager from its slot on another lap. addView rejects a
            // child that already has a parent, so it is removed first.
            if (container.equals(view.getParent())) {
                ((ViewPager) container).removeView(view);
            }
            ((ViewPager) container).addView(view);
        }
        return view;
    }
}
