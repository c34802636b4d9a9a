/*
 * Deal button handler: dismisses the ad popup if it is showing, then asks the game state to start
 * a new round.
 */
package com.weltedor.pocketblackjack;

import android.view.View;

final class DealListener implements View.OnClickListener
{
	final GameLayout table;
	
	DealListener(GameLayout table)
	{
		this.table = table;
	}

	@Override
	public final void onClick(View v) 
	{
		table.hideAd();
		table.gameBoard.game.startRound();
	}
}
