/*
 * Menu item handler that plays the touch sound if enabled, then opens WebActivity with a
 * top-to-bottom slide transition.
 */
package com.weltedor.pocketblackjack;

import android.content.Intent;
import android.view.View;

final class MoreAppsListener implements View.OnClickListener 
{
	final GameLayout table;
	
	MoreAppsListener(GameLayout table)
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
		Intent webActivity = new Intent(table.activity.getApplicationContext(), WebActivity.class);    	
		table.activity.startActivity(webActivity);   
		// Must come right after startActivity, since overridePendingTransition applies to the
		// transition just requested.
		table.activity.overridePendingTransition(R.anim.slidein_top2bottom, R.anim.slideout_top2bottom);
	}
}
