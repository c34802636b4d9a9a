/*
 * Robolectric tests that drive the splash screen and the blackjack table in a fixed landscape
 * screen configuration, plus the game state without any activity. Each activity test builds its
 * activity with setupActivity and then reads fields off the table layout and game view directly.
 * The settings test writes shared preferences before the activity is created, so the table reads
 * them during setup.
 */
package com.weltedor.pocketblackjack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class StartTest {

    @Test
    public void splashAnimationsOpenTheTableAndFinish() {
        Splash splash = Robolectric.setupActivity(Splash.class);
        // Running the main looper three seconds ahead fires the splash's delayed work, so the
        // next-activity check sees the started intent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(Blackjack.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void tableComesUpWithFirstRunDefaults() {
        Blackjack game = Robolectric.setupActivity(Blackjack.class);
        GameLayout table = game.layout;

        assertEquals(10000, table.bankMoney);
        assertEquals(100, game.gameView.game.betAmount);
        assertEquals(10000, table.bankrollView.score);
        // On a fresh table only Deal is enabled; the play buttons wait for a dealt hand.
        assertTrue(table.dealButton.isEnabled());
        assertFalse(table.hitButton.isEnabled());
        assertFalse(table.stayButton.isEnabled());
        assertFalse(table.doubleButton.isEnabled());
        assertFalse(table.splitButton.isEnabled());
    }

    @Test
    public void gameStateWithoutAHostStartsAndRefillsItsDeck() {
        GameState state = new GameState();
        assertEquals(52, state.deck.cards.size());
        assertEquals(0, state.hand1.countCards());
        // Thirty-three draws from a full 52-card deck would leave 19, so the full size afterwards
        // shows the deck refills as it is drawn from.
        for (int i = 0; i < 33; i++) {
            state.deck.draw();
        }
        assertEquals(52, state.deck.cards.size());
    }

    @Test
    public void tableHonoursStoredSettingsAndResetsAnUnknownBet() {
        // Committing synchronously makes sure the values are stored before the activity reads
        // them.
        RuntimeEnvironment.getApplication()
                .getSharedPreferences(com.weltedor.common.Config.PREFS_NAME, 0).edit()
                .putBoolean("SOUND", false).putBoolean("VIBRATION", true)
                .putInt("TILE_MODE", 3).putInt("BET_MONEY", 7).putInt("BANK_MOMEY", 2500)
                .commit();
        Blackjack game = Robolectric.setupActivity(Blackjack.class);
        GameLayout table = game.layout;

        assertFalse(table.soundOn);
        assertTrue(table.vibrateOn);
        assertEquals(3, table.tileMode);
        assertEquals(2500, table.bankrollView.score);
        // The stored bet of 7 is not kept; both the layout and the game fall back to the 100
        // default.
        assertEquals(100, table.betMoney);
        assertEquals(100, game.gameView.game.betAmount);
    }
}
