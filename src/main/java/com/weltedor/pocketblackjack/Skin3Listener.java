package com.weltedor.pocketblackjack;

import android.view.View;

final class Skin3Listener implements View.OnClickListener 
{
	final GameLayout table;
	
	Skin3Listener(GameLayout table)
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
		// Sets table background 3, then closes the skin screen as SkinCloseListener does.
		table.setTileMode(3);
		table.skinPopup.dismiss();
		table.menuOpen = false;
	}
}
