/*
 * Handler reached at the end of the splash animations. On any message it starts the Blackjack
 * activity with a slide-in transition and finishes the splash activity.
 */
package com.weltedor.pocketblackjack;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

final class SplashHandler extends Handler {
    final SplashView splash;

    SplashHandler(SplashView ref) {
        splash = ref;
    }

    @Override
    public final void handleMessage(Message msg) {
        Intent startGame = new Intent(splash.activity, Blackjack.class);
        splash.activity.startActivity(startGame);
        splash.activity.overridePendingTransition(R.anim.splash_slidein_top2bottom, R.anim.splash_fade_out);
        splash.activity.finish();
    }
}
