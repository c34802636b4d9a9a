/*
 * Click handler for the 10 chip: plays the touch sound if enabled, marks the chip with the blink
 * animation and sets the bet to 10.
 */
package com.weltedor.pocketblackjack;

import android.view.View;

final class Bet10Listener implements View.OnClickListener
{
	final GameLayout table;
	
	Bet10Listener(GameLayout table)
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
		// Clearing the other chips before starting this one leaves the 10 chip as the only one
		// blinking; the activity is told afterwards through onBetChanged.
		table.chip1Button.setAnimation(null);
		table.chip5Button.setAnimation(null);
		table.chip50Button.setAnimation(null);
		table.chip100Button.setAnimation(null);
		table.chip10Button.startAnimation(table.blinkAnimation);
		table.gameBoard.game.betAmount = 10;
		table.activity.onBetChanged();
	}
}
