/*
 * Skin menu item handler: plays the touch sound if enabled, dismisses the menu popup, clears
 * menuOpen and shows the skin popup in its place.
 */
package com.weltedor.pocketblackjack;

import android.view.View;

final class SkinMenuListener implements View.OnClickListener
{
	final GameLayout table;
	
	SkinMenuListener(GameLayout table)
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
		table.menuPopup.dismiss();
		table.menuOpen = false;
		table.showSkins();
	}
}
