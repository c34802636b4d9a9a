/*
 * Close button of the skin popup: plays the touch sound if enabled, dismisses the popup and clears
 * menuOpen.
 */
package com.weltedor.pocketblackjack;

import android.view.View;

final class SkinCloseListener implements View.OnClickListener 
{
	final GameLayout table;
	
	SkinCloseListener(GameLayout table)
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
		table.skinPopup.dismiss();
		table.menuOpen = false;
	}
}
