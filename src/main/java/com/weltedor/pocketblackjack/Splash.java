package com.weltedor.pocketblackjack;

import android.app.Activity;
import android.os.Bundle;

/**
 * The launcher activity: SplashView plays the logo and then opens Blackjack.
 */
public final class Splash extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new SplashView(this));
    }
}
