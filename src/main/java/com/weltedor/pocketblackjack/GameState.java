/*
 * Runs a blackjack round as a chain of numbered commands. The public actions (startRound, hit,
 * stand, split, doubleDown) and sprite landings queue commands through host.delayedActions.
 * handleCommand draws from deck and starts MovingSprite animations. updateAnimations moves those
 * sprites on each call. When a sprite lands, it stores the card in a hand, parks it in
 * pendingCard1 or pendingCard2, or scores a hand, and that step queues the next command, settles
 * or ends the round. All of these share the hands' card arrays, the parked cards, the stakes, the
 * bankroll and the button flags. host must be set before any command runs.
 */
package com.weltedor.pocketblackjack;

import android.graphics.Rect;

import java.util.ArrayList;

import static com.weltedor.pocketblackjack.Constants.*;

/**
 * Round state for one player hand, which may split into two, plus the dealer. Each Hand's score
 * is its total, where 100 marks a two-card 21 and 0 a bust or empty hand. Money sits in bet1,
 * bet2 and bankroll.
 */
public final class GameState {

    // -- Константы ----------------------------------------------------------
	
    public static int STATE_IDLE    = 0;
    /**
     * The two player states mark which hand is being played. STATE_DEALER is set while the
     * dealer's hand is evaluated, when play passes to the dealer, and when a single unsplit hand
     * busts.
     */
    public static int STATE_PLAYER1 = 1;
    public static int STATE_PLAYER2 = 2;
    public static int STATE_DEALER  = 10;

    // -- Fields -------------------------------------------------------------

    public boolean roundOver = true;
    /**
     * Set by doubleDown and cleared by stand and resetHand. While it is set, the next scored card
     * ends the hand through stand, so a doubled hand takes one card.
     */
    public boolean doubled;
    public boolean dealerTurn;
    /**
     * Set when a sprite carrying a done landing action lands. Cleared when the parked card moves
     * into its hand in commands 21 and 22.
     */
    public boolean hand1Done, hand2Done;
    public boolean hand1Waiting, hand2Waiting;
    /**
     * True while startRound clears the table. False again once dealing starts and whenever the
     * round ends.
     */
    public boolean bettingOpen;
    /**
     * Set by split and cleared by resetHand. It makes stand pass from hand one to hand two. It
     * also lets a parked card join hand one while that hand holds a single card, as it does right
     * after a split.
     */
    public boolean splitActive;

    // -- Ссылка на класс игры, где код используется
	
    public GameView host = null;

    // ----- Core components

    public boolean dealing = false;
	
    /**
     * Source of card ids 0 to 51. draw refills the deck to 52 ids whenever fewer than 20 remain
     * after a card is removed.
     */
    public Deck deck = null;
    
    /**
     * A card id maps to a rank by id % 13 + 1. Rank 1 is an ace, counted as 11 or 1, and ranks 11
     * to 13 count 10. For example, id 25 is rank 13 and counts 10.
     */
    public Hand hand1 = null, 
		    	hand2 = null, 
		    	dealerHand = null;

    // ----- Current animation
    
    public ArrayList animations = new ArrayList();
    /**
     * Loop cursor shared by both loops of updateAnimations. It holds the sprite being processed
     * and is set to null when a finished sprite is removed.
     */
    public MovingSprite currentAnimation;
 
    // ----- Current state
    
    public int state = GameState.STATE_IDLE;
	
    /**
     * The last move passed to setPendingMove. stepTimer is asked for an update each time it is
     * set.
     */
    int pendingMove;
    /**
     * 0 while hand one is played and 1 for hand two after a split. Commands 20 and 25 read it to
     * pick the parking spot, and doubleDown reads it to pick which stake grows.
     */
    public int handIndex;
    /**
     * Counts sprites that have landed on the discard pile. Only initialize resets it.
     */
    public int cardsDealt;
    
    /**
     * Id of a card parked beside hand one (or hand two), waiting for command 21 (or 22) to move it
     * into the hand. -1 when nothing is parked.
     */
    public int pendingCard1;
    public int pendingCard2;

    // ----- Current screen state

    public boolean hitEnabled;
    /**
     * Button flags that setButtons pushes to the screen. The landing code also sets some of them
     * directly, for example doubleEnabled on a total of 9 to 11.
     */
    public boolean dealEnabled = true;
    public boolean stayEnabled;
    public boolean doubleEnabled;
    public boolean splitEnabled;

	// ------ Размеры и позиции 
    
    public Rect hand1Area = new Rect(350, 255, 500, 379);
    public Rect hand2Area = new Rect(180, 210, 330, 334);
    public Rect dealerArea = new Rect(350, 26, 500, 149);
    public Rect hand1Rect, hand2Rect, deckRect, discardRect;
    
    /**
     * Receives scheduleUpdate from setPendingMove each time a move is requested.
     */
    public TimerHandler stepTimer = new TimerHandler(this);
    
    // ----- Betting state

    public int chipStep = 5;
    /**
     * Used by the no-host constructor. The host constructor replaces this value and betAmount with
     * the screen's values.
     */
    public int bankroll = 10000;
    public int lastPayout = 0;
    public int betAmount = 100;
    /**
     * Stakes on hands one and two, already taken from bankroll when placed. After settling, each
     * holds the amount credited back (for example 250 for a 100 stake with a blackjack) until
     * startRound zeroes them.
     */
    public int bet1 = 0, bet2 = 0;

    // -- Construction -------------------------------------------------------

    public GameState() {
        // Without a host, initialize only builds the deck, the hands and the rectangles, and skips
        // the screen updates.
        initialize();
    }

    /**
     * Starting bankroll and stake come from the screen. host must be set before initialize, which
     * writes to host.screen number views when there is a host.
     */
    public GameState(GameView host) {
        this.host = host;
        this.bankroll = host.screen.bankMoney;
        this.betAmount = host.screen.betMoney;
        initialize();
    }

