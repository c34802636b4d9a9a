/*
 * Chains the splash animations: when the logo's first animation ends, it starts the fade animation
 * on the logo. Repeat and start events are ignored.
 */
package com.weltedor.pocketblackjack;

import android.view.animation.Animation;

final class SplashFadeListener implements Animation.AnimationListener {
    final SplashView splash;

    SplashFadeListener(SplashView ref) {
        splash = ref;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        splash.logo.startAnimation(splash.fadeAnimation);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
