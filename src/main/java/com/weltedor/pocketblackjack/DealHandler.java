/*
 * Defers a call to the activity's runScheduledUpdate. schedule posts an empty message 0 with a 10
 * ms delay, and handleMessage drops any copies still queued before it runs the update.
 */
package com.weltedor.pocketblackjack;

import android.os.Handler;
import android.os.Message;

// ---------------------------------------------------------------------------
public final class DealHandler extends Handler {

    // -- Fields -------------------------------------------------------------

    public boolean scheduled = false;

    final Blackjack activity;

    // -- Construction -------------------------------------------------------

    public DealHandler(Blackjack activity) {
        // The no-argument Handler constructor ties delivery to the looper of the thread that
        // creates this object.
        super();
        this.activity = activity;
    }

    // -- Tasks --------------------------------------------------------------

    public final void schedule() {
        scheduled = true;
        sendEmptyMessageDelayed(0, 10);
    }

    // -- Messages -----------------------------------------------------------

    @Override
    public final void handleMessage(Message message) 
    {
        // Several schedule calls made before delivery lead to one update, because the remaining
        // queued messages are removed here.
        removeMessages(0);
        activity.runScheduledUpdate();
    }

}
// ---------------------------------------------------------------------------
