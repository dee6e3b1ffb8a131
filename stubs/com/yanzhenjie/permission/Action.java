// Stand-in for AndPermission's Action (the library ships only as an AAR).
package com.yanzhenjie.permission;

public interface Action<T> {
    void onAction(T data);
}