    // -- Command/button helpers ---------------------------------------------

    private void scheduleCommand(int command, int delay) {
        // Hands the command and its delay to the host's delayed actions. The numbers passed here
        // match the cases in handleCommand.
        host.delayedActions.scheduleCommand(command, delay);
    }

    /**
     * Each call overwrites pendingMove. On a pair, updateAnimations calls setPendingMove(2) and
     * then setPendingMove(-1), which leaves -1.
     */
    private void setPendingMove(int move) {
        pendingMove = move;
        stepTimer.scheduleUpdate();
    }

    // -- Initialization -----------------------------------------------------

    private void initialize() {
        // A fresh deck fills itself with the 52 ids in its constructor, and each hand is new.
        deck = new Deck(this);
        hand1 = new Hand(this);
        hand2 = new Hand(this);
        dealerHand = new Hand(this);
        
        // In this class only the left and top of the deck and discard rectangles are read, as
        // sprite start and end points.
        deckRect = new Rect(800, -30, BASE_WIDTH, BASE_HEIGHT);
        discardRect = new Rect(280, -100, BASE_WIDTH, BASE_HEIGHT);

        hand1.bounds = new Rect(354, 259, 450, 355);
        hand2.bounds = new Rect(184, 214, 280, 310);
        dealerHand.bounds = new Rect(354, 30, 450, 450);

        // Parking spots sit to the right of each hand, 4 units below its top (y 263 for hand one).
        // Dealt cards wait there before moving into the hand.
        hand1Rect = new Rect(500, hand1.bounds.top + 4, BASE_WIDTH, BASE_HEIGHT);
        hand2Rect = new Rect(330, hand2.bounds.top + 4, BASE_WIDTH, BASE_HEIGHT);

        cardsDealt = 0;
        // Shows the starting stakes and bankroll only when a screen exists.
        if (host!=null) {
            host.screen.bet1View.setValue(bet1);
            host.screen.bet2View.setValue(bet2);
            host.screen.bankrollView.setValue(bankroll);
        }
        // The state starts as a finished round until startRound runs.
        bettingOpen = false;
        roundOver = true;
        dealerTurn = false;
        resetHand();
    }

    /**
     * Clears the per-hand flags, the parked cards and the sprite list, but leaves the card arrays,
     * scores and stakes alone. startRound calls it just before dealing, after the hands were
     * cleared.
     */
    private void resetHand() {
        dealerTurn = false;
        handIndex = 0;
        pendingCard1 = -1;
        pendingCard2 = -1;
        hand1Done = false;
        hand2Done = false;
        hand1Waiting = false;
        hand2Waiting = false;
        splitActive = false;
        doubled = false;
        
        // Sprites still in flight are dropped, so their landings are never processed.
        animations.clear();
    }

    // -- Tasks ----------------------------------------------------------
    
    private void endRound() {
        // Returns to idle, requests move 1, redraws, and sets host.ready.
        state = GameState.STATE_IDLE;
        bettingOpen = false;
        roundOver = true;
        dealerTurn = false;
        setPendingMove(1);

        host.drawFrame();
        host.ready = true;

        // screen.mode cycles 0, 1, 2, 3, 0, moving once per finished round. Only the step from 0
        // to 1 sends a message to flipTimer, so that happens once every four rounds.
        host.screen.mode += 1;
        host.screen.mode %= 4;
        if (host.screen.mode==1) {
        	// sendEmptyMessageAtTime takes an absolute uptime in milliseconds. A value of 10 is
        	// already past, so the message is handled at the looper's next turn.
        	host.screen.flipTimer.sendEmptyMessageAtTime(0, 10);
        }
    }

    /**
     * Scores the dealer hand into dealerHand.score and picks the next step: settle (50), draw
     * another card (42) or end the round. If both player hands are at 0, the round ends without
     * settling.
     */
    private void evaluateDealer() {
        // Counts player hands still in play that the dealer ties or beats. It is used only for the
        // soft-17 decision.
        int winCount = 0;
        state = GameState.STATE_DEALER;
        // Both player scores at 0 means both hands busted or were never played, so the dealer does
        // not play and the final endRound closes the round.
        if (hand1.score!=0 || hand2.score!=0) {
            //빠져 있는 카드 제거
            int[] cards = new int[MAX_CARDS];
            int count = 0;
            // Copies dealer ids up to the first -1 slot, so any card after a gap is not counted.
            for (int iCard=0; iCard<MAX_CARDS; iCard++) {
                if (dealerHand.cardIds[iCard]>=0) {
                    cards[count] = dealerHand.cardIds[iCard];
                    count++;
                }
                else {
                    break;
                }
            }

            int total = 0;
            int aces = 0;
            // Aces count 11 and face cards 10 at first. Ids 0 (ace) and 5 (six) give 11 + 6 = 17
            // with one ace.
            for (int iCard=0; iCard<count; iCard++) {
                int rank = cards[iCard]%13+1;
                if (rank>10) {
                    rank = 10;
                }
                else if (rank==1) {
                    rank = 11;
                    aces++;
                }
                total += rank;
            }

            // Make aces soft
            int hardAces = 0;
            // Each ace drops from 11 to 1 only while the total is over 21. Ace, six, king starts
            // at 27, drops to 17 and leaves no soft ace, while ace, six stays at 17 with one soft
            // ace.
            for (int iCard=0; iCard<aces; iCard++) {
                if (total>21) {
                    total -= 10;
                    hardAces++;
                }
            }
            // Aces still counted as 11
            int softAces = aces - hardAces;

            dealerHand.score = total;

            // Dealer blackjack
            if (total==21 && count==2) {
                // A two-card 21 scores 100. No plain total reaches that, so it outranks every
                // other hand in settleBets.
                dealerHand.score = 100;
                dealerHand.label = "Blackjack !";
                if (hand1.score==0 && hand2.score==0) {
                    endRound();
                }
                else {
                    scheduleCommand(50, 100);
                }
                return;
            }

            //
            if (hand1.score==0 && hand2.score==0) {
                // Without a dealer blackjack, a table of busted hands just ends the round, and a
                // player blackjack settles at once with no dealer draw.
                endRound();
                return;
            }
            if (hand1.score==100 || hand2.score==100) {
                scheduleCommand(50, 100);
                return;
            }

            //
            if (total!=100 && total>21) {
                // A dealer bust scores 0, which settleBets pays as a win for every hand still
                // above 0.
                dealerHand.visible = false;
                dealerHand.score = 0;
                dealerHand.label = "Burst !";
                scheduleCommand(50, 100);
                return;
            }

            // Soft 17 or more: hit only while no player hand is beaten or tied
            if (total!=100 && total>=17) {
                // Example: a dealer ace-six against a player 19 leaves winCount at 0, so command
                // 42 draws again. Against a player 17 the tie counts, and the round settles.
                if (softAces>0) {
                    if (hand1.score>0 && dealerHand.score>=hand1.score) {
                        winCount++;
                    }
                    if (hand2.score>0 && dealerHand.score>=hand2.score) {
                        winCount++;
                    }
                    if (winCount==0) {
                        scheduleCommand(42, 300);
                        return;
                    }
                    scheduleCommand(50, 100);
                    return;
                }
                scheduleCommand(50, 100);
                return;
            }

            //
            if (total<17) {
                // Below 17 another card is drawn after a delay of 300. Its landing calls
                // evaluateDealer again, so the dealer keeps drawing until it stands, busts or
                // settles.
                scheduleCommand(42, 300);
            }
            return;
        }
        // 가진 손패가 없이 결과가 나온 경우
        endRound();
    }

