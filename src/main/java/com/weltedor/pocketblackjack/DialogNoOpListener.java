/*
 * Dialog click listener whose handler does nothing, for buttons that should only close the dialog
 * with no further action.
 */
package com.weltedor.pocketblackjack;

import android.content.DialogInterface;

final class DialogNoOpListener implements DialogInterface.OnClickListener {
    final Blackjack activity;

    DialogNoOpListener(Blackjack ref) {
        activity = ref;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ;//Do nothing
    }
}
