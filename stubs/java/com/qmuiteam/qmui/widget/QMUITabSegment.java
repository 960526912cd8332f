// Stand-in for QMUI 1.x (com.qmuiteam.qmui), which no registry serves for the support library:
// a row of tabs that switches a ViewPager.
package com.qmuiteam.qmui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * QMUITabSegment
 */
public class QMUITabSegment extends LinearLayout {
    public static final int MODE_SCROLLABLE = 0;
    public static final int MODE_FIXED = 1;

    private int mDefaultNormalColor;
    private int mDefaultSelectedColor;
    private int mMode = MODE_FIXED;
    private ViewPager mViewPager;
    private OnTabClickListener mOnTabClickListener;

    public interface OnTabClickListener {
        void onTabClick(int index);
    }

    public static class Tab {
        final String text;

        public Tab(String text) {
            this.text = text;
        }
    }

    public QMUITabSegment(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public int getDefaultNormalColor() {
        return mDefaultNormalColor;
    }

    public void setDefaultNormalColor(int color) {
        mDefaultNormalColor = color;
    }

    public int getDefaultSelectedColor() {
        return mDefaultSelectedColor;
    }

    public void setDefaultSelectedColor(int color) {
        mDefaultSelectedColor = color;
    }

    public int getMode() {
        return mMode;
    }

    /**
     * The mode is only stored here, and tabs always share the width equally, while QMUI's
     * MODE_SCROLLABLE lets the tabs scroll.
     */
    public void setMode(int mode) {
        mMode = mode;
    }

    public QMUITabSegment addTab(Tab tab) {
        final int index = getChildCount();
        TextView view = new TextView(getContext());
        view.setText(tab.text);
        view.setGravity(Gravity.CENTER);
        view.setOnClickListener(v -> selectTab(index));
        addView(view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        paint(mViewPager == null ? 0 : mViewPager.getCurrentItem());
        return this;
    }

    public void reset() {
        removeAllViews();
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        mOnTabClickListener = listener;
    }

    /**
     * useAdapterTitle is ignored here, so tabs come only from addTab; QMUI builds the tabs from
     * the adapter's page titles when it is true.
     */
    public void setupWithViewPager(ViewPager viewPager, boolean useAdapterTitle) {
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                paint(position);
            }
        });
        paint(viewPager.getCurrentItem());
    }

    public void selectTab(int index) {
        if (mOnTabClickListener != null) mOnTabClickListener.onTabClick(index);
        if (mViewPager != null) mViewPager.setCurrentItem(index);
        paint(index);
    }

    private void paint(int selected) {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == selected ? mDefaultSelectedColor : mDefaultNormalColor);
        }
    }
}
