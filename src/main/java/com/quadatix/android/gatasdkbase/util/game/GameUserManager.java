package com.quadatix.android.gatasdkbase.util.game;

import com.quadatix.android.gatasdkbase.bean.GATAUserBean;

/**
 * Holds the current player; its fields stay empty until the game reports a login.
 */
public class GameUserManager {
    private static GameUserManager instance;
    /**
     * Final, so every caller holds the same bean for the life of the process and sees later
     * changes.
     */
    private final GATAUserBean currentUser = new GATAUserBean();

    public static synchronized GameUserManager getInstance() {
        if (instance == null) {
            instance = new GameUserManager();
        }
        return instance;
    }

    public GATAUserBean getCurrentUser() {
        return currentUser;
    }
}
