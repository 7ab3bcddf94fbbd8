package com.dalveza.CustomComponents;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Letter tile with two faces: the drawable shown before a flip and the flipped one. toggleFlip
 * turns the tile over, narrowing it to an edge and widening it again with the other face.
 */
public class FlipImageView extends ImageView {

    private static final int FLIP_DURATION = 300;

    private Drawable drawable;
    private Drawable flippedDrawable;
    private boolean flipped = false;

    public FlipImageView(Context context) {
        super(context);
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
        if (!flipped) {
            setImageDrawable(drawable);
        }
    }

    public void setFlippedDrawable(Drawable flippedDrawable) {
        this.flippedDrawable = flippedDrawable;
        if (flipped) {
            setImageDrawable(flippedDrawable);
        }
    }

    public boolean isFlipped() {
        return flipped;
    }

    /**
     * The state changes at once; the face changes when the tile is edge-on, halfway through.
     */
    public void toggleFlip() {
        flipped = !flipped;
        animate().cancel();
        animate().scaleX(0f).setDuration(FLIP_DURATION / 2).withEndAction(new Runnable() {
            @Override
            public void run() {
                setImageDrawable(flipped ? flippedDrawable : drawable);
                animate().scaleX(1f).setDuration(FLIP_DURATION / 2).withEndAction(null);
            }
        });
    }
}
