package com.welbetec.gaeagame.base.android.model;

/**
 * The signed-in user; clearing gaeaUserInstance signs the user out.
 */
public class GaeaUser {
    public static GaeaUser gaeaUserInstance;

    public String loginToken;

    /**
     * After a sign-out this returns a new user with no loginToken.
     */
    public static GaeaUser getInstance() {
        if (gaeaUserInstance == null) {
            gaeaUserInstance = new GaeaUser();
        }
        return gaeaUserInstance;
    }
}
