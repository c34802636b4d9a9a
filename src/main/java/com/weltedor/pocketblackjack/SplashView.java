/*
 * Full-screen splash layout: a background image with the title logo over it, each laid out at 800
 * by 480. The logo runs the animation loaded from R.anim.splash, then SplashFadeListener starts a
 * 500 ms fade. SplashEndListener then hands off to SplashHandler, which opens the game. The
 * context must be the Splash activity, because the constructor casts it.
 */
package com.weltedor.pocketblackjack;

import android.content.Context;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.weltedor.animation.FadeAnimation;

public final class SplashView extends LinearLayout {
    public SplashHandler handler;
    Splash activity;
    AbsoluteLayout layout;
    ImageView logo;
    Animation fadeAnimation;

    public SplashView(Context context) {
		super(context);
        handler = new SplashHandler(this);
        activity = (Splash) context;
        setGravity(Gravity.CENTER);
        layout = new AbsoluteLayout(context);
        addView(this.layout, new AbsoluteLayout.LayoutParams(800, 480, 0, 0));
        layout.setBackgroundResource(R.drawable.bj_splash);
        logo = new ImageView(context);
        logo.setBackgroundResource(R.drawable.bj_wigo_title);
        layout.addView(logo, new AbsoluteLayout.LayoutParams(800, 480, 0, 0));
        fadeAnimation = new FadeAnimation();
        fadeAnimation.setDuration(500L);
        // Fill-after keeps the logo at its faded end state until the screen switches.
        fadeAnimation.setFillAfter(true);
        fadeAnimation.setAnimationListener(new SplashEndListener(this));
        Animation fadeInOut = AnimationUtils.loadAnimation(context, R.anim.splash);
        fadeInOut.setFillAfter(true);
        fadeInOut.setAnimationListener(new SplashFadeListener(this));
        logo.setAnimation(fadeInOut);
	}

}
