package com.quicksdk.notifier;

/**
 * Stand-in for QuickSDK's exit result notifier.
 */
public interface ExitNotifier {
    void onSuccess();

    void onFailed(String msg, String code);
}
