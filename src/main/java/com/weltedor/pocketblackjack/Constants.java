package com.weltedor.pocketblackjack;

public final class Constants {
    public static int BASE_WIDTH = 86;
    public static int BASE_HEIGHT = 116; 
    /**
     * Sizes Hand.cardIds; the drawing loops scan at most this many cards.
     */
    public static int MAX_CARDS = 15;
    /**
     * cardBitmaps is sized from this, so it must stay above BACK_INDEX.
     */
    public static int BITMAP_COUNT = 54;
    public static int JOKER_INDEX = 52;
    /**
     * The joker and the card back take the last two of the 54 bitmap slots.
     */
    public static int BACK_INDEX = 53;
    public static int SPLASH_DELAY = 1000;
    // Dealt cards land this many pixels below a player's spot and above the dealer's.
    public static int DEAL_OFFSET = 5;
    // Card speeds in pixels per frame (one frame every 10 ms): dealt from the deck, moved from its
    // parked spot into the hand, and drawn by the dealer.
    public static int SPEED_DEAL = 60;
    public static int SPEED_PLACE = 30;
    public static int SPEED_DRAW = 60;
    public static int MOVE_DISTANCE = 50;
    public static int SMALL_STEP = 10;
    public static int MEDIUM_STEP = 20;
    public static int VALUE_30 = 30;
    public static int VALUE_40 = 40;
    public static int VALUE_50 = 50;
    public static int VALUE_60 = 60;
    public static int VALUE_70 = 70;
    public static int VALUE_80 = 80;
    public static int VALUE_90 = 90;
    public static int SPEED_80 = 80;
    public static int SPEED_120 = 120;
    // Where a moving card goes (MovingSprite.target) and what its landing sets off
    // (MovingSprite.landingAction) in GameState.updateAnimations.
    public static int TARGET_HAND1 = 1;
    public static int TARGET_HAND2 = 2;
    public static int ACTION_3 = 3;
    public static int TARGET_DEALER = 4;
    public static int TARGET_PARKED1 = 5;
    public static int TARGET_PARKED2 = 6;
    public static int TARGET_DISCARD = 7;
    public static int LANDING_HAND1_DONE = 1;
    public static int LANDING_HAND2_DONE = 2;
    public static int LANDING_SCORE_HAND1 = 3;
    public static int LANDING_SCORE_HAND2 = 4;
    public static int RESULT_5 = 5;
    public static int LANDING_SCORE_DEALER = 6;
    //The default horizontal spacing between cards; hands with
    //many cards use a smaller spacing.
    public static int CARD_SPREAD = 33;
    public static int MAX_HANDS = 5;
    // Milliseconds from one dealt card to the next, and from one cleared card to the next.
    public static int DEAL_DELAY = 150;
    public static int CLEAR_DELAY = 100;
}
