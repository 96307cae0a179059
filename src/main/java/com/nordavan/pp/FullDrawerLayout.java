/*
 * Keeps DrawerLayout's whole measuring pass and then adds one corrective step. After the parent
 * has sized every child, the drawer on the start edge is measured a second time at exactly the
 * layout's own width and height. The three constructors only forward to DrawerLayout, so XML
 * inflation and style attributes work as they do for the parent.
 */
package com.nordavan.pp;

import android.content.Context;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

/**
 * A DrawerLayout whose start drawer opens over the full width, not leaving the usual margin.
 */
public class FullDrawerLayout extends DrawerLayout {

    public FullDrawerLayout(Context context) {
        super(context);
    }

    public FullDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // DrawerLayout keeps a margin beside its drawers; measure the start drawer again with the
        // whole width. onLayout places the drawers by their measured width.
        int layoutDirection = ViewCompat.getLayoutDirection(this);
        // START is resolved to LEFT or RIGHT for this layout's direction, so in a right-to-left
        // layout the right-hand drawer is the one that gets widened.
        int start = GravityCompat.getAbsoluteGravity(GravityCompat.START, layoutDirection);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Resolving the child's gravity and masking off its vertical bits lets it be compared
            // with start. The content child's gravity is left unset (0), so it never matches and
            // keeps its first measure.
            int gravity = GravityCompat.getAbsoluteGravity(((LayoutParams) child.getLayoutParams()).gravity,
                    layoutDirection) & Gravity.HORIZONTAL_GRAVITY_MASK;
            if (child.getVisibility() != GONE && gravity == start) {
                // EXACTLY specs at the sizes super just set make the drawer as wide and as tall as
                // the layout. This must run after super.onMeasure, since getMeasuredWidth has no
                // value before it.
                child.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
            }
        }
    }
}
