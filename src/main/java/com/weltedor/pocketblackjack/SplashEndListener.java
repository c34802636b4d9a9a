/*
 * Animation listener that, when the logo's fade ends, queues an empty message to the splash
 * handler 10 ms later. That handler then moves on to the game screen.
 */
package com.weltedor.pocketblackjack;

import android.view.animation.Animation;

final class SplashEndListener implements Animation.AnimationListener {
    final SplashView splash;

    SplashEndListener(SplashView ref) {
        splash = ref;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        splash.handler.sendEmptyMessageDelayed(0, 10L);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
