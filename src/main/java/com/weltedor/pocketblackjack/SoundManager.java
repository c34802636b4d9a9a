/*
 * Keeps one shared SoundPool and a list of its sample ids, all in static fields, so any code can
 * play a sound by its SOUND_* index. Samples are loaded in the same order as those constants, so a
 * list position equals its constant. release frees the pool, and the next play rebuilds it from
 * the saved context before playing.
 */
package com.weltedor.pocketblackjack;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.ArrayList;

public final class SoundManager {
    static ArrayList soundIds;
    static Context context;
    static int SOUND_DING = 0;
    static int SOUND_DEAL = 1;
    static int SOUND_COIN = 2;
    static int SOUND_COIN_OUT = 3;
    static int SOUND_LOSE = 4;
    static int SOUND_START = 5;
    static int SOUND_SHUFFLE = 6;
    static int SOUND_TOUCH = 7;
    static SoundPool soundPool = null;

    /**
     * Sets the static context that play() needs to rebuild the pool, so this must run once before
     * any play().
     */
    public SoundManager(Context ctx) {
    	this.context = ctx;
        soundIds = new ArrayList();
        // The first pool allows two sounds at once; a rebuilt pool allows five.
        soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
        soundIds.add(new Integer(soundPool.load(this.context, R.raw.bj_ding, 1)));
        soundIds.add(new Integer(soundPool.load(this.context, R.raw.bj_deal, 1)));
        soundIds.add(new Integer(soundPool.load(this.context, R.raw.bj_coin, 1)));
        soundIds.add(new Integer(soundPool.load(this.context, R.raw.bj_coinout, 1)));
        soundIds.add(new Integer(soundPool.load(this.context, R.raw.bj_lose, 1)));
        soundIds.add(new Integer(soundPool.load(this.context, R.raw.bj_start, 1)));
        soundIds.add(new Integer(soundPool.load(this.context, R.raw.bj_shuffling, 1)));
        soundIds.add(new Integer(soundPool.load(this.context, R.raw.bj_touch, 1)));
    } 

    public static void release() {
    	try {
    	   	// Any failure here, including a pool that is already null, is swallowed, so calling
    	   	// release again does nothing further.
    	   	soundPool.release();
    	   	soundPool = null;
    	} catch (Exception ex){
    		//Do nothing;
    	}

    } 

    public static void play(int id) {
    	if (soundPool == null) {
    		// The old ids belong to the released pool, so the list is cleared and refilled in the
    		// same order.
    		soundIds.clear();
    		try {
            soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
            soundIds.add(new Integer(soundPool.load(context, R.raw.bj_ding, 1)));
            soundIds.add(new Integer(soundPool.load(context, R.raw.bj_deal, 1)));
            soundIds.add(new Integer(soundPool.load(context, R.raw.bj_coin, 1)));
            soundIds.add(new Integer(soundPool.load(context, R.raw.bj_coinout, 1)));
            soundIds.add(new Integer(soundPool.load(context, R.raw.bj_lose, 1)));
            soundIds.add(new Integer(soundPool.load(context, R.raw.bj_start, 1)));
            soundIds.add(new Integer(soundPool.load(context, R.raw.bj_shuffling, 1)));
            soundIds.add(new Integer(soundPool.load(context, R.raw.bj_touch, 1)));
    		} catch (Exception ex) {
    			//Do nothing
    		}
    	}
    	
    	if (soundPool != null) {
            // Plays at full volume on both channels, priority 0, no loop, normal rate. Samples
            // loaded just now may not be ready yet, because SoundPool loads in the background.
            soundPool.play(((Integer) soundIds.get(id)).intValue(), 1.0f, 1.0f, 0, 0, 1.0f);
    	}
    } 

}
