package com.weltedor.pocketblackjack;

import android.os.Handler;
import android.os.Message;

/**
 * Started by GameState.endRound once every fourth round; any message shows the ad popup.
 */
public final class FlipTimer extends Handler
{
	final GameLayout table;
	
	public FlipTimer(GameLayout table)
	{
		this.table = table;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		table.showAd();
	}
}
