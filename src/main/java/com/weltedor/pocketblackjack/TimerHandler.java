/*
 * Handler that applies the game state's pendingMove to its buttons about 10 ms after
 * scheduleUpdate, on the handler's thread.
 */
package com.weltedor.pocketblackjack;

import android.os.Handler;
import android.os.Message;

public final class TimerHandler extends Handler
{
	final GameState owner;
	
	public boolean pending = false;
	
	public TimerHandler(GameState game)
	{
		this.owner = game;
	}

    public final void scheduleUpdate()
    {
        pending = true;
        sendEmptyMessageDelayed(0, 10);
    }

    @Override
    public final void handleMessage(Message msg)
    {
    	// Removing queued messages makes a quick burst of scheduleUpdate calls end in one
    	// setButtons call.
    	removeMessages(0);
        owner.setButtons(owner.pendingMove);
    }
}
