package com.weltedor.pocketblackjack;

import android.view.View;

final class Skin1Listener implements View.OnClickListener 
{
	final GameLayout table;
	
	Skin1Listener(GameLayout table)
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
		// Sets table background 1, then closes the skin screen as SkinCloseListener does.
		table.setTileMode(1);
		table.skinPopup.dismiss();
		table.menuOpen = false;
	}
}
