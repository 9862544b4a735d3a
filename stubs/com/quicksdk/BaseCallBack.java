package com.quicksdk;

/**
 * Stand-in for QuickSDK's generic callback (QuickSDK is not served by any registry).
 */
public interface BaseCallBack {
    void onSuccess(Object... args);

    void onFailed(Object... args);
}
