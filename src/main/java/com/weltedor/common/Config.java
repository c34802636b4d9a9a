package com.weltedor.common;

/**
 * Shared settings names.
 */
public final class Config {
    /**
     * The preferences file that holds the game's settings and bankroll.
     */
    public static final String PREFS_NAME = "BlackjackPrefs";
}
