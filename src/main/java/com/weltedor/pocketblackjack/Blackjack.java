/*
 * Builds the table and keeps it running and saved. onCreate attaches a GameLayout, lets it read
 * the stored settings, then starts the frame loop. Each scheduled frame calls runScheduledUpdate,
 * which moves the cards, draws them and asks for the next frame until the activity finishes.
 * Settings are written to the shared preferences on pause and whenever the stake or the table
 * background changes. saveSettings reads only the layout's fields, so any new value must be copied
 * there first.
 */
package com.weltedor.pocketblackjack;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

/**
 * The table activity: shows GameLayout, runs the frame loop through DealHandler and saves the
 * settings under the keys that GameLayout.initialize reads.
 */
public final class Blackjack extends Activity {

    // -- Fields -------------------------------------------------------------

    public GameView gameView = null;

    GameLayout layout;

    DealHandler dealHandler;

    // -- Lifecycle ----------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layout = new GameLayout(this);
        setContentView(layout);
        layout.initialize(this);
        dealHandler = new DealHandler(this);
        // Scheduling comes last, after initialize, so the first frame runs on a table whose
        // settings are already loaded; runScheduledUpdate reads gameView, which this class never
        // assigns.
        dealHandler.schedule();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saving here is what lets settings and bankroll survive a restart; MenuTest pauses, stops
        // and destroys the activity and expects them back.
        saveSettings();
    }

    // -- Frame loop ---------------------------------------------------------

    public final void runScheduledUpdate() {
        // One frame: move the cards, draw the table, then the next frame while the game runs.
        gameView.game.updateAnimations();
        gameView.drawFrame();
        // Without this check the handler would keep queuing frames for a closing activity;
        // RoundTest checks that no frame message is left after finish.
        if (!isFinishing()) {
            dealHandler.schedule();
        }
    }

    // -- Settings -----------------------------------------------------------

    public final void onBetChanged() {
        // The game's bet is copied into the layout first, because saveSettings stores
        // layout.betMoney rather than the game's value.
        layout.betMoney = gameView.game.betAmount;
        saveSettings();
    }

    public final void onTileModeChanged() {
        saveSettings();
    }

    private void saveSettings() {
        SharedPreferences.Editor data = getSharedPreferences(com.weltedor.common.Config.PREFS_NAME, Context.MODE_PRIVATE).edit();
        data.putBoolean("SOUND", layout.soundOn);
        data.putBoolean("VIBRATION", layout.vibrateOn);
        data.putInt("TILE_MODE", layout.tileMode);
        data.putInt("BET_MONEY", layout.betMoney);
        data.putInt("BANK_MOMEY", layout.bankMoney);
        data.commit();
    }

    // -- Exit ---------------------------------------------------------------

    public final void exitGame() {
        // The Yes and No listeners decide the outcome; MenuTest shows that No leaves the game
        // running and Yes finishes it.
        new AlertDialog.Builder(this)
                .setMessage("Quit the game?")
                .setPositiveButton("Yes", new QuitDialogListener(this))
                .setNegativeButton("No", new DialogNoOpListener(this))
                .show();
    }
}
