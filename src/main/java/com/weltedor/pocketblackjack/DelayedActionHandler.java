package com.weltedor.pocketblackjack;

import android.os.Handler;
import android.os.Message;

public final class DelayedActionHandler extends Handler
{
    public int command;
    public GameView owner;

    public DelayedActionHandler(GameView gameBoard)
    {
        owner = gameBoard;
    }

    /**
     * Only the latest command survives: any pending message is removed first, so handleCommand
     * runs once, after delayMillis.
     */
    public final void scheduleCommand(int command, long delayMillis)
    {
        this.command = command;
        removeMessages(0);
        sendMessageDelayed(obtainMessage(0), delayMillis);
    }

    @Override
    public final void handleMessage(Message msg)
    {
    	removeMessages(0);
        owner.game.handleCommand(command);
    }
}
