// Stand-in for AndPermission (the library ships only as an AAR): the chain
// with(context).runtime().permission(...).onGranted(...).onDenied(...).start() checks the grant
// state through the context, asks for nothing, and calls onGranted or onDenied with the list.
package com.yanzhenjie.permission;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.Arrays;
import java.util.List;

public class AndPermission {
    private final Context context;
    private String[] permissions = new String[0];
    private Action<List<String>> granted;
    private Action<List<String>> denied;

    private AndPermission(Context context) {
        this.context = context;
    }

    public static AndPermission with(Context context) {
        return new AndPermission(context);
    }

    public AndPermission runtime() {
        return this;
    }

    public AndPermission permission(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public AndPermission onGranted(Action<List<String>> action) {
        granted = action;
        return this;
    }

    public AndPermission onDenied(Action<List<String>> action) {
        denied = action;
        return this;
    }

    public void start() {
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                if (denied != null) {
                    // Every requested permission is passed here, unlike AndPermission, which gives
                    // onDenied only the denied ones.
                    denied.onAction(Arrays.asList(permissions));
                }
                return;
            }
        }
        if (granted != null) {
            granted.onAction(Arrays.asList(permissions));
        }
    }
}
