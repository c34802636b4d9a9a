/*
 * Exit menu item handler: plays the touch sound when sound is on, then asks the activity to exit
 * the game.
 */
package com.weltedor.pocketblackjack;

import android.view.View;

final class ExitListener implements View.OnClickListener
{
	final GameLayout table;
	
	ExitListener(GameLayout table)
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
		table.activity.exitGame();
	}
}
