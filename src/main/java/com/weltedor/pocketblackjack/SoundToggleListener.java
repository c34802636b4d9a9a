package com.weltedor.pocketblackjack;

import android.view.View;

final class SoundToggleListener implements View.OnClickListener 
{
	final GameLayout table;
	
	SoundToggleListener(GameLayout table)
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
		// The toggle shows its checked image while sound is on.
		table.soundOn = !table.soundOn;
		table.soundToggle.setChecked(table.soundOn);
	}
}