    /**
     * Stakes left bankroll when they were placed. A win therefore credits stake plus payout, a
     * push credits the stake alone, and a loss credits nothing.
     */
    private void settleBets() {
        boolean win = false;
        boolean push = false;
        hand1.label = "";
        hand2.label = "";
        // A hand at 0 busted or was never played, so its stake is cleared without any credit.
        if (hand1.score>0) {
            hand1.label = "Lose !";
            // A blackjack pays 3 to 2, rounded down by the int cast. A bet1 of 100 gives
            // lastPayout 150 and credits 250. Against a dealer blackjack it is a push.
            if (hand1.score==100) {
                if (dealerHand.score==100) {
                    hand1.label = "Push !";
                    bankroll = bankroll + bet1;
                    push = true;
                }
                else {
                    hand1.label = "Blackjack !";
                    lastPayout = (int) (bet1*1.5);
                    bet1 = bet1 + lastPayout;
                    bankroll = bankroll + bet1;
                    win = true;
                }
            }
            else {
                // Dealer score 0 means the dealer busted, so any live hand wins even money: a
                // stake of 100 credits 200.
                if (dealerHand.score==0) {
                    hand1.label = "Win !";
                    lastPayout = bet1;
                    bet1 = bet1 + lastPayout;
                    bankroll = bankroll + bet1;
                    win = true;
                }
                else if (hand1.score>dealerHand.score) {
                    hand1.label = "Win !";
                    lastPayout = bet1;
                    bet1 = bet1 + lastPayout;
                    bankroll = bankroll + bet1;
                    win = true;
                }
                else if (hand1.score==dealerHand.score) {
                    hand1.label = "Push !";
                    bankroll = bankroll + bet1;
                    push = true;
                }
                else {
                    hand1.label = "Lose !";
                    bet1 = 0;
                }
            }
        }
        else {
            bet1 = 0;
        }
        hand1.caption = "";
        // Hand two follows the same rules as hand one. When both hands win, lastPayout is left
        // holding hand two's payout.
        if (hand2.score>0) {
            hand2.label = "Lose !";
            if (hand2.score==100) {
                if (dealerHand.score==100) {
                    hand2.label = "Push !";
                    bankroll = bankroll + bet2;
                    push = true;
                }
                else {
                    hand2.label = "Win !";
                    lastPayout = (int) (bet2*1.5);
                    bet2 = bet2+lastPayout;
                    bankroll = bankroll + bet2;
                    win = true;
                }
            }
            else {
                if (dealerHand.score==0) {
                    hand2.label = "Win !";
                    lastPayout = bet2;
                    bet2 = bet2+lastPayout;
                    bankroll = bankroll + bet2;
                    win = true;
                }
                else if (hand2.score>dealerHand.score) {
                    hand2.label = "Win !";
                    lastPayout = bet2;
                    bet2 = bet2+lastPayout;
                    bankroll = bankroll + bet2;
                    win = true;
                }
                else if (hand2.score==dealerHand.score) {
                    hand2.label = "Push !";
                    bankroll = bankroll + bet2;
                    push = true;
                }
                else {
                    hand2.label = "Lose !";
                    bet2 = 0;
                }
            }
        }
        else {
            bet2 = 0;
        }
        hand2.caption = "";
        // The screen's bankMoney is kept in step with bankroll after settling.
        host.screen.bankMoney = bankroll;
        host.screen.bet1View.setValue(bet1);
        host.screen.bet2View.setValue(bet2);
        host.screen.bankrollView.setValue(bankroll);
        // Any win picks the win sound even if the other hand pushed or lost. A push picks its own
        // sound over a loss.
        if (win) {
            if (host.screen.soundOn) {
                SoundManager.play(SoundManager.SOUND_START);
            }
        }
        else if (push) {
            if (host.screen.soundOn) {
                SoundManager.play(SoundManager.SOUND_LOSE);
            }
        }
        else {
            if (host.screen.soundOn) {
                SoundManager.play(SoundManager.SOUND_DING);
            }
        }

        endRound();
        return;
    }

