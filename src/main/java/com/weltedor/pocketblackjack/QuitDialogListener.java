/*
 * Quits the game from a dialog button. It releases the sound manager if GameLayout still holds a
 * player, clears that reference, then finishes the activity.
 */
package com.weltedor.pocketblackjack;

import android.content.DialogInterface;

final class QuitDialogListener implements DialogInterface.OnClickListener {

    // -- Fields -------------------------------------------------------------

    final Blackjack activity;

    // -- Construction -------------------------------------------------------

    QuitDialogListener(Blackjack activity) {
        this.activity = activity;
    }

    // -- Actions ------------------------------------------------------------

    @Override
    public final void onClick(
            final DialogInterface dialogInterface,
            final int i) {
        // Setting the reference to null keeps a later click from releasing the sound manager
        // again.
        if (GameLayout.soundPlayer!=null) {
            SoundManager.release();
            GameLayout.soundPlayer = null;
        }
        activity.finish();
    }

}
