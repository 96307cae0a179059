/*
 * Replaces ImageView's measuring so the view takes whatever width it is offered and derives its
 * height from the drawable's aspect ratio.
 */
package com.nordavan.pp;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/** The rows' picture: it fills its width and takes the height that keeps the image's aspect ratio. */
public class ScalableImageView extends ImageView {

    public ScalableImageView(Context context) {
        super(context);
    }

    public ScalableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        // With no drawable, or an intrinsic width of 0 or less (a ColorDrawable reports -1), no
        // ratio can be formed and the division below would fail, so ImageView's own rules apply.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // For example, 1080 px offered and an 800×600 image give 1080×600/800 = 810. The spec's
        // mode is ignored, so the offered size is taken even under AT_MOST.
        int height = width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
        setMeasuredDimension(width, height);
    }
}
