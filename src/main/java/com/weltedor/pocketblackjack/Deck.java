package com.weltedor.pocketblackjack;

import java.util.ArrayList;
import java.util.Random;

/**
 * Класс для хранения и взятия карт из колоды
 */
public final class Deck {

    /**
     * Holds card ids 0..51 as decimal strings; draw parses them back to int.
     */
    public ArrayList cards = new ArrayList();
    
    public Random random = new Random();

    // ---- Ссылка на класс игры, где код используется

    public GameState game;

    // ------- Конструкторы

    public Deck(GameState game) {
        this.game=game;
        refill();
    }

    // ------ Подсчет и расчеты
    
    private void refill() {
        // The list is cleared first, so a refill always yields exactly 52 cards.
        cards.clear();
        for (int i=0; i<52; i++) {
            cards.add(""+i);
        }
    }

    /**
     * Draws without replacement from a random position. When fewer than 20 cards remain, the full
     * 52 are restored. For example, the 33rd draw leaves 19 cards and triggers the refill, so
     * cards already on the table can be drawn again.
     */
    public final int draw() {
        int r = random.nextInt(cards.size());
        String card = (String) cards.get(r);
        int cardvalue = Integer.parseInt(card);
        cards.remove(r);
        // Reshuffle the full deck when fewer than 20 cards remain
        if (cards.size()<20) {
            if (game.host!=null && game.host.screen.soundOn) {
                SoundManager.play(SoundManager.SOUND_SHUFFLE);
            }
            refill();
            try {
            	Thread.sleep(100);
            } catch (Exception e) {}
        }
        return cardvalue;
    }

}