    // -- Tasks: Update animations --------------------------------------

    public final void updateAnimations() {
        boolean reachedX = false, reachedY = false;
        
        // Returns at once when no sprite is queued. Otherwise it moves every active sprite by one
        // step and handles every finished one.
        int animationCount = animations.size();
        if (animationCount==0) {
            return;
        }

        // Перемещение
        for (int i=0; i<animationCount; i++) {

            currentAnimation = (MovingSprite) animations.get(i);

            if (currentAnimation.active) {
            
                // A sprite moves by its velocity on each call. An axis counts as reached once the
                // position passes the end in the direction of travel, and zero velocity counts as
                // positive.
                currentAnimation.posX += currentAnimation.velocityX;

                currentAnimation.posY += currentAnimation.velocityY;
    
                if (currentAnimation.velocityX>=0.0) {
                    reachedX = currentAnimation.posX>=currentAnimation.endX;
                }
                else {
                    reachedX = currentAnimation.posX<=currentAnimation.endX;
                }
    
                if (currentAnimation.velocityY>=0.0) {
                    reachedY = (currentAnimation.posY>=currentAnimation.endY);
                }
                else {
                    reachedY = currentAnimation.posY<=currentAnimation.endY;
                }

                // Both axes must arrive before the sprite stops. It then snaps to its end, so any
                // overshoot is undone: x 340 with end 354 and velocity -20 becomes 354.
                if (reachedX && reachedY) {
                    currentAnimation.active = false;
                    currentAnimation.posX = currentAnimation.endX;
                    currentAnimation.posY = currentAnimation.endY;
                }
            }
            
            // Finished sprites are handled here and then removed by the reverse loop later in this
            // call, so each landing runs once.
            if (currentAnimation.isFinished()) {                
                if (currentAnimation.target==TARGET_HAND1) {
                    hand1.cardIds[hand1.countCards()] = currentAnimation.cardIndex;
                }
                else if (currentAnimation.target==TARGET_HAND2) {
                    hand2.cardIds[hand2.countCards()] = currentAnimation.cardIndex;
                }
                else if (currentAnimation.target==TARGET_DEALER) {
                    dealerHand.cardIds[dealerHand.countCards()] = currentAnimation.cardIndex;
                    // The dealer's second card completes the opening deal and triggers command 21,
                    // which moves hand one's parked card into the hand.
                    if (dealerHand.countCards()==2) {
                        scheduleCommand(21, 100);
                    }
                }
                else if (currentAnimation.target==TARGET_PARKED1) {
                    pendingCard1 = currentAnimation.cardIndex;
                    // With no split and at most one card in hand one, the parked card stays put
                    // until the dealer's second card lands. After a hit, or after a split, it
                    // moves into the hand at once.
                    if (splitActive || hand1.countCards()>1) {
                        scheduleCommand(21, 100);
                    }
                }
                else if (currentAnimation.target==TARGET_PARKED2) {
                    pendingCard2 = currentAnimation.cardIndex;
                    // Hand two's parked card always moves in at once through command 22.
                    scheduleCommand(22, 100);
                }
                else if (currentAnimation.target==TARGET_DISCARD) {
                    cardsDealt++;
                }

                if (currentAnimation.landingAction==LANDING_HAND1_DONE) {
                    hand1Done = true;
                }
                if (currentAnimation.landingAction==LANDING_HAND2_DONE) {
                    hand2Done = true;
                }
                
                // Scoring hand one first sets move 2 and the player-one state. The branches below
                // may replace the move, pass the hand on, settle or end the round.
                if (currentAnimation.landingAction==LANDING_SCORE_HAND1) {
                	
                    setPendingMove(2);
                    
                    state = GameState.STATE_PLAYER1;
                    if (!splitActive && !doubled && hand1.countCards()==2) {
                        // Two cards of the same rank (ids equal mod 13, for example 3 and 16)
                        // enable the split button.
                        if ((hand1.cardIds[0]%13)==(hand1.cardIds[1]%13)) {
                            splitEnabled = true;
                            hitEnabled = true;
                            stayEnabled = true;
                            setPendingMove(-1);
                        }
                    }

                    // count hand
                    int[] cards = new int[MAX_CARDS];
                    int count = 0;
                    // Unlike the dealer count, this loop collects every non-negative slot. The -1
                    // that a split leaves in slot 1 is skipped rather than ending the count.
                    for (int iCard=0; iCard<MAX_CARDS; iCard++) {
                        if (hand1.cardIds[iCard]>=0) {
                            cards[count] = hand1.cardIds[iCard];
                            count++;
                        }
                    }

                    // Count player
                    int total = 0;
                    int aces = 0;
                    for (int iCard=0; iCard<count; iCard++) {
                        int rank = cards[iCard]%13+1;
                        if (rank>10) {
                            rank = 10;
                        }
                        else if (rank==1) {
                            rank = 11;
                            aces++;
                        }
                        total += rank;
                    }

                    // Make aces soft
                    for (int iCard=0; iCard<aces; iCard++) {
                        // Aces drop from 11 to 1 while the total is over 21. Ace, ace, nine starts
                        // at 31 and ends at 21.
                        if (total>21) {
                            total -= 10;
                        }
                    }

                    hand1.score = total;

                    // A two-card 21 without a split settles at once, with no dealer draw. In a
                    // split it stands, which passes play to hand two.
                    if (total==21 && count==2) {
                        hand1.score = 100;
                        hand1.label = "Blackjack!";
                        if (splitActive) {
                            stand();
                        }
                        else {
                            settleBets();
                        }
                    }
                    else if (total==21) {
                        // Any other 21 stands automatically.
                        stand();
                    }
                    else if (total>21) {
                    	// ПЕРЕБОР
                        if (host.screen.soundOn) {
                            SoundManager.play(SoundManager.SOUND_DING);
                        }
                        // A bust forfeits bet1 at once. Without a split the round ends with no
                        // dealer play; with a split, play passes to hand two.
                        bet1 = 0;
                        host.screen.bet1View.setValue(bet1);
                        hand1.visible = false;
                        hand1.score = 0;
                        hand1.label = "Burst !";
                        if (splitActive) {
                            stand();
                        }
                        else {
                            state = STATE_DEALER;
                            endRound();
                        }
                    }
                    else {
                        // A doubled hand stands after its one extra card. Otherwise, a total of 9,
                        // 10 or 11 also enables doubling, then the host is redrawn and host.ready
                        // is set.
                        if (doubled) {
                            stand();
                            setPendingMove(0);
                        }
                        else {
                            // Totals of 9 to 11 enable the double, hit and stay buttons.
                            if (total==9 || total==10 || total==11) {
                                doubleEnabled = true;
                                hitEnabled = true;
                                stayEnabled = true;
                                setPendingMove(-1);
                            }

                            host.drawFrame();
                            host.ready = true;
                        }
                    }
                    // The score view shows the stored score, so a blackjack reads 100 and a bust
                    // reads 0.
                    host.screen.hand1ScoreView.setValue(hand1.score);
                }

                if (this.currentAnimation.landingAction==LANDING_SCORE_HAND2) {
                	
                    // Hand two is scored like hand one, but split is never offered here. Its
                    // blackjack or bust settles or ends the round directly only when hand one is
                    // already at 0; otherwise stand sends play to the dealer.
                    setPendingMove(2);
                    
                    state = GameState.STATE_PLAYER2;
                    
                    // 손패 카드 겟수
                    int[] cards = new int[MAX_CARDS];
                    int count = 0;
                    for (int iCard=0; iCard<MAX_CARDS; iCard++) {
                        if (hand2.cardIds[iCard]>=0) {
                            cards[count] = hand2.cardIds[iCard];
                            count++;
                        }
                    }

                    // Count player
                    int total = 0;
                    int aces = 0;
                    for (int iCard=0; iCard<count; iCard++) {
                        int rank = cards[iCard]%13+1;
                        if (rank>10) {
                            rank = 10;
                        }
                        else if (rank==1) {
                            rank = 11;
                            aces++;
                        }
                        total += rank;
                    }

                    // Make aces soft
                    for (int iCard=0; iCard<aces; iCard++) {
                        if (total>21) {
                            total -= 10;
                        }
                    }

                    hand2.score = total;

                    if (total==21 && count==2) {
                        hand2.score = 100;
                        hand2.label = "Blackjack!";
                        if (hand1.score>0) {
                            stand();
                        }
                        else {
                            settleBets();
                        }
                    }
                    else if (total==21) {
                        stand();
                    }
                    else if (total>21) {
                        if (host.screen.soundOn) {
                            SoundManager.play(SoundManager.SOUND_DING);
                        }
                        bet2 = 0;
                        host.screen.bet2View.setValue(bet2);
                        hand2.visible = false;
                        hand2.score = 0;
                        hand2.label = "Burst !";
                        if (hand1.score>0) {
                            stand();
                        }
                        else {
                            endRound();
                        }
                    }
                    else {
                        if (doubled) {
                            stand();
                            setPendingMove(0);
                        }
                        else {
                            if (total==9 || total==10 || total==11) {
                                doubleEnabled = true;
                                hitEnabled = true;
                                stayEnabled = true;
                                setPendingMove(-1);
                            }
                            host.drawFrame();
                            host.ready = true;
                        }
                    }
                    host.screen.hand2ScoreView.setValue(hand2.score); 
                }

                // Every dealer draw lands with this action, so evaluateDealer reruns and the
                // dealer score view is updated after each card.
                if (currentAnimation.landingAction==LANDING_SCORE_DEALER) {
                    evaluateDealer();
                    host.screen.dealerScoreView.setValue(dealerHand.score);
                }
            }
        }

        // 나가떨어진 애니메이션 정리
        for (int i=animationCount-1; i>=0; i--) {
            // Walking backwards means that removing index i does not shift sprites that are not
            // yet checked.
            currentAnimation = (MovingSprite) animations.get(i);
            if (currentAnimation.isFinished()) {
                animations.remove(i);
                currentAnimation = null;
            }
        }
    }

