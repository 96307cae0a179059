/*
 * Keeps the last selected position from onPageSelected and the previous scroll state, and moves
 * the pager only when a drag goes straight to idle without settling.
 */
package com.nordavan.pp;

import android.content.Context;
import android.support.v4.view.ViewPager;

/**
 * The swipe pager's page-change listener: a swipe past the last page comes round to the first, and
 * past the first to the last.
 */
public class CircularViewPagerHandler implements ViewPager.OnPageChangeListener {

    private final ViewPager viewPager;
    private int currentPosition;
    /**
     * Starts idle, so the first state change is never taken as the end of a drag.
     */
    private int scrollState = ViewPager.SCROLL_STATE_IDLE;

    public CircularViewPagerHandler(ViewPager viewPager, Context context) {
        this.viewPager = viewPager;
        this.currentPosition = viewPager.getCurrentItem();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // A drag that ends without settling did not move the pager: at the first or last page
        // that is a swipe past the end, so go round.
        if (state == ViewPager.SCROLL_STATE_IDLE && scrollState == ViewPager.SCROLL_STATE_DRAGGING) {
            // For example, with 5 pages lastPosition is 4, so a drag on page 4 that does not
            // settle jumps to page 0, and one on page 0 jumps to page 4.
            int lastPosition = viewPager.getAdapter().getCount() - 1;
            if (currentPosition == 0) {
                // false makes the jump without a scroll animation.
                viewPager.setCurrentItem(lastPosition, false);
            } else if (currentPosition == lastPosition) {
                viewPager.setCurrentItem(0, false);
            }
        }
        // Stored after the check, so the next call compares against this state.
        scrollState = state;
    }
}
