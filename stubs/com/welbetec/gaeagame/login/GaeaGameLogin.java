// Stand-in for the account SDK's sign-in module (its login screens and sign-in services are not
// rebuilt). It is signed out until a test's own call gives it an account; then the login center
// signs that account in and answers with its user id and sign.
package com.welbetec.gaeagame.login;

import android.content.Context;

import com.welbetec.gaeagame.base.android.IGaeaLoginCenterListener;
import com.welbetec.gaeagame.base.android.model.GaeaUser;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class GaeaGameLogin {
    private static final String LOGIN_TYPE = "gaea";
    private static GaeaGameLogin instance;
    private String userId;
    private String token;

    public static GaeaGameLogin getInstance() {
        if (instance == null) {
            instance = new GaeaGameLogin();
        }
        return instance;
    }

    public void setAccount(String userId, String token) {
        this.userId = userId;
        this.token = token;
    }

    public void showLoginCenter(Context context, IGaeaLoginCenterListener listener) {
        if (token == null) {
            listener.onError(LOGIN_TYPE, "Not signed in", "");
            return;
        }
        GaeaUser.getInstance().loginToken = token;
        Map<String, String> data = new HashMap<>();
        data.put("user_id", userId);
        data.put("sign", token);
        listener.onSuccess(LOGIN_TYPE, "Signed in", new JSONObject(data).toString());
    }
}