    // -- Tasks: Handle commands --------------------------------------

    public final void handleCommand(int command) {
        int spread;
        int yA;
        int count;
        MovingSprite animSprite;
        int spriteCard;

        // Commands 10 to 13 deal the opening cards, 20 and 25 deal to a player, 21 and 22 move
        // parked cards, and 30 splits. Commands 40 to 42 run the dealer, 50 settles, and 90 to 99
        // clear the table and restart. Any other number does nothing.
        switch(command) {

            case 10:
                if (host.screen.soundOn) {
                    SoundManager.play(SoundManager.SOUND_DEAL);
                }
                spriteCard = deck.draw();
                animSprite = new MovingSprite(spriteCard);

                // The start y drops 4 units for each card left in the deck. After the first draw
                // from 52 cards this is -30 + 51 * 4 = 174.
                yA = this.deckRect.top+(deck.cards.size()*4);
                animSprite.startMove(SPEED_DEAL, 
                							deckRect.left, 
                							yA, 
                							hand1.bounds.left, 
                							hand1.bounds.top+DEAL_OFFSET, 
                							TARGET_HAND1, 
                							0, 
                							false, 
                							0);

                animations.add(animSprite);
                // Each opening card queues the next one after DEAL_DELAY, in the order hand one,
                // dealer, hand one's parked card, dealer.
                scheduleCommand(11, DEAL_DELAY);
                break;

            case 11:
                if (host.screen.soundOn) {
                    SoundManager.play(SoundManager.SOUND_DEAL);
                }
                spriteCard = deck.draw();
                animSprite = new MovingSprite(spriteCard);

                yA = this.deckRect.top+(deck.cards.size()*4);
                animSprite.startMove(SPEED_DEAL, 
                							deckRect.left, 
                							yA, 
                							dealerHand.bounds.left, 
                							dealerHand.bounds.top-DEAL_OFFSET, 
                							TARGET_DEALER, 
                							0, 
                							false, 
                							0);

                animations.add(animSprite);
                scheduleCommand(12, DEAL_DELAY);
                break;

            case 12:
                if (host.screen.soundOn) {
                    SoundManager.play(SoundManager.SOUND_DEAL);
                }
                spriteCard = deck.draw();
                animSprite = new MovingSprite(spriteCard);

                yA = this.deckRect.top+(deck.cards.size()*4);
                animSprite.startMove(SPEED_DEAL, 
                							deckRect.left, 
                							yA, 
                							hand1Rect.left, 
                							hand1Rect.top+DEAL_OFFSET, 
                							TARGET_PARKED1, 
                							0, 
                							false, 
                							0);

                animations.add(animSprite);
                scheduleCommand(13, DEAL_DELAY);
                break;

            case 13:
                if (host.screen.soundOn) {
                    SoundManager.play(SoundManager.SOUND_DEAL);
                }
                spriteCard = deck.draw();
                animSprite = new MovingSprite(spriteCard);

                // The dealer's second card lands one CARD_SPREAD to the right and marks hand one
                // done. The chain queues nothing more here and goes on from the dealer landing.
                spread = 1;
                yA = this.deckRect.top+(deck.cards.size()*4);
                animSprite.startMove(SPEED_DEAL,
                							deckRect.left, 
                							yA, 
                							dealerHand.bounds.left+(CARD_SPREAD*spread), 
                							dealerHand.bounds.top-DEAL_OFFSET, 
                							TARGET_DEALER, 
                							dealerHand.countCards(), 
                							false,
                							LANDING_HAND1_DONE);
 
                animations.add(animSprite);
                break;

            case 20:
                if (host.screen.soundOn) {
                    SoundManager.play(SoundManager.SOUND_DEAL);
                }
                spriteCard = deck.draw();
                animSprite = new MovingSprite(spriteCard);

                yA = this.deckRect.top+(deck.cards.size()*4);
                // handIndex picks the parking spot of hand one or hand two. The parked card then
                // moves into its hand through command 21 or 22.
                if (handIndex==0) {
                    animSprite.startMove(SPEED_DEAL, 
                							deckRect.left, 
                							yA, 
                							hand1Rect.left, 
                							hand1Rect.top+DEAL_OFFSET, 
                							TARGET_PARKED1, 
                							0, 
                							false, 
                							LANDING_HAND1_DONE);
                }
                if (handIndex==1) {
                    animSprite.startMove(SPEED_DEAL, 
        									deckRect.left, 
        									yA, 
        									hand2Rect.left, 
        									hand2Rect.top+DEAL_OFFSET, 
        									TARGET_PARKED2, 
        									0, 
        									false, 
        									LANDING_HAND2_DONE);
                }
                animations.add(animSprite);
                break;

            case 21:
                // Does nothing when no card is parked, so a second 21 for the same card has no
                // effect.
                if (pendingCard1>=0) {
                    if (host.screen.soundOn) {
                        SoundManager.play(SoundManager.SOUND_DEAL);
                    }
                    animSprite = new MovingSprite(pendingCard1);

                    // The card is placed one CARD_SPREAD further right for each card already held,
                    // and its landing scores hand one.
                    spread = hand1.countCards();
                    animSprite.startMove(SPEED_PLACE, 
	                							hand1Rect.left, 
	                							hand1Rect.top, 
	                							hand1.bounds.left+(CARD_SPREAD*spread), 
	                							hand1.bounds.top, 
	                							TARGET_HAND1, 
	                							spread, 
	                							true, 
	                							LANDING_SCORE_HAND1);

                    animations.add(animSprite);
                    pendingCard1 = -1;
                    hand1Waiting = false;
                    hand1Done = false;
                }
                break;

            case 22:
                if (pendingCard2>=0) {
                    if (host.screen.soundOn) {
                        SoundManager.play(SoundManager.SOUND_DEAL);
                    }
                    animSprite = new MovingSprite(pendingCard2);
                    spread = hand2.countCards();
                    animSprite.startMove(SPEED_PLACE, 
	                            				hand2Rect.left, 
	                            				hand2Rect.top, 
	                            				hand2.bounds.left+(CARD_SPREAD*spread), 
	                            				hand2.bounds.top, 
	                            				TARGET_HAND2, 
	                            				spread, 
	                            				true, 
	                            				LANDING_SCORE_HAND2);
     
                    animations.add(animSprite);
                    pendingCard2 = -1;
                    hand2Waiting = false;
                    hand2Done = false;
                }
                break;

            case 25:
                if (host.screen.soundOn) {
                    SoundManager.play(SoundManager.SOUND_DEAL);
                }
                spriteCard = deck.draw();
                animSprite = new MovingSprite(spriteCard);

                yA = this.deckRect.top+(deck.cards.size()*4);
                if (handIndex==0) {
                    animSprite.startMove(SPEED_DEAL, 
                							deckRect.left, 
                							yA, 
                							hand1Rect.left, 
                							hand1Rect.top+DEAL_OFFSET, 
                							TARGET_PARKED1, 
                							0, 
                							false, 
                							LANDING_SCORE_HAND1);
                }
                if (handIndex==1) {
                    animSprite.startMove(SPEED_DEAL,
			        						deckRect.left, 
			        						yA, 
			        						hand2Rect.left, 
			        						hand2Rect.top+DEAL_OFFSET,
			        						TARGET_PARKED2, 
			        						0, 
			        						false, 
			        						LANDING_SCORE_HAND1);
                }
                animations.add(animSprite);
                break;

            case 30:
                if (host.screen.soundOn) {
        	    SoundManager.play(SoundManager.SOUND_DEAL);
                }
                // Slot 1 of hand one is emptied and its card moves to hand two's first position.
                // Command 20 then deals hand one a replacement.
                spriteCard = hand1.cardIds[1];
                hand1.cardIds[1] = -1;
                animSprite = new MovingSprite(spriteCard);

                animSprite.startMove(SPEED_DEAL, hand1.bounds.left+CARD_SPREAD, hand1.bounds.top, hand2.bounds.left, 
                                        hand2.bounds.top, TARGET_HAND2, 0, true, 0);
                animations.add(animSprite);
                scheduleCommand(20, DEAL_DELAY);
                break;

            case 40:
                if (host.screen.soundOn) {
                    SoundManager.play(SoundManager.SOUND_DEAL);
                }
                dealerTurn = true;
                evaluateDealer();
                scheduleCommand(41, 100);
                break;

            case 41:
                evaluateDealer();
                break;

            case 42:
                if (host.screen.soundOn) {
                    SoundManager.play(SoundManager.SOUND_DEAL);
                }
                spriteCard = deck.draw();
                animSprite = new MovingSprite(spriteCard);

                // Each dealer draw lands one spread to the right of the dealer's current cards and
                // is scored when it lands.
                yA = deckRect.top+(deck.cards.size()*4);
                animSprite.startMove(SPEED_DRAW,
	                		deckRect.left, yA, 
		                    dealerHand.bounds.left+(CARD_SPREAD*dealerHand.countCards()), 
		                    dealerHand.bounds.top-DEAL_OFFSET, 
		                    TARGET_DEALER, dealerHand.countCards(), 
		                    false, 
		                    LANDING_SCORE_DEALER);

                animations.add(animSprite);
                break;

            case 50:
                settleBets();
                break;

            case 90:
                startRound();
                break;

            case 91:
                // Each step removes the last card of one hand and repeats until that hand is
                // empty. Command 90 then reruns startRound, which picks the next hand that still
                // holds cards.
                count = hand1.countCards();
                if (count>0) {
                    if (host.screen.soundOn) {
        	        SoundManager.play(SoundManager.SOUND_DEAL);
                    }
                    spriteCard = hand1.cardIds[count-1];
                    hand1.cardIds[count-1] = -1;

                    animSprite = new MovingSprite(spriteCard);
                    animSprite.startMove(SPEED_DRAW,
                			hand1.bounds.left+((count-1)*CARD_SPREAD), 
                			hand1.bounds.top, 
                			discardRect.left, 
                			discardRect.top, 
                			TARGET_DISCARD, 0, false, 0);

                    animations.add(animSprite);
                    scheduleCommand(91, CLEAR_DELAY);
                }
                else {
                    scheduleCommand(90, CLEAR_DELAY);
                }
                break;

            case 92:
                count = hand2.countCards();
                if (count>0) {
                    if (host.screen.soundOn) {
        	            SoundManager.play(SoundManager.SOUND_DEAL);
                    }
                    spriteCard = hand2.cardIds[count-1];
                    hand2.cardIds[count-1] = -1;

                    animSprite = new MovingSprite(spriteCard);
                    animSprite.startMove(SPEED_DEAL, hand2.bounds.left+((count-1)*CARD_SPREAD), 
                                    hand2.bounds.top, discardRect.left, discardRect.top, TARGET_DISCARD, 0, 
                                    false, 0);
                    animations.add(animSprite);
                    scheduleCommand(92, CLEAR_DELAY);
                }
                else {
                    scheduleCommand(90, CLEAR_DELAY);
                }
                break;

            case 93:
                int countDealer = dealerHand.countCards();
                if (countDealer>0) {
                    if (host.screen.soundOn) {
        	            SoundManager.play(SoundManager.SOUND_DEAL);
                    }
                    spriteCard = dealerHand.cardIds[countDealer-1];
                    dealerHand.cardIds[countDealer-1] = -1;

                    animSprite = new MovingSprite(spriteCard);
                    animSprite.startMove(SPEED_DEAL, 
                    				dealerHand.bounds.left+((countDealer-1)*CARD_SPREAD), 
                    				dealerHand.bounds.top, 
                    				discardRect.left, discardRect.top, TARGET_DISCARD, 0, false, 0);

                    animations.add(animSprite);
                    scheduleCommand(93, CLEAR_DELAY);
                }
                else {
                    scheduleCommand(90, CLEAR_DELAY);
                }
                break;

            case 99:
                startRound();
                break;

            default:
                break;
        }
    }

