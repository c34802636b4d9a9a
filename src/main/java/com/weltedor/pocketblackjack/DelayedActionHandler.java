package com.weltedor.pocketblackjack;

import android.os.Handler;
import android.os.Message;

public final class DelayedActionHandler extends Handler
{
    public int value;
    public GameView owner;

    public DelayedActionHandler(GameView gameBoard)
    {
        owner = gameBoard;
    }

    /**
     * Only the latest value survives: any pending message is removed first, so handleCommand runs
     * once, after timeoutMillis.
     */
    public final void scheduleValue(int i, long timeoutMillis)
    {
        value = i;
        removeMessages(0);
        sendMessageDelayed(obtainMessage(0), timeoutMillis);
    }

    @Override
    public final void handleMessage(Message msg)
    {
    	removeMessages(0);
        owner.game.handleCommand(value);
    }
}
