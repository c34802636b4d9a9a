/*
 * Plays whole rounds through the table's buttons and D-pad keys and checks cards, labels, stakes,
 * bankroll and which buttons are enabled. stack replaces the deck with chosen cards padded with
 * fives and fixes the random source. As a result, the player gets the first and third cards, the
 * dealer the second and fourth, and hits, splits and dealer draws come after that in order. A
 * shadow SurfaceView hands out a fresh recording Canvas on each lock, so drawing tests can read
 * what the latest frame drew. run advances the main looper so the frame loop finishes animations
 * before the assertions.
 */
package com.weltedor.pocketblackjack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Rounds played through the table's own buttons and keys, with the main looper running the
 * game's frame loop. Card ids are suit * 13 + rank - 1; the spades used here are rank - 1.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = RoundTest.CanvasSurfaceView.class)
public class RoundTest {

    /**
     * Same-rank cards in other suits are 13 apart: EIGHT_OF_DIAMONDS is 20 = 13 + 8 - 1, and TEN +
     * 13 is another ten.
     */
    static final int ACE = 0, TWO = 1, FOUR = 3, FIVE = 4, SIX = 5, SEVEN = 6, EIGHT = 7,
            NINE = 8, TEN = 9, KING = 12, EIGHT_OF_DIAMONDS = 20;

    /** A surface that hands out a recording canvas, which Robolectric's SurfaceView never has. */
    @Implements(SurfaceView.class)
    public static class CanvasSurfaceView extends ShadowSurfaceView {
        /**
         * Static, so tests can reach the canvas of the latest frame without holding the shadow.
         */
        static Canvas canvas;
        private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
            @Override
            public Canvas lockCanvas(Rect dirty) {
                // A new canvas on every lock means its description holds only the frame being
                // drawn.
                canvas = new Canvas();
                return canvas;
            }
        };

