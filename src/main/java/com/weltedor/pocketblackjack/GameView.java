/*
 * Draws the blackjack table on a SurfaceView and passes D-pad keys to the game state. attach
 * places the view in the parent layout. loadResources then sets up the paints, loads the card and
 * digit images, and creates the GameState, FrameTimer and DelayedActionHandler, which stay null
 * until then. The surface callbacks switch state between STOPPED and RUNNING, and drawFrame paints
 * only while RUNNING. Paint order is background, the three hands, the parked cards, text totals,
 * and finally the moving sprites from game.animations. GameState and the parent screen are read
 * through their public fields, so each frame shows whatever they hold at that moment.
 */
package com.weltedor.pocketblackjack;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.AbsoluteLayout;

import java.util.Iterator;

public final class GameView extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * state is RUNNING only between surfaceCreated and surfaceDestroyed. drawFrame checks it
     * first, so no canvas is locked while there is no surface.
     */
    static int STOPPED = 0;
    static int RUNNING = 1;
    /**
     * Indexed by card id. 0 to 51 are the faces, and JOKER_INDEX and BACK_INDEX are the last two
     * slots. Hand cardIds and sprite cardIndex values are used directly as indexes into this
     * array.
     */
    public Bitmap[] cardBitmaps;
    public Drawable[] digitDrawables;
    /**
     * Fixed 800 by 480 area. The background is stretched to it, and attach lays the view out at
     * the same size.
     */
    public Rect bounds;
    public Drawable background;
    public GameLayout screen;    
    public SurfaceHolder holder;    
    public GameState game;
    public DelayedActionHandler delayedActions;    
    public int speed;
    /**
     * The four paints are created empty here and only get their size, stroke and color in
     * loadResources.
     */
    protected final Paint textPaint;
    protected final Paint scorePaint;
    protected final Paint borderPaint;
    protected final Paint highlightPaint;
    public Resources resources;    
    public int delay;
    public FrameTimer timer;
    public boolean ready;
    public int state;

    /**
     * Only sets defaults and registers this view for surface callbacks. A usable view also needs
     * attach and then loadResources.
     */
    public GameView(Context context) {
        super(context);
	    this.ready = true;
        this.state = STOPPED;
        this.bounds = new Rect(0, 0, 800, 480);
        this.screen = null;
        this.game = null;
        this.textPaint = new Paint();
        this.scorePaint = new Paint();
        this.borderPaint = new Paint();
        this.highlightPaint = new Paint();
        this.timer = null;
        this.delayedActions = null;
        this.speed = 1;
        this.cardBitmaps = new Bitmap[Constants.BITMAP_COUNT];
        this.digitDrawables = new Drawable[10];
        this.holder = this.getHolder();
        this.holder.addCallback(this);    
        this.resources = context.getResources();
        this.setFocusable(true);
        this.setVisibility(VISIBLE);
    }
    
    @Override
    public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
        ; //Nothing to do here.
    }
    
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.state = RUNNING;    
    }
    
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        this.state = STOPPED;
    }

    //Draws the screen for a frame.
    public final void drawFrame() {
        // c stays null when nothing was locked, so the finally block posts only a canvas that was
        // actually obtained.
        Canvas c = null;
        // Frames requested before surfaceCreated or after surfaceDestroyed are dropped without
        // drawing.
        if (this.state == RUNNING) {
            try {
                try {
                    //SurfaceHolder.lockCanvas() may throw an exception,
                	//so we wrap it in a try-catch to recover and continue.
                    c = this.holder.lockCanvas(null);
                    // Any exception below, including from a null canvas when lockCanvas cannot
                    // lock the surface, skips the rest of the frame but still reaches the finally
                    // block.
                    synchronized (this.holder) {
                        // Draw order is the stacking order, so the background goes first and
                        // everything after lands on top of it.
                        this.background.draw(c);
                        // Draw each of the cards
                        int offset = this.game.hand1.getCardSpacing();
                        // Cards fill cardIds from index 0, with -1 marking empty slots, so the
                        // loop stops at the first -1. For six cards, getCardSpacing lowers 33
                        // until (6 - 1) * spacing + 86 is at most 240: the totals are 251, 246,
                        // 241, then 236 at a spacing of 30.
                        for(int i = 0; i < Constants.MAX_CARDS; i++) {
                            if (this.game.hand1.cardIds[i] >= 0) {
                                // x = left + i * spacing. With spacing 33, the third card (i = 2)
                                // starts 66 pixels right of the first.
                                c.drawBitmap(cardBitmaps[this.game.hand1.cardIds[i]], this.game.hand1.bounds.left + i * offset, this.game.hand1.bounds.top, null);
                            } else {
                                break;
                            }
                        }    
                        // The second hand uses its own spacing and position but is drawn the same
                        // way.
                        offset = this.game.hand2.getCardSpacing();
                        for(int i = 0; i < Constants.MAX_CARDS; i++) {
                            if (this.game.hand2.cardIds[i] >= 0) {
                                c.drawBitmap(cardBitmaps[this.game.hand2.cardIds[i]], this.game.hand2.bounds.left + i * offset, this.game.hand2.bounds.top, null);
                            } else {
                                break;
                            }
                        }    
                        // The dealer hand uses the same layout, but which face is shown depends on
                        // the turn flags below.
                        offset = this.game.dealerHand.getCardSpacing();
                        for(int i = 0; i < Constants.MAX_CARDS; i++) {
                            // Every filled dealer slot is drawn; only the bitmap chosen for it
                            // changes.
                            if (this.game.dealerHand.cardIds[i] >= 0) { 
                                if (!(this.game.dealerTurn || this.game.roundOver)) {
                                    //Before the dealer's turn or the end of the round,
                                    //only the first dealer card is shown face up.
                                    if (i == 0) {
                                        // Draw the dealers first card...
                                        c.drawBitmap(cardBitmaps[this.game.dealerHand.cardIds[i]], this.game.dealerHand.bounds.left + i * offset, this.game.dealerHand.bounds.top, null);
                                    } else {
                                        // Draw all other dealer cards face down.
                                        c.drawBitmap(cardBitmaps[Constants.BACK_INDEX], this.game.dealerHand.bounds.left + i * offset, this.game.dealerHand.bounds.top, null);
                                    }    
                                } else {
                                    // Once dealerTurn or roundOver is set, every dealer card is
                                    // shown face up.
                                    c.drawBitmap(cardBitmaps[this.game.dealerHand.cardIds[i]], this.game.dealerHand.bounds.left + i * offset, this.game.dealerHand.bounds.top, null);
                                }
                            } else {
                            	break;
                            }    
                        }
                        // pendingCard1 is -1 when no card is parked. Otherwise one card is drawn
                        // at hand1Rect, face up only while hand1Waiting is set.
                        if (this.game.pendingCard1 >= 0) {
                            if (this.game.hand1Waiting) {
                                c.drawBitmap(cardBitmaps[this.game.pendingCard1], this.game.hand1Rect.left, this.game.hand1Rect.top, null);
                            } else {
                                c.drawBitmap(cardBitmaps[Constants.BACK_INDEX], this.game.hand1Rect.left, this.game.hand1Rect.top, null);
                            }
                        }    
                        if (this.game.pendingCard2 >= 0) {
                            if (this.game.hand1Waiting) {
                                c.drawBitmap(cardBitmaps[this.game.pendingCard2], this.game.hand2Rect.left, this.game.hand2Rect.top,null);
                            } else {
                                c.drawBitmap(cardBitmaps[Constants.BACK_INDEX], this.game.hand2Rect.left, this.game.hand2Rect.top,null);
                            }
                        }    
                        // Draw the game totals (messages)
                        c.drawText(String.valueOf(this.screen.bankrollView.score), 660.0f, 78.0f, this.scorePaint);
                        // Labels are drawn every frame; an empty label draws nothing.
                        c.drawText(this.game.hand1.label, 355.0f, 397.0f, this.textPaint);
                        c.drawText(this.game.hand2.label, 185.0f, 352.0f, this.textPaint);
                        c.drawText(this.game.dealerHand.label, 355.0f, 22.0f, this.textPaint);
                        
                        // The bet and score for the first hand appear only while bet1 is positive.
                        // The bet's x position moves 12 pixels left for each extra digit: 7 at
                        // 334, 25 at 322, and 150 or 1000 at 310.
                        if (this.game.bet1 > 0) {
                            if (this.game.bet1 < 10) {
                                c.drawText(String.valueOf(this.game.bet1), 334.0f, 372.0f, this.textPaint);
                            } else if (this.game.bet1 < 100) {
                                c.drawText(String.valueOf(this.game.bet1), 322.0f, 372.0f, this.textPaint);
                            } else {
                                c.drawText(String.valueOf(this.game.bet1), 310.0f, 372.0f, this.textPaint);
                            }
                            
                            // The hand's own score is drawn only for values 1 to 99.
                            if (this.game.hand1.score > 0 && this.game.hand1.score < 100) {
                                // One digit is drawn at 334 and two at 322. Since this sits inside
                                // the bet check, a hand with no bet shows no score.
                                if (this.game.hand1.score < 10) {
                                    c.drawText(String.valueOf(this.game.hand1.score), 334.0f, 280.0f, this.textPaint);
                                } else {
                                    c.drawText(String.valueOf(this.game.hand1.score), 322.0f, 280.0f, this.textPaint);
                                }
                            }
                        }    
                        // The second hand follows the same rules at its own spots. The bet goes at
                        // 164, 152 or 140 and the score at 164 or 152, again only while bet2 is
                        // positive.
                        if (this.game.bet2 > 0) {
                            if (this.game.bet2 < 10) {
                                c.drawText(String.valueOf(this.game.bet2), 164.0f, 327.0f, this.textPaint);
                            } else if (this.game.bet2 < 100) {
                                c.drawText(String.valueOf(this.game.bet2), 152.0f, 327.0f, this.textPaint);
                            } else {
                                c.drawText(String.valueOf(this.game.bet2), 140.0f, 327.0f, this.textPaint);
                            }
                            
                            if (this.game.hand2.score > 0 && this.game.hand2.score < 100) {
                                if (this.game.hand2.score < 10) {
                                    c.drawText(String.valueOf(this.game.hand2.score), 164.0f, 235.0f, this.textPaint);
                                } else {
                                    c.drawText(String.valueOf(this.game.hand2.score), 152.0f, 235.0f, this.textPaint);
                                }
                            }
                        }
                        
                        // The dealer score is drawn only for 1 to 99: one digit at 327, two at 316.
                        if (this.game.dealerHand.score > 0 && this.game.dealerHand.score < 100) {
                            if (this.game.dealerHand.score < 10) {
                                c.drawText(String.valueOf(this.game.dealerHand.score), 327.0f, 48.0f, this.textPaint);
                            } else {
                                c.drawText(String.valueOf(this.game.dealerHand.score), 316.0f, 48.0f, this.textPaint);
                            }
                        }
                        // Sprites are drawn last, so cards in flight pass over the hands and the
                        // text.
                        this.drawCards(c);
                    }
                } catch (Exception e) { 
                    // Drawing errors are ignored for this frame.
                }
            } finally {
                // This runs even after a drawing exception, so a canvas that was locked is always
                // posted back.
                if (c != null) {
                	this.holder.unlockCanvasAndPost(c);   
                } 
            }
        }
    }

    //Draws all moving sprites to the canvas.
    private void drawCards(Canvas c) {
    	// Walks game.animations in list order, so later sprites paint over earlier ones. Positions
    	// are doubles cut down to whole pixels, and a face-down sprite shows the card back.
    	MovingSprite s;
    	Iterator it = game.animations.iterator();
    	while (it.hasNext()) {
			s = (MovingSprite)it.next();
            if (s.faceUp) {
            	c.drawBitmap(cardBitmaps[s.cardIndex],(int)s.posX,(int)s.posY,null);
            } else {
            	c.drawBitmap(cardBitmaps[Constants.BACK_INDEX],(int)s.posX,(int)s.posY,null);
            } 
		}         
    }

    //Attaches this view to the root layout of the parent screen.
    public final void attach(GameLayout parent) {
        // screen must be set before loadResources, which reads screen.soundOn, and before
        // drawFrame, which reads screen.bankrollView.
        this.screen = parent;
        // Absolute layout at 800 by 480 from the top-left corner, the same size as bounds.
        this.screen.rootLayout.addView(this, new AbsoluteLayout.LayoutParams(800, 480, 0, 0));
    }

    //Sets up the paints, loads all resources from the resource store
    //and creates the game state and handler objects.
     public final void loadResources() {
        // Must run after attach because it reads screen.soundOn. game, timer and delayedActions stay
        // null until this runs. Card bitmaps go suit by suit (spades, diamonds, hearts, clubs),
        // ranks 1 to 13, so index = suit * 13 + rank - 1; e.g. 22 = 13 + 10 - 1 is bj_d10.
        this.setFocusable(true);
        // Paint for labels, bets and hand scores: 24 px, white, anti-aliased.
        this.textPaint.setTextSize(24.0f);
        this.textPaint.setStrokeWidth(2.0f);
        this.textPaint.setAntiAlias(true);
        this.textPaint.setARGB(255, 255, 255, 255);
        // A larger 32 px white paint, used for the bankroll figure.
        this.scorePaint.setTextSize(32.0f);
        this.scorePaint.setStrokeWidth(2.0f);
        this.scorePaint.setAntiAlias(true);
        this.scorePaint.setARGB(255, 255, 255, 255);
        // Outline-only paints, gray and yellow, with no fill.
        this.borderPaint.setStrokeWidth(2.0f);
        this.borderPaint.setStyle(Paint.Style.STROKE);
        this.borderPaint.setARGB(255, 128, 128, 128);
        this.highlightPaint.setStrokeWidth(2.0f);
        this.highlightPaint.setStyle(Paint.Style.STROKE);
        this.highlightPaint.setARGB(255, 255, 255, 0);
        // The background is stretched to bounds, so it covers the full 800 by 480 area under
        // everything else.
        this.background = this.resources.getDrawable(R.drawable.bj_back_game1);
        this.background.setBounds(this.bounds);
        
        // Digit images are stored in order, so each index equals the digit it shows.
        this.digitDrawables[0] = resources.getDrawable(R.drawable.bj_digit0);
        this.digitDrawables[1] = resources.getDrawable(R.drawable.bj_digit1);
        this.digitDrawables[2] = resources.getDrawable(R.drawable.bj_digit2);
        this.digitDrawables[3] = resources.getDrawable(R.drawable.bj_digit3);
        this.digitDrawables[4] = resources.getDrawable(R.drawable.bj_digit4);
        this.digitDrawables[5] = resources.getDrawable(R.drawable.bj_digit5);
        this.digitDrawables[6] = resources.getDrawable(R.drawable.bj_digit6);
        this.digitDrawables[7] = resources.getDrawable(R.drawable.bj_digit7);
        this.digitDrawables[8] = resources.getDrawable(R.drawable.bj_digit8);
        this.digitDrawables[9] = resources.getDrawable(R.drawable.bj_digit9);
        
//      Spades
        this.cardBitmaps[0] = BitmapLoader.loadBitmap(resources, R.drawable.bj_s1);
        this.cardBitmaps[1] = BitmapLoader.loadBitmap(resources, R.drawable.bj_s2);
        this.cardBitmaps[2] = BitmapLoader.loadBitmap(resources, R.drawable.bj_s3);
        this.cardBitmaps[3] = BitmapLoader.loadBitmap(resources, R.drawable.bj_s4);
        this.cardBitmaps[4] = BitmapLoader.loadBitmap(resources, R.drawable.bj_s5);
        this.cardBitmaps[5] = BitmapLoader.loadBitmap(resources, R.drawable.bj_s6);
        this.cardBitmaps[6] = BitmapLoader.loadBitmap(resources, R.drawable.bj_s7);
        this.cardBitmaps[7] = BitmapLoader.loadBitmap(resources, R.drawable.bj_s8);
        this.cardBitmaps[8] = BitmapLoader.loadBitmap(resources, R.drawable.bj_s9);
        this.cardBitmaps[9] = BitmapLoader.loadBitmap(resources, R.drawable.bj_s10);
        this.cardBitmaps[10] = BitmapLoader.loadBitmap(resources, R.drawable.bj_s11);
        this.cardBitmaps[11] = BitmapLoader.loadBitmap(resources, R.drawable.bj_s12);
        this.cardBitmaps[12] = BitmapLoader.loadBitmap(resources, R.drawable.bj_s13);
//      Diamonds      
        this.cardBitmaps[13] = BitmapLoader.loadBitmap(resources, R.drawable.bj_d1);
        this.cardBitmaps[14] = BitmapLoader.loadBitmap(resources, R.drawable.bj_d2);
        this.cardBitmaps[15] = BitmapLoader.loadBitmap(resources, R.drawable.bj_d3);
        this.cardBitmaps[16] = BitmapLoader.loadBitmap(resources, R.drawable.bj_d4);
        this.cardBitmaps[17] = BitmapLoader.loadBitmap(resources, R.drawable.bj_d5);
        this.cardBitmaps[18] = BitmapLoader.loadBitmap(resources, R.drawable.bj_d6);
        this.cardBitmaps[19] = BitmapLoader.loadBitmap(resources, R.drawable.bj_d7);
        this.cardBitmaps[20] = BitmapLoader.loadBitmap(resources, R.drawable.bj_d8);
        this.cardBitmaps[21] = BitmapLoader.loadBitmap(resources, R.drawable.bj_d9);
        this.cardBitmaps[22] = BitmapLoader.loadBitmap(resources, R.drawable.bj_d10);
        this.cardBitmaps[23] = BitmapLoader.loadBitmap(resources, R.drawable.bj_d11);
        this.cardBitmaps[24] = BitmapLoader.loadBitmap(resources, R.drawable.bj_d12);
        this.cardBitmaps[25] = BitmapLoader.loadBitmap(resources, R.drawable.bj_d13);
//      Hearts        
        this.cardBitmaps[26] = BitmapLoader.loadBitmap(resources, R.drawable.bj_h1);
        this.cardBitmaps[27] = BitmapLoader.loadBitmap(resources, R.drawable.bj_h2);
        this.cardBitmaps[28] = BitmapLoader.loadBitmap(resources, R.drawable.bj_h3);
        this.cardBitmaps[29] = BitmapLoader.loadBitmap(resources, R.drawable.bj_h4);
        this.cardBitmaps[30] = BitmapLoader.loadBitmap(resources, R.drawable.bj_h5);
        this.cardBitmaps[31] = BitmapLoader.loadBitmap(resources, R.drawable.bj_h6);
        this.cardBitmaps[32] = BitmapLoader.loadBitmap(resources, R.drawable.bj_h7);
        this.cardBitmaps[33] = BitmapLoader.loadBitmap(resources, R.drawable.bj_h8);
        this.cardBitmaps[34] = BitmapLoader.loadBitmap(resources, R.drawable.bj_h9);
        this.cardBitmaps[35] = BitmapLoader.loadBitmap(resources, R.drawable.bj_h10);
        this.cardBitmaps[36] = BitmapLoader.loadBitmap(resources, R.drawable.bj_h11);
        this.cardBitmaps[37] = BitmapLoader.loadBitmap(resources, R.drawable.bj_h12);
        this.cardBitmaps[38] = BitmapLoader.loadBitmap(resources, R.drawable.bj_h13);
//      Clubs       
        this.cardBitmaps[39] = BitmapLoader.loadBitmap(resources, R.drawable.bj_c1);
        this.cardBitmaps[40] = BitmapLoader.loadBitmap(resources, R.drawable.bj_c2);
        this.cardBitmaps[41] = BitmapLoader.loadBitmap(resources, R.drawable.bj_c3);
        this.cardBitmaps[42] = BitmapLoader.loadBitmap(resources, R.drawable.bj_c4);
        this.cardBitmaps[43] = BitmapLoader.loadBitmap(resources, R.drawable.bj_c5);
        this.cardBitmaps[44] = BitmapLoader.loadBitmap(resources, R.drawable.bj_c6);
        this.cardBitmaps[45] = BitmapLoader.loadBitmap(resources, R.drawable.bj_c7);
        this.cardBitmaps[46] = BitmapLoader.loadBitmap(resources, R.drawable.bj_c8);
        this.cardBitmaps[47] = BitmapLoader.loadBitmap(resources, R.drawable.bj_c9);
        this.cardBitmaps[48] = BitmapLoader.loadBitmap(resources, R.drawable.bj_c10);
        this.cardBitmaps[49] = BitmapLoader.loadBitmap(resources, R.drawable.bj_c11);
        this.cardBitmaps[50] = BitmapLoader.loadBitmap(resources, R.drawable.bj_c12);
        this.cardBitmaps[51] = BitmapLoader.loadBitmap(resources, R.drawable.bj_c13);
//      Joker/BG
        this.cardBitmaps[Constants.JOKER_INDEX] = BitmapLoader.loadBitmap(resources, R.drawable.bj_cardjoker);
        // The joker and the back follow the 52 faces at 52 and 53. drawFrame and drawCards use the
        // back for every face-down card.
        this.cardBitmaps[Constants.BACK_INDEX] = BitmapLoader.loadBitmap(resources, R.drawable.bj_cardback);     

        this.delay = 20;
        // GameState is created only after all bitmaps are loaded and receives this view, as do the
        // timer and the delayed-action handler created next.
        this.game = new GameState(this);
        this.timer = new FrameTimer(this);
        this.delayedActions = new DelayedActionHandler(this);
        // The shuffle sound plays only when sound is on. SoundManager needs its context set before
        // play is called.
        if(screen.soundOn) {
        	SoundManager.play(SoundManager.SOUND_SHUFFLE);
        }        
    }    

     //Handles system key events.
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Each key acts only when its game flag is set. When both dealEnabled and hitEnabled are
        // set, one D-pad right press calls startRound and then hit. A key press before
        // loadResources throws, because game is still null.
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            if (this.game.dealEnabled) {
                this.game.startRound();
            }
        }    
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            if (this.game.dealEnabled) {
                this.game.startRound();
            }
            if (this.game.hitEnabled) {
            	this.game.hit();
            }
        }    
        // Stand, split and double down each fire only when their enabled flag is set. A key that
        // matches no branch changes nothing in the game.
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && game.stayEnabled) {
                this.game.stand();
        }    
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP && game.splitEnabled) {
                this.game.split();
        }    
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && game.doubleEnabled) {
                this.game.doubleDown();
        }    
        // The event always goes on to the superclass and its result is returned, so this method
        // never marks a key as consumed by itself.
        return super.onKeyDown(keyCode, event);
    }
  }