    // -- Tasks: Start new round --------------------------------------

    public final void startRound() {
        // Scores, stakes and labels are zeroed on every run, including the reruns made while the
        // table is being cleared.
        host.ready = false;
        state = STATE_IDLE;
        
        hand1.score = 0;
        hand2.score = 0;
        dealerHand.score = 0;

        bet1 = 0;
        bet2 = 0;
        host.screen.hand1ScoreView.setValue(0);
        host.screen.hand2ScoreView.setValue(0);
        host.screen.dealerScoreView.setValue(0);
        host.screen.bet1View.setValue(0);
        host.screen.bet2View.setValue(0);
        hand1.label = "";
        hand2.label = "";
        dealerHand.label = "";
        hand1.caption = "";
        hand2.caption = "";
        dealerHand.caption = "";

        lastPayout = 0;
        pendingCard1 = -1;
        pendingCard2 = -1;

        bettingOpen = true;
        setPendingMove(0);

        // Clear cards from the table first, then start a new deal
        if (hand1.countCards()>0) {
            // Only one hand is cleared per pass. With cards in hand one and the dealer, the
            // sequence is 91 until empty, 90, 93 until empty, 90, then the deal.
            scheduleCommand(91, 10);
        }
        else if (hand2.countCards()>0) {
            scheduleCommand(92, 10);
        }
        else if (dealerHand.countCards()>0) {
            scheduleCommand(93, 10);
        }
        else {
        	
            this.roundOver = false;
            this.bettingOpen = false;

            hand1.clear();
            hand2.clear();
            dealerHand.clear();
          
            // The stake comes out of bankroll. A bankroll below betAmount is first reset to 1000,
            // so 50 becomes 1000 and then 900 after a 100 stake.
            bet1 = betAmount;
            
            if (bankroll<betAmount) {
                bankroll = 1000;
                host.screen.bet1View.setValue(bet1);
                host.screen.bet2View.setValue(bet2);
                host.screen.bankrollView.setValue(bankroll);
            }
            bankroll -= betAmount;
            host.screen.bankMoney = bankroll;
            bet2 = 0;

            host.screen.bet1View.setValue(bet1);
            host.screen.bet2View.setValue(bet2);
            host.screen.bankrollView.setValue(bankroll);
            
            if (host.screen.soundOn) {
                SoundManager.play(SoundManager.SOUND_COIN);
            }
         
            // resetHand runs after the hands are cleared and before command 10 starts the deal.
            resetHand();
            state = STATE_PLAYER1;
            scheduleCommand(10, 50);
        }
    }

