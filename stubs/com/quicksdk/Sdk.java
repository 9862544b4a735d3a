package com.quicksdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.quicksdk.notifier.InitNotifier;

/**
 * Stand-in for QuickSDK's entry point, which is not rebuilt: init, the privacy dialog, exit, and
 * the host activity's lifecycle calls, which it only logs.
 */
public class Sdk {
    static final String TAG = "QuickSDK";
    private static final Sdk instance = new Sdk();

    public static Sdk getInstance() {
        return instance;
    }

    /**
     * Answers through the InitNotifier after returning, as the caller registers it afterwards.
     */
    public void init(Activity activity, final String productCode, final String productKey) {
        Log.d(TAG, "init");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                InitNotifier notifier = QuickSDK.getInstance().initNotifier;
                if (notifier == null) {
                    return;
                }
                if (TextUtils.isEmpty(productCode) || TextUtils.isEmpty(productKey)) {
                    notifier.onFailed("productCode and productKey are required", "-1");
                } else {
                    notifier.onSuccess();
                }
            }
        });
    }

    public void showPrivace(Activity activity, final BaseCallBack callBack) {
        new AlertDialog.Builder(activity)
                .setTitle("隐私协议")
                .setMessage("请阅读并同意隐私协议后进入游戏。")
                .setCancelable(false)
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callBack.onSuccess();
                    }
                })
                .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callBack.onFailed();
                    }
                })
                .show();
    }

    /**
     * The ExitNotifier's onSuccess, after the channel's own confirm dialog where it has one.
     */
    public void exit(Activity activity) {
        Log.d(TAG, "exit");
        if (!QuickSDK.getInstance().isShowExitDialog()) {
            exited();
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage("确定退出游戏吗？")
                .setCancelable(false)
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        exited();
                    }
                })
                .setNegativeButton("返回", null)
                .show();
    }

    private void exited() {
        if (QuickSDK.getInstance().exitNotifier != null) {
            QuickSDK.getInstance().exitNotifier.onSuccess();
        }
    }

    public void onCreate(Activity activity) {
        QuickSDK.getInstance().context = activity.getApplicationContext();
        Log.d(TAG, "onCreate");
    }

    public void onStart(Activity activity) {
        Log.d(TAG, "onStart");
    }

    public void onResume(Activity activity) {
        Log.d(TAG, "onResume");
    }

    public void onPause(Activity activity) {
        Log.d(TAG, "onPause");
    }

    public void onStop(Activity activity) {
        Log.d(TAG, "onStop");
    }

    public void onRestart(Activity activity) {
        Log.d(TAG, "onRestart");
    }

    public void onDestroy(Activity activity) {
        Log.d(TAG, "onDestroy");
    }

    public void onNewIntent(Intent intent) {
        Log.d(TAG, "onNewIntent");
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }
}
