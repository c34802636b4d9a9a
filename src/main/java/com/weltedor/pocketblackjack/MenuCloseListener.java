package com.weltedor.pocketblackjack;

import android.view.View;

final class MenuCloseListener implements View.OnClickListener 
{
	final GameLayout table;
	
	MenuCloseListener(GameLayout table)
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
		// menuOpen is cleared so the menu button opens the menu again.
		table.menuPopup.dismiss();
		table.menuOpen = false;
	}
}