    // -- Tasks: Set buttons --------------------------------------

    public final void setButtons(final int buttons) {
        // Values 2 and 4 set the same flags. Any value outside 0 to 4 leaves the flags unchanged
        // but still pushes them to the screen buttons.
        if (buttons==0) {
            dealEnabled = false;
            hitEnabled = false;
            stayEnabled = false;
            doubleEnabled = false;
            splitEnabled = false;
        }

        if (buttons==1) {
            dealEnabled = true;
            hitEnabled = false;
            stayEnabled = false;
            doubleEnabled = false;
            splitEnabled = false;
        }

        if (buttons==2) {
            dealEnabled = false;
            hitEnabled = true;
            stayEnabled = true;
            doubleEnabled = false;
            splitEnabled = false;
        }

        if (buttons==3) {
            dealEnabled = false;
            hitEnabled = true;
            stayEnabled = true;
            doubleEnabled = false;
            splitEnabled = true;
        }

        if (buttons==4) {
            dealEnabled = false;
            hitEnabled = true;
            stayEnabled = true;
            doubleEnabled = false;
            splitEnabled = false;
        }

        host.screen.dealButton.setEnabled(dealEnabled);
        host.screen.hitButton.setEnabled(hitEnabled);
        host.screen.stayButton.setEnabled(stayEnabled);
        host.screen.doubleButton.setEnabled(doubleEnabled);
        host.screen.splitButton.setEnabled(splitEnabled);
    }

