package com.weltedor.animation;

import android.view.animation.AlphaAnimation;

/**
 * Fades a view out, from fully shown to fully transparent.
 */
public class FadeAnimation extends AlphaAnimation {
    public FadeAnimation() {
        super(1.0f, 0.0f);
    }
}
