/*
 * Builds and runs the blackjack table screen: a fixed 800x480 AbsoluteLayout holding the chip,
 * action and menu buttons, plus popups for the menu, the skin chooser and a banner ad. The
 * constructor adds only the empty root, and initialize must then be called once with the activity
 * to restore saved settings, create the GameView, build every control and start loading the ad.
 * Each control gets one of the listener objects held in fields, and these read shared state back
 * from this class (soundOn, menuOpen, popups, chip buttons) and forward game moves to
 * gameBoard.game. Popups are placed using offsets recomputed from the current view size, so they
 * line up with the centered root.
 */
package com.weltedor.pocketblackjack;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public final class GameLayout extends LinearLayout implements AdListener
{
	/**
	 * Null until initialize runs; setTileMode and several listeners dereference it.
	 */
	public Blackjack activity = null;
	/**
	 * Created in initialize; listeners reach the game state through gameBoard.game.
	 */
	public GameView gameBoard = null;
	
	Context context;
	DisplayMetrics metrics;
	com.weltedor.common.ToggleButton soundToggle;
	
	com.weltedor.common.ToggleButton vibrateToggle;
	
	/**
	 * Last measured view size, refreshed only by updateOffsets, so it stays 0 until a popup is
	 * first shown.
	 */
	public int width;
	public int height;	
	
	AbsoluteLayout rootLayout;
	
	/**
	 * Default only; initialize overwrites it from the saved "SOUND" setting, and listeners check
	 * it before playing the touch sound.
	 */
	public boolean soundOn = true;
	
	public boolean vibrateOn = false;
	
	/**
	 * Background choice; 1 to 4 pick distinct images, and setTileMode draws any other value with
	 * the first image.
	 */
	public int tileMode = 0;

	/**
	 * Restored in initialize, which resets any value other than 1, 5, 10 or 50 to 100.
	 */
	public int betMoney = 100;
	public int bankMoney = 10000;

	/**
	 * Static, so a new SoundManager replaces the old one on every initialize.
	 */
	public static SoundManager soundPlayer;
	
	public static Vibrator vibrator = null;
	public com.weltedor.common.StateButton dealButton;
	
	public com.weltedor.common.StateButton hitButton;
	public com.weltedor.common.StateButton stayButton;
	public com.weltedor.common.StateButton splitButton;
	
	public com.weltedor.common.StateButton doubleButton;
	
	public com.weltedor.common.StateButton chip1Button;
	public com.weltedor.common.StateButton chip5Button;
	public com.weltedor.common.StateButton chip10Button;
	public com.weltedor.common.StateButton chip50Button;
	public com.weltedor.common.StateButton chip100Button;
	/**
	 * Loaded once in initialize; the same instance is started on the selected chip, and the chip
	 * listeners clear it from the others.
	 */
	Animation blinkAnimation;
	
	boolean ready = true;

	public com.weltedor.common.NumberView dealerScoreView;
	public com.weltedor.common.NumberView hand2ScoreView;
	public com.weltedor.common.NumberView bet2View;
	public com.weltedor.common.NumberView hand1ScoreView;
	public com.weltedor.common.NumberView bet1View;
	public com.weltedor.common.NumberView bankrollView;
	
	PopupWindow menuPopup;
	public AbsoluteLayout menuLayout;
	
	PopupWindow skinPopup;
	public AbsoluteLayout skinLayout;
	
	/**
	 * Top-left corner of the centered 800x480 area within this view; negative when the view is
	 * smaller than 800x480.
	 */
	int offsetX;
	int offsetY;
	
	public AbsoluteLayout adLayout;
	
	public PopupWindow adPopup;
	
	/**
	 * Chosen by screen density in initialize; showAd uses only whether adWidth exceeds 320 to pick
	 * the popup position.
	 */
	int adWidth;
	int adHeight;
	
	public FlipTimer flipTimer = new FlipTimer(this);
	
	public DealTimer dealTimer = new DealTimer(this);
	
	/**
	 * Set by onReceiveAd; showAd does nothing until it is true.
	 */
	public boolean adReady = false; 
	
	public int mode = 0;
	
	public AdView adView = null;
	
	/**
	 * Set by showMenu and checked by the menu button listener so a second tap does not show the
	 * popup again; the skin listeners clear it.
	 */
	public boolean menuOpen = false;
	
	public View.OnClickListener menuClickListener = new MenuOpenListener(this);
	
	public GameLayout(Context context)
	{
		super(context);

		this.context = context;
		
		// Keeps the fixed-size root centered, which is the placement the arithmetic in
		// updateOffsets assumes.
		this.setGravity(Gravity.CENTER);
		
		rootLayout = new AbsoluteLayout(context);
		
		// The root is always 800x480 at (0,0); every child below is positioned in these fixed
		// coordinates.
		AbsoluteLayout.LayoutParams rootParams = new AbsoluteLayout.LayoutParams(800, 480, 0, 0);
		this.addView(rootLayout, rootParams);
	}
	
	// Centers the fixed 800x480 layout inside the current view size.
	private void updateOffsets()
	{
		width = this.getWidth();
		height = this.getHeight();
		
		// Example: an 854x480 view gives offsetX = (854-800)/2 = 27 and offsetY = 0; integer
		// division drops an odd remainder pixel.
		offsetX = (width-800)/2;
		offsetY = (height-480)/2;
	}
	
	// Ad callback: the ad may be shown from now on.
	@Override
	public final void onReceiveAd(Ad ad) 
	{
		adReady = true;
	}
	
	/**
	 * Needs initialize to have set gameBoard and activity first. Picks the drawable for the mode,
	 * bounds it to the table size, redraws the board and then reports the change to the activity.
	 */
	public final void setTileMode(int tileMode)
	{
		if(tileMode == 1) {
			gameBoard.background = gameBoard.getResources().getDrawable(R.drawable.bj_back_game1);
		} else if(tileMode == 2) {
			gameBoard.background = gameBoard.getResources().getDrawable(R.drawable.bj_back_game2);
		} else if(tileMode == 3) {
			gameBoard.background = gameBoard.getResources().getDrawable(R.drawable.bj_back_game3);
		} else if(tileMode == 4) {
			gameBoard.background = gameBoard.getResources().getDrawable(R.drawable.bj_back_game4);
		} else {
			gameBoard.background = gameBoard.getResources().getDrawable(R.drawable.bj_back_game1);
		}
		// A freshly loaded drawable has empty bounds and would draw nothing, so the bounds are set
		// before the redraw.
		gameBoard.background.setBounds(0, 0, 800, 480);
		
		gameBoard.drawFrame();
		
		// The raw argument is stored even when it fell back to the first image, e.g. 7 is kept as
		// 7.
		this.tileMode = tileMode;
		activity.onTileModeChanged();
	}
	
	/**
	 * One-time setup that must run before any listener fires: binds the activity, restores saved
	 * settings, creates the board and every control, then requests an ad.
	 */
	public final void initialize(Blackjack activity)
	{
		this.activity = activity;
		soundPlayer = new SoundManager(this.getContext());
		
		vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		
		SharedPreferences data;
		
        // Missing keys take the defaults shown, so a first run starts with sound on, vibration
        // off, tile 1, bet 100 and bank 10000.
        data = activity.getSharedPreferences(com.weltedor.common.Config.PREFS_NAME, Context.MODE_PRIVATE);
        soundOn = data.getBoolean("SOUND", true);
        vibrateOn = data.getBoolean("VIBRATION", false);
        tileMode = data.getInt("TILE_MODE", 1);
        betMoney = data.getInt("BET_MONEY", 100);
        bankMoney = data.getInt("BANK_MOMEY", 10000);
        
        // The board is attached and registered on the activity before any control exists, because
        // the listeners reach the game only through gameBoard.
        gameBoard = new GameView(this.getContext());
		gameBoard.attach(this);
		this.activity.gameView = gameBoard;
		
		Context context = this.getContext();
		
		// Score views show 2 digits, bet views 3 and the bankroll 6; all start at 0.
		dealerScoreView = new com.weltedor.common.NumberView(context);
		dealerScoreView.digits = 2;
		dealerScoreView.setValue(0);
		
		hand2ScoreView = new com.weltedor.common.NumberView(context);
		hand2ScoreView.digits = 2;
		hand2ScoreView.setValue(0);
		
		bet2View = new com.weltedor.common.NumberView(context);
		bet2View.digits = 3;
		bet2View.setValue(0);
		
		hand1ScoreView = new com.weltedor.common.NumberView(context);
		hand1ScoreView.digits = 2;
		hand1ScoreView.setValue(0);
		
		bet1View = new com.weltedor.common.NumberView(context);
		bet1View.digits = 3;
		bet1View.setValue(0);
		
		bankrollView = new com.weltedor.common.NumberView(context);
		bankrollView.digits = 6;
		bankrollView.setValue(0);
		
		// Chips are stacked down the left edge at x=45, 58 px apart, from the 100 chip at y=10 to
		// the 1 chip at y=242.
		chip100Button = new com.weltedor.common.StateButton(context);
		chip100Button.setImages(R.drawable.bj_chip100, R.drawable.bj_chip100c);
		chip100Button.setOnClickListener(bet100Listener);
		rootLayout.addView(chip100Button, new AbsoluteLayout.LayoutParams(62, 58, 45, 10));
		
		chip50Button = new com.weltedor.common.StateButton(context);
		chip50Button.setImages(R.drawable.bj_chip50, R.drawable.bj_chip50c);
		chip50Button.setOnClickListener(bet50Listener);
		rootLayout.addView(chip50Button, new AbsoluteLayout.LayoutParams(62, 58, 45, 68));
		
		chip10Button = new com.weltedor.common.StateButton(context);
		chip10Button.setImages(R.drawable.bj_chip10, R.drawable.bj_chip10c);
		chip10Button.setOnClickListener(bet10Listener);
		rootLayout.addView(chip10Button, new AbsoluteLayout.LayoutParams(62, 58, 45, 126));
		
		chip5Button = new com.weltedor.common.StateButton(context);
		chip5Button.setImages(R.drawable.bj_chip5, R.drawable.bj_chip5c);
		chip5Button.setOnClickListener(bet5Listener);	
		rootLayout.addView(chip5Button, new AbsoluteLayout.LayoutParams(62, 58, 45, 184));
		
		chip1Button = new com.weltedor.common.StateButton(context);
		chip1Button.setImages(R.drawable.bj_chip1, R.drawable.bj_chip1c);
		chip1Button.setOnClickListener(bet1Listener);	
		rootLayout.addView(chip1Button, new AbsoluteLayout.LayoutParams(62, 58, 45, 242));
		
		// Action buttons sit along the bottom at y = 480-105 = 375; of these, only deal starts in
		// its enabled state.
		splitButton = new com.weltedor.common.StateButton(context);
		splitButton.setImages(R.drawable.bj_but_split, R.drawable.bj_but_splitc, R.drawable.bj_but_splitd);
		rootLayout.addView(splitButton, new AbsoluteLayout.LayoutParams(95, 107, 110, 480-105));
		splitButton.setEnabledState(false);
		splitButton.setOnClickListener(splitListener);
		
		doubleButton = new com.weltedor.common.StateButton(context);
		doubleButton.setImages(R.drawable.bj_but_double, R.drawable.bj_but_doublec, R.drawable.bj_but_doubled);
		rootLayout.addView(doubleButton, new AbsoluteLayout.LayoutParams(95, 107, 210, 480-105));
		doubleButton.setEnabledState(false);
		doubleButton.setOnClickListener(doubleListener);
		
		dealButton = new com.weltedor.common.StateButton(context);
		dealButton.setImages(R.drawable.bj_but_deal, R.drawable.bj_but_dealc, R.drawable.bj_but_deald);
		rootLayout.addView(dealButton, new AbsoluteLayout.LayoutParams(95, 107, 500, 480-105));
		dealButton.setEnabledState(true);
		dealButton.setOnClickListener(dealListener);
		
		hitButton = new com.weltedor.common.StateButton(context);
		hitButton.setImages(R.drawable.bj_but_hit, R.drawable.bj_but_hitc, R.drawable.bj_but_hitd);
		rootLayout.addView(hitButton, new AbsoluteLayout.LayoutParams(95, 107, 597, 480-105));
		hitButton.setEnabledState(false);
		hitButton.setOnClickListener(hitListener);
		
		stayButton = new com.weltedor.common.StateButton(context);
		stayButton.setImages(R.drawable.bj_but_stay, R.drawable.bj_but_stayc, R.drawable.bj_but_stayd);
		rootLayout.addView(stayButton, new AbsoluteLayout.LayoutParams(95, 107, 694, 480-105));
		stayButton.setEnabledState(false);
		stayButton.setOnClickListener(stayListener);
		
		// Reused for the controls that need no field of their own.
		com.weltedor.common.StateButton components;
		
		components = new com.weltedor.common.StateButton(context);
		components.setImages(R.drawable.bj_but_menu, R.drawable.bj_but_menuc, R.drawable.bj_but_menu);
		rootLayout.addView(components, new AbsoluteLayout.LayoutParams(95, 107, 10, 375));
		components.setOnClickListener(menuClickListener);
		
		// The menu holds close, sound, vibration, skin, more-apps and exit items on one
		// background.
		menuLayout = new AbsoluteLayout(context);
		menuLayout.setBackgroundResource(R.drawable.bj_back_menu);
		
		components = new com.weltedor.common.StateButton(context);
		components.setImages(R.drawable.bj_menu_close, R.drawable.bj_menu_closec);
		components.setOnClickListener(menuCloseListener);
		menuLayout.addView(components, new AbsoluteLayout.LayoutParams(72, 72, 800-186, 32));
		
		soundToggle = new com.weltedor.common.ToggleButton(context);
		soundToggle.setImages(R.drawable.bj_menu_sound, R.drawable.bj_menu_soundc, R.drawable.bj_menu_sounds);
		soundToggle.setOnClickListener(soundToggleListener);
		menuLayout.addView(soundToggle, new AbsoluteLayout.LayoutParams(370, 70, 200, 85));
		
		vibrateToggle = new com.weltedor.common.ToggleButton(context);
		vibrateToggle.setImages(R.drawable.bj_menu_vib, R.drawable.bj_menu_vibc, R.drawable.bj_menu_vibs);
		vibrateToggle.setOnClickListener(vibrateToggleListener);
		menuLayout.addView(vibrateToggle, new AbsoluteLayout.LayoutParams(370, 70, 200, 150));
		
		components = new com.weltedor.common.StateButton(context);
		components.setImages(R.drawable.bj_menu_skin, R.drawable.bj_menu_skinc);
		components.setOnClickListener(skinMenuListener);
		menuLayout.addView(components, new AbsoluteLayout.LayoutParams(370, 70, 198, 215));
		
		components = new com.weltedor.common.StateButton(context);
		components.setImages(R.drawable.bj_moreapps, R.drawable.bj_moreappsc);
		components.setOnClickListener(moreAppsListener);
		menuLayout.addView(components, new AbsoluteLayout.LayoutParams(370, 70, 198, 280));
		
		components = new com.weltedor.common.StateButton(context);
		components.setImages(R.drawable.bj_menu_exit, R.drawable.bj_menu_exitc);
		components.setOnClickListener(exitListener);
		menuLayout.addView(components, new AbsoluteLayout.LayoutParams(370, 70, 200, 345));
		
		// Covers the whole table area; the last argument makes the popup non-focusable.
		menuPopup = new PopupWindow(menuLayout, 800, 480, false);
		menuPopup.setAnimationStyle(android.R.style.Animation_Translucent);		
		
		// Skin chooser: a close button plus four skin images in a 2x2 grid.
		skinLayout = new AbsoluteLayout(context);
		skinLayout.setBackgroundResource(R.drawable.bj_back_menu);
		
		components = new com.weltedor.common.StateButton(context);
		components.setImages(R.drawable.bj_menu_close, R.drawable.bj_menu_closec);
		components.setOnClickListener(this.skinCloseListener);
		skinLayout.addView(components, new AbsoluteLayout.LayoutParams(72, 72, 800-186, 32));
		
		components = new com.weltedor.common.StateButton(context);
		components.setImages(R.drawable.bj_skin1, R.drawable.bj_skin1);
		components.setOnClickListener(skin1Listener);
		skinLayout.addView(components, new AbsoluteLayout.LayoutParams(200, 120, 193, 125));
		
		components = new com.weltedor.common.StateButton(context);
		components.setImages(R.drawable.bj_skin2, R.drawable.bj_skin2);
		components.setOnClickListener(skin2Listener);
		skinLayout.addView(components, new AbsoluteLayout.LayoutParams(200, 120, 405, 125));
		
		components = new com.weltedor.common.StateButton(context);
		components.setImages(R.drawable.bj_skin3, R.drawable.bj_skin3);
		components.setOnClickListener(skin3Listener);
		skinLayout.addView(components, new AbsoluteLayout.LayoutParams(200, 120, 188, 255));
		
		components = new com.weltedor.common.StateButton(context);
		components.setImages(R.drawable.bj_skin4, R.drawable.bj_skin4);
		components.setOnClickListener(skin4Listener);
		skinLayout.addView(components, new AbsoluteLayout.LayoutParams(200, 120, 405, 255));
				
		skinPopup = new PopupWindow(skinLayout, 800, 480, false);
		skinPopup.setAnimationStyle(android.R.style.Animation_Translucent);				
		
		blinkAnimation = AnimationUtils.loadAnimation(context, R.anim.a_rotate);
		// The toggles mirror the settings just restored, so the menu opens showing the saved
		// state.
		soundToggle.setChecked(soundOn);
		vibrateToggle.setChecked(vibrateOn);
        
        // Restores the blinking chip from the saved bet; any other saved value, e.g. 25, is reset
        // to 100 and the 100 chip blinks.
        if(betMoney == 1) {
            chip1Button.startAnimation(blinkAnimation);
    	} else if(betMoney == 5) {
    		chip5Button.startAnimation(blinkAnimation);
    	} else if(betMoney == 10) {
    		chip10Button.startAnimation(blinkAnimation);
    	} else if(betMoney == 50) {
    		chip50Button.startAnimation(blinkAnimation);
    	} else {
    		betMoney = 100;
    		chip100Button.startAnimation(blinkAnimation);
    	}
		
		// Board resources are loaded before setTileMode, which redraws the board.
		gameBoard.loadResources();
	    setTileMode(tileMode);
	    
	    metrics = getResources().getDisplayMetrics();
	    // Screens of high density (240 dpi) and above get 480x75, others 320x50.
	    if(metrics.densityDpi >= DisplayMetrics.DENSITY_HIGH) {
	    	adWidth = 480;
		    adHeight = 75;
	    } else {
	    	adWidth = 320;
		    adHeight = 50;
	    }
	   
	    adLayout = new AbsoluteLayout(this.context);
	    adLayout.setBackgroundColor(Color.TRANSPARENT);
	    
	    adPopup = new PopupWindow(adLayout, 480, 75, false);
	    adPopup.setAnimationStyle(android.R.style.Animation_Translucent);
	    
	    // Loading starts at once; onReceiveAd sets adReady when an ad arrives.
	    adView = new AdView(activity, AdSize.BANNER, "YOUR_AD_UNIT_ID");
	    adView.setBackgroundColor(Color.TRANSPARENT);
	    adView.setAdListener(this);
		adView.loadAd(new AdRequest());
		
	    // The ad view takes its own size at the popup's top left.
	    adLayout.addView(adView, new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT,
	    		AbsoluteLayout.LayoutParams.WRAP_CONTENT, 0, 0));
	}
	
	/**
	 * Shows the ad popup over the centered table once an ad has arrived, otherwise does nothing.
	 * Example: with adWidth 480 and a view of exactly 800x480, the popup lands at (160, 160); with
	 * 320 it lands at (240, 170).
	 */
	public final void showAd()
	{
		if(adReady && adView != null)
		{
			updateOffsets();
			
			if(adWidth > 320)
			{
				adPopup.showAtLocation(this, Gravity.NO_GRAVITY, offsetX+160, offsetY+160);
			}
			else
			{
				adPopup.showAtLocation(this, Gravity.NO_GRAVITY, offsetX+240, offsetY+170);
			}
			adPopup.update();
		}
	}
	
	/**
	 * Dismisses only when the popup is showing, so a call with no ad on screen does nothing;
	 * adPopup exists only after initialize.
	 */
	public final void hideAd()
	{
		if(adPopup.isShowing()) 
		{
			adPopup.dismiss();
		}
	}
	
	/**
	 * menuOpen is set before the popup appears; placing the popup at the offsets makes it cover
	 * the table area exactly.
	 */
	public final void showMenu()
	{
		menuOpen = true;
		updateOffsets();
		
		menuPopup.showAtLocation(this, Gravity.NO_GRAVITY, offsetX, offsetY);
		menuPopup.update();
	}
	
	/**
	 * Uses the same centered placement as the menu but does not change menuOpen.
	 */
	public final void showSkins()
	{
		updateOffsets();
		
		skinPopup.showAtLocation(this, Gravity.NO_GRAVITY, offsetX, offsetY);
		skinPopup.update();
	}
	
	/**
	 * Though declared after the constructor, these are field initializers and are assigned before
	 * the constructor body runs, so initialize can hand them to the buttons.
	 */
	public View.OnClickListener skinCloseListener = new SkinCloseListener(this);
	public View.OnClickListener skin1Listener = new Skin1Listener(this);
	public View.OnClickListener skin2Listener = new Skin2Listener(this);
	public View.OnClickListener skin3Listener = new Skin3Listener(this);
	public View.OnClickListener skin4Listener = new Skin4Listener(this);
	
	public View.OnClickListener menuCloseListener = new MenuCloseListener(this);
	public View.OnClickListener soundToggleListener = new SoundToggleListener(this);
	public View.OnClickListener vibrateToggleListener = new VibrateToggleListener(this);
	public View.OnClickListener skinMenuListener = new SkinMenuListener(this);
	public View.OnClickListener moreAppsListener = new MoreAppsListener(this);
	
	public View.OnClickListener exitListener = new ExitListener(this);
	
	public View.OnClickListener bet100Listener = new Bet100Listener(this);
	public View.OnClickListener bet50Listener = new Bet50Listener(this);
	public View.OnClickListener bet10Listener = new Bet10Listener(this);
	public View.OnClickListener bet5Listener = new Bet5Listener(this);
	public View.OnClickListener bet1Listener = new Bet1Listener(this);
	
	public View.OnClickListener dealListener = new DealListener(this);
	public View.OnClickListener hitListener = new HitListener(this);
	public View.OnClickListener stayListener = new StayListener(this);
	public View.OnClickListener splitListener = new SplitListener(this);
	public View.OnClickListener doubleListener = new DoubleListener(this);
	
	/**
	 * A 30 ms buzz only when vibration is on; vibrator is set in initialize.
	 */
	public final void vibrate()
	{
		if(this.vibrateOn)
		{
			vibrator.vibrate(30);
		}
	}
}
