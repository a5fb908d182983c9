// Stand-in for Snap Login Kit (com.snapchat.kit.sdk:login), which no registry serves: the
// members the app calls, for a sign-in that never completes on this device.
package com.snapchat.kit.sdk.core.controller;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the registered listeners how log-in attempts end, on the main thread.
 */
public class LoginStateController {

    public interface OnLoginStateChangedListener {
        void onLoginSucceeded();

        void onLoginFailed();

        void onLogout();
    }

    private final List<OnLoginStateChangedListener> mListeners = new ArrayList<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public void addOnLoginStateChangedListener(OnLoginStateChangedListener listener) {
        synchronized (mListeners) {
            mListeners.add(listener);
        }
    }

    public void removeOnLoginStateChangedListener(OnLoginStateChangedListener listener) {
        synchronized (mListeners) {
            mListeners.remove(listener);
        }
    }

    public void notifyLoginFailed() {
        mMainHandler.post(() -> {
            for (OnLoginStateChangedListener listener : copyListeners()) {
                listener.onLoginFailed();
            }
        });
    }

    private List<OnLoginStateChangedListener> copyListeners() {
        synchronized (mListeners) {
            return new ArrayList<>(mListeners);
        }
    }
}
