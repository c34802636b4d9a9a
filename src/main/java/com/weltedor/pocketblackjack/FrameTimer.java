/*
 * Handler that re-posts message 0 to itself every delay milliseconds while enabled and running.
 * Removing any pending message 0 first keeps only one tick queued at a time, and something must
 * send a first message to start the loop.
 */
package com.weltedor.pocketblackjack;

import android.os.Handler;
import android.os.Message;

//The frame timer used by the game.
public final class FrameTimer extends Handler {
    private int count = 0;
    private boolean running = true; 
    private GameView view;
    private boolean enabled;
    public long delay;
    
    public FrameTimer(GameView vw) {
    	this.view = vw;
        this.enabled = true;
        this.count = 1;
    }

    @Override
    public void handleMessage(Message msg) { 
    	if (enabled && running) {
            removeMessages(0);
        	this.sendMessageDelayed(obtainMessage(0), delay);
    	}
    }
}
