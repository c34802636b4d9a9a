package com.weltedor.pocketblackjack;

import android.graphics.Rect;

//Contains the layout and cards from each of the players hands and the dealer.
public final class Hand {
    //A collection of card index identifiers.
    //-1: indicates no card.    
    public int[] cardIds;
    // Rectangular bounds for screen layout.    
    public Rect bounds;
    public boolean visible;
    public int score;
    //String display for the label text    
    public String label;
    //Secondary string caption for the hand.    
    public String caption;
    GameState game = null;
    
    /**
     * clear() fills cardIds with -1, so a new hand starts empty.
     */
    public Hand(GameState gm) {
        this.cardIds = new int[Constants.MAX_CARDS];
        this.game = gm;
        this.clear();
    }
    
    public final void clear() {
        this.label = "";
        this.caption = "";
        this.visible = true;
        this.score = 0;
        for (int i = 0; i < Constants.MAX_CARDS; i++) {
            this.cardIds[i] = -1;
        }    
    }
    
    //Returns the number of cards in this hand.
    public final int countCards() {
        int count = 0;
        for (int i = 0; i < Constants.MAX_CARDS; i++) {
            if (this.cardIds[i] != -1) {
                count++;
            }
        }    
        return count;
    }
    
    //Returns the appropriate card spacing for this hand.
    public final int getCardSpacing() {
        // Up to four cards use CARD_SPREAD. Beyond that the spacing shrinks until the spread fits
        // in 240 pixels: 6 cards at 33 give 5 * 33 + 86 = 251, and the loop stops at 30 (5 * 30 +
        // 86 = 236).
        int count = Constants.CARD_SPREAD;
        int totalCards = this.countCards();
        if (totalCards > 4) {
            while ((totalCards - 1) * count + Constants.BASE_WIDTH > 240) {
                count--;
            }
        }    
        return count;
    }
}
