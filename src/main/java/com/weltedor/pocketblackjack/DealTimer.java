package com.weltedor.pocketblackjack;

import android.os.Handler;

/**
 * A handler kept by GameLayout for the table; no message is sent to it.
 */
public final class DealTimer extends Handler
{
	final GameLayout table;
	
	public DealTimer(GameLayout table)
	{
		this.table = table;
	}
}
