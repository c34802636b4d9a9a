/*
 * Tests the in-game menu and the screens it opens by clicking the table's own buttons under
 * Robolectric. Each button is found among a layout's direct children by the identity of its click
 * listener, so the tests go through the same listeners a player would trigger. After every
 * interaction, run advances the main looper so that queued frames, animations and popup work are
 * carried out. playQuickRound stacks the deck for a round that ends at once. This lets the ad and
 * restart tests play whole rounds without pressing hit or stay.
 */
package com.weltedor.pocketblackjack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;

import java.time.Duration;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The menu and what it opens, through the table's own buttons. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class MenuTest {

    ActivityController<Blackjack> controller;
    Blackjack game;
    GameLayout table;

    void start() {
        // setup runs create, start and resume; the controller is kept so the restart test can
        // later pause, stop and destroy the same activity.
        controller = Robolectric.buildActivity(Blackjack.class).setup();
        game = controller.get();
        table = game.layout;
    }

    void run() {
        // Advancing the looper clock by three seconds runs the delayed messages posted meanwhile,
        // such as the frame loop and the ad timer, so deal animations are done before a test
        // checks the result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    // The button in the group whose click listener is the given one.
    static View button(ViewGroup group, View.OnClickListener listener) {
        // Only direct children are searched. If no child holds that listener, an AssertionError is
        // thrown, so a missing button fails the test rather than causing a null dereference.
        for (int i = 0; i < group.getChildCount(); i++) {
            if (shadowOf(group.getChildAt(i)).getOnClickListener() == listener) {
                return group.getChildAt(i);
            }
        }
        throw new AssertionError("no such button");
    }

    void openMenu() {
        button(table.rootLayout, table.menuClickListener).performClick();
    }

    void tapMenu(View.OnClickListener listener) {
        button(table.menuLayout, listener).performClick();
        run();
    }

    PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    // A round that the player's two-card 21 settles at once.
    void playQuickRound() {
        // Each card is put in at index 0, so the deck ends up starting "0","5","12","18". The
        // player gets the first and third draw, ace and king, for 21; the dealer gets 5 and 18.
        // The rest of the deck is kept.
        for (String card : new String[] {"18", "12", "5", "0"}) {
            table.gameBoard.game.deck.cards.add(0, card);
        }
        // With nextInt fixed at 0, draws take the cards from the front of the list, in the order
        // set above.
        table.gameBoard.game.deck.random = new Random() {
            @Override
            public int nextInt(int bound) {
                return 0;
            }
        };
        table.dealButton.performClick();
        run();
        assertEquals("Blackjack !", table.gameBoard.game.hand1.label);
    }

    @Test
    public void menuOpensOverTheTableOnceAndCloses() {
        start();
        openMenu();
        PopupWindow menu = latestPopup();
        assertTrue(menu.isShowing());
        assertSame(table.menuLayout, menu.getContentView());

        // A second press while the menu is open must not create another popup; the same window
        // stays the latest one.
        openMenu();
        assertSame(menu, latestPopup());

        tapMenu(table.menuCloseListener);
        assertFalse(menu.isShowing());
        // The close listener clears menuOpen; without that, the next openMenu would be ignored.
        assertFalse(table.menuOpen);
        openMenu();
        assertTrue(menu.isShowing());
    }

    @Test
    public void soundToggleSilencesTheGame() {
        start();
        openMenu();
        tapMenu(table.soundToggleListener);
        assertFalse(table.soundOn);
        assertFalse(table.soundToggle.checked);

        // Earlier plays are cleared so that the check below only sees sounds made after sound was
        // turned off.
        shadowOf(SoundManager.soundPool).clearPlayed();
        table.dealButton.performClick();
        run();
        assertFalse(shadowOf(SoundManager.soundPool).wasResourcePlayed(R.raw.bj_deal));

        tapMenu(table.soundToggleListener);
        assertTrue(table.soundToggle.checked);
        // The hit deals a card, and with sound back on the deal sound is recorded.
        table.hitButton.performClick();
        run();
        assertTrue(shadowOf(SoundManager.soundPool).wasResourcePlayed(R.raw.bj_deal));
    }

    @Test
    public void vibrationToggleGivesAPulseOnStayOnlyWhenOn() {
        start();
        Vibrator vibrator = (Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE);
        table.dealButton.performClick();
        run();
        table.stayButton.performClick();
        // Vibration starts off, so stay gives no pulse; run then lets that round settle before the
        // next deal.
        assertEquals(0, shadowOf(vibrator).getMilliseconds());
        run();

        openMenu();
        tapMenu(table.vibrateToggleListener);
        assertTrue(table.vibrateOn);
        assertTrue(table.vibrateToggle.checked);
        table.dealButton.performClick();
        run();
        table.stayButton.performClick();
        // Once vibration is on, stay gives a 30 ms pulse.
        assertEquals(30, shadowOf(vibrator).getMilliseconds());
    }

    String background() {
        // Robolectric's bitmap description includes the name of the resource it was decoded from,
        // which is how the chosen background is identified.
        return shadowOf(((BitmapDrawable) table.gameBoard.background).getBitmap()).getDescription();
    }

    @Test
    public void skinScreenSetsOneOfFourBackgrounds() {
        start();
        openMenu();
        tapMenu(table.skinMenuListener);
        PopupWindow skins = latestPopup();
        assertSame(table.skinLayout, skins.getContentView());
        assertTrue(skins.isShowing());
        assertFalse(table.menuPopup.isShowing());

        button(table.skinLayout, table.skin3Listener).performClick();
        assertFalse(skins.isShowing());
        assertFalse(table.menuOpen);
        // The choice is stored right away under TILE_MODE, not only on pause.
        assertEquals(3, table.tileMode);
        assertTrue(background().contains("bj_back_game3"));
        assertEquals(3, RuntimeEnvironment.getApplication()
                .getSharedPreferences(com.weltedor.common.Config.PREFS_NAME, 0).getInt("TILE_MODE", 0));

        openMenu();
        tapMenu(table.skinMenuListener);
        // Closing without a choice keeps mode 3.
        button(table.skinLayout, table.skinCloseListener).performClick();
        assertFalse(skins.isShowing());
        assertEquals(3, table.tileMode);

        // A mode outside 1 to 4 is kept as given, but the board falls back to background 1.
        table.setTileMode(7);
        assertEquals(7, table.tileMode);
        assertTrue(background().contains("bj_back_game1"));
    }

    @Test
    public void moreAppsShowsTheDownloadPage() {
        start();
        openMenu();
        tapMenu(table.moreAppsListener);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());

        WebActivity page = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        WebView view = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://www.gamepublisher.example/apps/download.htm", shadowOf(view).getLastLoadedUrl());

        // Returning true with the new page loaded into the same view keeps link taps inside this
        // screen.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://www.gamepublisher.example/apps/a.htm"));
        assertEquals("http://www.gamepublisher.example/apps/a.htm", shadowOf(view).getLastLoadedUrl());
        shadowOf(view).getWebViewClient().onReceivedError(view, -2, "offline", "http://www.gamepublisher.example/apps/a.htm");
        // A load error shows a toast made of "Loading Error!" followed by the error description.
        assertEquals("Loading Error!offline", ShadowToast.getTextOfLatestToast());

        view.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
    }

    @Test
    public void exitAsksBeforeQuitting() {
        start();
        openMenu();
        tapMenu(table.exitListener);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        run();
        assertFalse(game.isFinishing());

        tapMenu(table.exitListener);
        dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        run();
        // Quitting also clears the shared sound player.
        assertTrue(game.isFinishing());
        assertNull(GameLayout.soundPlayer);
    }

    @Test
    public void adShowsAfterEveryFourthRoundAndDealHidesIt() {
        start();
        // The ad service counts as ready as soon as the table starts.
        assertTrue(table.adReady);
        playQuickRound();
        assertTrue(table.adPopup.isShowing());
        // Rounds 2 to 4 show no ad, since each deal hides it and no new one is due; the fifth
        // round, four after the first, shows it again.
        for (int round = 2; round <= 4; round++) {
            playQuickRound();
            assertFalse(table.adPopup.isShowing());
        }
        playQuickRound();
        assertTrue(table.adPopup.isShowing());
    }

    @Test
    public void adWaitsUntilTheServiceIsReady() {
        start();
        // With the service marked not ready, a round that would show the ad shows nothing.
        table.adReady = false;
        playQuickRound();
        assertFalse(table.adPopup.isShowing());
    }

    @Test
    public void settingsAndBankrollComeBackAfterARestart() {
        start();
        openMenu();
        tapMenu(table.soundToggleListener);
        tapMenu(table.vibrateToggleListener);
        tapMenu(table.skinMenuListener);
        button(table.skinLayout, table.skin2Listener).performClick();
        button(table.rootLayout, table.bet10Listener).performClick();
        playQuickRound();
        controller.pause().stop().destroy();

        start();
        assertFalse(table.soundOn);
        assertTrue(table.vibrateOn);
        assertEquals(2, table.tileMode);
        assertEquals(10, table.gameBoard.game.betAmount);
        // 10015 is the 10000 start, minus the 10 stake, plus the stake back and 15 for the
        // blackjack: 10000 - 10 + 10 + 15.
        assertEquals(10015, table.bankrollView.score);
    }
}
