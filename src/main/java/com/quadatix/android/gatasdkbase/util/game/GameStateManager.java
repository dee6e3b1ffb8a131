package com.quadatix.android.gatasdkbase.util.game;

/**
 * When the game session started, in epoch milliseconds; -1 after a session timed out.
 */
public class GameStateManager {
    private static GameStateManager instance;
    /**
     * Volatile so a start time set on one thread is seen at once by reads on any other.
     */
    private volatile long gameTime = -1L;

    public static synchronized GameStateManager getInstance() {
        if (instance == null) {
            instance = new GameStateManager();
        }
        return instance;
    }

    public long getGameTime() {
        return gameTime;
    }

    public void setGameTime(long gameTime) {
        this.gameTime = gameTime;
    }
}
