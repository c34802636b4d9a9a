/*
 * Menu button handler that opens the menu popup only when menuOpen shows it is not already open.
 */
package com.weltedor.pocketblackjack;

import android.view.View;

final class MenuOpenListener implements View.OnClickListener 
{
	final GameLayout table;
	
	MenuOpenListener(GameLayout table)
	{
		this.table = table;
	}

	@Override
	public final void onClick(View v) 
	{
		if(!table.menuOpen) 
		{
			table.showMenu();
		}
	}
}
