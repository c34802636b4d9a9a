/*
 * Hit button handler that passes the click directly to the game state's hit method.
 */
package com.weltedor.pocketblackjack;

import android.view.View;

final class HitListener implements View.OnClickListener
{
	final GameLayout table;
	
	HitListener(GameLayout table)
	{
		this.table = table;
	}

	@Override
	public final void onClick(View v) 
	{
		table.gameBoard.game.hit();
	}
}
