package com.quicksdk.notifier;

/**
 * Stand-in for QuickSDK's init result notifier.
 */
public interface InitNotifier {
    void onSuccess();

    void onFailed(String msg, String code);
}