    // -- User actions: Hit --------------------------------------

    public final void hit() {
        // Deals one card to the current hand's parking spot through command 20. When it lands it
        // moves into the hand and is scored.
        host.ready = false;
        setPendingMove(0);
        scheduleCommand(20, 10);
    }

    // -- User actions: Stand --------------------------------------

    public final void stand() {
    	host.screen.vibrate();
        host.ready = false;
        // Clearing doubled here means the next hand of a split is played without the one-card
        // limit.
        doubled = false;
        setPendingMove(0);
        // In a split, standing on hand one moves to hand two and deals its second card. Otherwise,
        // and on hand two, the dealer plays through command 40.
        if (splitActive) {
            if (handIndex==0) {
                state = STATE_PLAYER2;
                handIndex = 1;
                scheduleCommand(20, 10);
            }
            else {
                state = STATE_DEALER;
                scheduleCommand(40, 10);
            }
        }
        else {
            state = STATE_DEALER;
            scheduleCommand(40, 10);
        }
    }

    // -- User actions: Split --------------------------------------

    public final void split() {
    	host.screen.vibrate();
        host.ready = false;
        splitActive = true;
        setPendingMove(0);

        // The second hand gets its own stake of betAmount, taken from bankroll.
        bet2 = betAmount;
        bankroll -= betAmount;
        host.screen.bankMoney = bankroll;
        host.screen.bet2View.setValue(bet2);
        host.screen.bankrollView.setValue(bankroll);

        // Hand one is scored again once its replacement card lands, so its score and view restart
        // at 0.
        hand1.score = 0;
        host.screen.hand1ScoreView.setValue(0);
      
        if (host.screen.soundOn) {
            SoundManager.play(SoundManager.SOUND_COIN);
        }
        scheduleCommand(30, 100);
    }

    // -- User actions: Double --------------------------------------

    public final void doubleDown() {
    	host.screen.vibrate();
        host.ready = false;
        doubled = true;
        setPendingMove(0);

        // Adds betAmount to the current hand's stake, so a bet1 of 100 becomes 200. It then deals
        // one card, which ends the hand when scored.
        if (splitActive && handIndex!=0) {
            bet2 = bet2+betAmount;
            bankroll -= betAmount;
        }
        else {
            bet1 = bet1+betAmount;
            bankroll -= betAmount;
        }
         
        host.screen.bankMoney = bankroll;
        host.screen.bet1View.setValue(bet1);
        host.screen.bet2View.setValue(bet2);
        host.screen.bankrollView.setValue(bankroll);
      
        if (host.screen.soundOn) {
            SoundManager.play(SoundManager.SOUND_COIN);
        }
        scheduleCommand(20, 100);
    }

}
