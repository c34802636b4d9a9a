/*
 * Click handler for the 1 chip: plays the touch sound if enabled, makes the chip blink and sets
 * the game's bet to 1.
 */
package com.weltedor.pocketblackjack;

import android.view.View;

final class Bet1Listener implements View.OnClickListener
{
	final GameLayout table;
	
	Bet1Listener(GameLayout table)
	{
		this.table = table;
	}

	@Override
	public final void onClick(View v) 
	{
		if(table.soundOn)
		{
			SoundManager.play(SoundManager.SOUND_TOUCH);
		}
		// The four other chips are cleared first so the blink marks only the 1 chip; the bet goes
		// straight into the game state, then onBetChanged fires.
		table.chip5Button.setAnimation(null);
		table.chip10Button.setAnimation(null);
		table.chip50Button.setAnimation(null);
		table.chip100Button.setAnimation(null);
		table.chip1Button.startAnimation(table.blinkAnimation);
		table.gameBoard.game.betAmount = 1;
		table.activity.onBetChanged();
	}
}