        @Override
        @Implementation
        protected SurfaceHolder getHolder() {
            // Handing out this holder gives drawFrame a canvas to draw on.
            return holder;
        }
    }

    Blackjack game;
    GameLayout table;
    GameState state;

    void start() {
        game = Robolectric.setupActivity(Blackjack.class);
        table = game.layout;
        state = game.gameView.game;
    }

    // The next draws are these cards in order, then fives; nothing else is changed.
    void stack(int... ids) {
        state.deck.cards.clear();
        for (int id : ids) {
            state.deck.cards.add("" + id);
        }
        // Padding keeps 25 fives after the given cards. With four ids the deck holds 29, so the
        // fives remain above 20 even after every stacked card is drawn.
        while (state.deck.cards.size() < ids.length + 25) {
            state.deck.cards.add("" + FIVE);
        }
        state.deck.random = new Random() {
            @Override
            public int nextInt(int bound) {
                return 0;
            }
        };
    }

    void run() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    void click(android.view.View button) {
        // Asserting enabled first makes a wrongly disabled button fail the test instead of the
        // click being silently ignored.
        assertTrue(button.isEnabled());
        button.performClick();
        run();
    }

    // Player gets the first and third card, the dealer the second and the face-down fourth.
    void deal(int... ids) {
        stack(ids);
        click(table.dealButton);
    }

    void assertButtons(boolean deal, boolean hit, boolean stay, boolean doubled, boolean split) {
        assertEquals(deal, table.dealButton.isEnabled());
        assertEquals(hit, table.hitButton.isEnabled());
        assertEquals(stay, table.stayButton.isEnabled());
        assertEquals(doubled, table.doubleButton.isEnabled());
        assertEquals(split, table.splitButton.isEnabled());
    }

    @Test
    public void frameLoopMovesCardsUntilTheActivityFinishes() {
        start();
        stack(TEN, SIX, EIGHT, KING);
        table.dealButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(80));
        MovingSprite card = (MovingSprite) state.animations.get(0);
        // After 80 ms the first card is still on its way, so it is mid-animation.
        assertTrue(card.posX < 800);
        run();
        assertTrue(state.animations.isEmpty());
        // The loop keeps queuing frame messages after the animations end, and stops only once the
        // activity finishes.
        assertTrue(game.dealHandler.hasMessages(0));

        game.finish();
        run();
        assertFalse(game.dealHandler.hasMessages(0));
    }

    @Test
    public void chipSetsBlinksAndKeepsTheStake() {
        start();
        table.chip5Button.performClick();
        // Only the chosen chip blinks, and the stake is saved at once under BET_MONEY.
        assertSame(table.blinkAnimation, table.chip5Button.getAnimation());
        assertNull(table.chip100Button.getAnimation());
        assertEquals(5, table.betMoney);
        assertEquals(5, RuntimeEnvironment.getApplication()
                .getSharedPreferences(com.weltedor.common.Config.PREFS_NAME, 0).getInt("BET_MONEY", 0));

        deal(TEN, SIX, EIGHT, KING);
        assertEquals(5, state.bet1);
        // The deal takes the new stake of 5: 10000 - 5 = 9995.
        assertEquals(9995, table.bankMoney);
    }

    @Test
    public void dealTakesTheStakeAndDealsTwoCardsEach() {
        start();
        deal(TEN, SIX, EIGHT, KING);
        assertEquals(TEN, state.hand1.cardIds[0]);
        assertEquals(EIGHT, state.hand1.cardIds[1]);
        assertEquals(SIX, state.dealerHand.cardIds[0]);
        assertEquals(KING, state.dealerHand.cardIds[1]);
        assertEquals(2, state.hand1.countCards());
        assertEquals(100, state.bet1);
        assertEquals(9900, table.bankrollView.score);
        // With 10 + 8 = 18, only hit and stay are on; double and split stay off.
        assertButtons(false, true, true, false, false);
    }

    @Test
    public void hitAddsOneCardAndBustLosesTheStake() {
        start();
        deal(TEN, SIX, TWO, KING, FIVE, KING);
        click(table.hitButton);
        assertEquals(3, state.hand1.countCards());
        // 10 + 2 + 5 = 17; the next KING makes 27, a bust that keeps the stake and leaves the
        // bankroll at 9900.
        assertEquals(17, state.hand1.score);
        assertButtons(false, true, true, false, false);

        click(table.hitButton);
        assertEquals("Burst !", state.hand1.label);
        assertEquals(0, state.bet1);
        assertEquals(9900, table.bankrollView.score);
        assertButtons(true, false, false, false, false);
    }

    @Test
    public void stayLetsTheDealerDrawAndSettles() {
        start();
        deal(TEN, SIX, EIGHT, KING, NINE);
        click(table.stayButton);
        assertEquals(3, state.dealerHand.countCards());
        // The dealer's 6 + KING = 16 draws the NINE for 25 and busts; the 18 wins 200, so 9900
        // becomes 10100.
        assertEquals("Burst !", state.dealerHand.label);
        assertEquals("Win !", state.hand1.label);
        assertEquals(10100, table.bankrollView.score);
        assertButtons(true, false, false, false, false);
    }

    @Test
    public void doubleTakesASecondStakeOneCardAndStands() {
        start();
        deal(FOUR, SIX, SIX, KING, NINE, KING);
        // 4 + 6 = 10 turns on double. Doubling takes another 100 and deals the NINE for 19. The
        // dealer's 16 draws a KING and busts, so 9800 + 400 = 10200.
        assertButtons(false, true, true, true, false);
        click(table.doubleButton);
        assertEquals(3, state.hand1.countCards());
        assertEquals(3, state.dealerHand.countCards());
        assertEquals("Win !", state.hand1.label);
        assertEquals(10200, table.bankrollView.score);
    }

    @Test
    public void splitPlaysBothHandsInTurnAndSettlesEach() {
        start();
        deal(EIGHT, SIX, EIGHT_OF_DIAMONDS, KING, ACE, NINE, TWO);
        assertButtons(false, true, true, false, true);
        // The two eights allow a split. The split takes a second 100 (9800) and deals the ACE to
        // the first hand, giving 19, while the second hand holds one card.
        click(table.splitButton);
        assertEquals(9800, table.bankrollView.score);
        assertEquals(19, state.hand1.score);
        assertEquals(1, state.hand2.countCards());

        click(table.stayButton);
        // The first stay moves play to the second hand, which gets the NINE for 17. The second
        // stay lets the dealer's 16 draw the TWO for 18. So 19 wins 200 and 17 loses, back to
        // 10000.
        assertEquals(17, state.hand2.score);
        click(table.stayButton);
        assertEquals(18, state.dealerHand.score);
        assertEquals("Win !", state.hand1.label);
        assertEquals("Lose !", state.hand2.label);
        assertEquals(10000, table.bankrollView.score);
    }

    @Test
    public void drawFrameShowsCardsLabelsBetsAndBankroll() {
        start();
        // The test calls surfaceCreated itself so that frames are drawn onto the fake holder's
        // canvas.
        game.gameView.surfaceCreated(game.gameView.holder);
        stack(TEN, SIX, EIGHT, KING, NINE);
        table.dealButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(80));
        MovingSprite moving = (MovingSprite) state.animations.get(0);
        assertTrue(shadowOf(CanvasSurfaceView.canvas).getDescription()
                .contains("drawable/bj_cardback at (" + (int) moving.posX + "," + (int) moving.posY + ")"));

        run();
        String drawn = shadowOf(CanvasSurfaceView.canvas).getDescription();
        assertTrue(drawn.contains("drawable/bj_back_game1"));
        // Player cards are drawn in the lower row and dealer cards in the upper row, each card 33
        // pixels right of the last. The dealer's second card stays face down until the player
        // stays.
        assertTrue(drawn.contains("drawable/bj_s10 at (354,259)"));
        assertTrue(drawn.contains("drawable/bj_s8 at (387,259)"));
        assertTrue(drawn.contains("drawable/bj_s6 at (354,30)"));
        assertTrue(drawn.contains("drawable/bj_cardback at (387,30)"));
        assertTrue(texts().contains("9900"));
        assertTrue(texts().contains("100"));
        assertTrue(texts().contains("18"));

        click(table.stayButton);
        drawn = shadowOf(CanvasSurfaceView.canvas).getDescription();
        assertTrue(drawn.contains("drawable/bj_s13 at (387,30)"));
        assertTrue(drawn.contains("drawable/bj_s9 at (420,30)"));
        assertTrue(texts().contains("Win !"));
        assertTrue(texts().contains("10100"));
    }

    List<String> texts() {
        ShadowCanvas canvas = shadowOf(CanvasSurfaceView.canvas);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < canvas.getTextHistoryCount(); i++) {
            texts.add(canvas.getDrawnTextEvent(i).text);
        }
        return texts;
    }

    void key(int keyCode) {
        game.gameView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        run();
    }

    @Test
    public void dpadKeysPlayLikeTheButtons() {
        start();
        stack(FOUR, SIX, SIX, KING, NINE, KING);
        // CENTER deals; DOWN then doubles the 4 + 6 hand, which wins as in the double test.
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(2, state.hand1.countCards());
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("Win !", state.hand1.label);
        assertEquals(10200, table.bankMoney);

        stack(EIGHT, SIX, EIGHT_OF_DIAMONDS, KING, TWO, ACE, NINE, TWO);
        // RIGHT deals while no round is running. Then UP splits, taking 200 in all, and gives the
        // TWO to hand 1.
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(2, state.hand1.countCards());
        key(KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(200, state.bet1 + state.bet2);
        // RIGHT now hits, giving ACE to hand 1 for 8 + 2 + 11 = 21.
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(3, state.hand1.countCards());
        // Each LEFT stays. The first gives hand 2 the NINE for 17; the second lets the dealer draw
        // the TWO to 18.
        key(KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(2, state.hand2.countCards());
        key(KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals("Win !", state.hand1.label);
        assertEquals("Lose !", state.hand2.label);
    }

    @Test
    public void settlementPaysEachOutcome() {
        start();
        deal(TEN, TEN + 13, EIGHT, EIGHT + 13);
        click(table.stayButton);
        // 18 against 18 is a push, and the stake comes back: 10000.
        assertEquals("Push !", state.hand1.label);
        assertEquals(10000, table.bankrollView.score);

        deal(TEN, TEN + 13, SEVEN, EIGHT + 13);
        click(table.stayButton);
        assertEquals("Lose !", state.hand1.label);
        assertEquals(9900, table.bankrollView.score);

        table.chip5Button.performClick();
        deal(ACE, SIX, KING, TEN);
        assertEquals("Blackjack !", state.hand1.label);
        // A two-card 21 on a stake of 5 returns the stake plus 7: 9900 - 5 + 12 = 9907. The round
        // ends at once, so only deal is on.
        assertEquals(7, state.lastPayout);
        assertEquals(9907, table.bankrollView.score);
        assertButtons(true, false, false, false, false);

        deal(TEN, ACE, EIGHT, KING);
        click(table.stayButton);
        assertEquals("Blackjack !", state.dealerHand.label);
        assertEquals("Lose !", state.hand1.label);
        // A dealer blackjack beats the player's 18, costing the 5: 9902.
        assertEquals(9902, table.bankrollView.score);
    }

    @Test
    public void dealerHitsSoft17OnlyWhileNoHandIsBeatenOrTied() {
        start();
        deal(TEN, ACE, EIGHT, SIX, TWO);
        click(table.stayButton);
        // The dealer's ACE + SIX, a soft 17, draws the TWO against the player's 18 and reaches 19.
        assertEquals(3, state.dealerHand.countCards());
        assertEquals("Lose !", state.hand1.label);

        deal(TEN, ACE, SEVEN, SIX, TWO);
        click(table.stayButton);
        // Against a player 17 that ties the soft 17, the dealer stands and the hand pushes.
        assertEquals(2, state.dealerHand.countCards());
        assertEquals("Push !", state.hand1.label);
    }

    @Test
    public void bankrollBelowTheStakeIsResetTo1000() {
        RuntimeEnvironment.getApplication()
                .getSharedPreferences(com.weltedor.common.Config.PREFS_NAME, 0).edit()
                .putInt("BANK_MOMEY", 50).commit();
        start();
        deal(TEN, SIX, EIGHT, KING);
        // A saved bankroll of 50 is below the 100 stake, so it is reset to 1000, and the deal
        // leaves 900.
        assertEquals(900, table.bankrollView.score);
    }

    @Test
    public void deckRefillsWhenFewerThan20CardsRemain() {
        start();
        stack(TEN, SIX, EIGHT, KING);
        while (state.deck.cards.size() > 20) {
            state.deck.cards.remove(20);
        }
        click(table.dealButton);
        // Trimming keeps the four stacked cards at the front, and after the refill the TEN is
        // still dealt first.
        assertEquals(TEN, state.hand1.cardIds[0]);
        assertEquals(49, state.deck.cards.size());
    }
}
