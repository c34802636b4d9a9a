package com.weltedor.pocketblackjack;

import android.view.View;

final class VibrateToggleListener implements View.OnClickListener 
{
	final GameLayout table;
	
	VibrateToggleListener(GameLayout table)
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
		// The toggle shows its checked image while vibration is on.
		table.vibrateOn = !table.vibrateOn;
		table.vibrateToggle.setChecked(table.vibrateOn);
	}
}
