/*
 * An ImageView that shows each bitmap given to setImageBitmap with rounded corners, fading it in
 * from a color layer.
 */
package com.teldalin.lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class FadeInRoundedImageView extends ImageView {

    private final String TAG = getClass().getSimpleName();
    private static final int FADE_IN_TIME_MS = 400;

    public FadeInRoundedImageView(Context context) {
        super(context);
    }
    
    public FadeInRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public FadeInRoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // A new two-layer TransitionDrawable is built on every call, and startTransition fades
        // from the first layer to the RoundedCornerDrawable over FADE_IN_TIME_MS (400 ms). Only
        // this setter fades; the other image setters go straight to ImageView.
        TransitionDrawable td =
                new TransitionDrawable(new Drawable[]{
                		new ColorDrawable(android.R.color.transparent),
                		new RoundedCornerDrawable(bitmap)
                          
                });
        setImageDrawable(td);
        td.startTransition(FADE_IN_TIME_MS);
    }
}
