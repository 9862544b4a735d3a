package com.quicksdk.notifier;

/**
 * Stand-in for QuickSDK's logout result notifier.
 */
public interface LogoutNotifier {
    void onSuccess();

    void onFailed(String msg, String code);
}
