package com.weltedor.pocketblackjack;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Starts the game under Robolectric, its host here: the real Splash activity runs its animations,
 * the intent it starts opens Blackjack, and what the table shows is printed. Run it with the start
 * command in README.md; it is not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class GameStart {

    @Test
    public void start() {
        Splash splash = Robolectric.setupActivity(Splash.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("Splash started " + next.getComponent().getShortClassName()
                + (splash.isFinishing() ? " and finished" : ""));

        Blackjack game = Robolectric.buildActivity(Blackjack.class, next).setup().get();
        GameLayout table = game.layout;
        System.out.println("Bankroll: " + table.bankrollView.score);
        System.out.println("Stake:    " + table.betMoney);
        System.out.println("Skin:     " + table.tileMode);
        System.out.println("Sound:    " + (table.soundOn ? "on" : "off")
                + ", vibration: " + (table.vibrateOn ? "on" : "off"));
        System.out.println("Buttons:  Deal " + onOff(table.dealButton.isEnabled())
                + ", Hit " + onOff(table.hitButton.isEnabled())
                + ", Stay " + onOff(table.stayButton.isEnabled())
                + ", Double " + onOff(table.doubleButton.isEnabled())
                + ", Split " + onOff(table.splitButton.isEnabled()));
    }

    private static String onOff(boolean enabled) {
        return enabled ? "enabled" : "disabled";
    }
}
