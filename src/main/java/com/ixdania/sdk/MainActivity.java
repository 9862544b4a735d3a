/*
 * Drives the game activity through a gated startup: on first launch the SDK privacy dialog must be
 * accepted, the choice is kept in SharedPreferences, and only then is external-storage write
 * permission requested. Once the permission is held or granted, initGame initialises the SDK and
 * registers its result listeners. Login and account-switch results are turned into JSON and passed
 * to UnityAdapter under login or logout keys. Lifecycle callbacks are forwarded to the SDK after
 * the superclass handles them. Refusing the privacy dialog, denying the permission or a successful
 * SDK exit ends the process with finish and System.exit(0).
 */
package com.ixdania.sdk;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.quicksdk.BaseCallBack;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends CopyUnityPlayerActivity {
    // 替换为你的产品信息
    private static final String productCode = "YOUR_PRODUCT_CODE";
    private static final String productKey = "YOUR_PRODUCT_KEY";

    private static final String logTag = "QuickSdk";
    /**
     * Request code for the storage permission request; onRequestPermissionsResult acts only on
     * this value.
     */
    private static final int REQUESTCODE = 1;
    /**
     * SharedPreferences file and key that hold whether the privacy dialog was accepted; a missing
     * key reads as false, so a fresh install always shows the dialog.
     */
    private static final String PREFS_NAME = "AppPrefs";
    private static final String PRIVACY_AGREED = "privacy_agreed";

    /**
     * Hands the restart to the SDK after the superclass has handled it; the other lifecycle
     * overrides below keep the same order.
     */
    protected void onRestart() {
        super.onRestart();
        Sdk.getInstance().onRestart(this);
    }

    /**
     * Starts the game only once WRITE_EXTERNAL_STORAGE is held: if it is already granted, initGame
     * runs at once; otherwise the system dialog is shown and onRequestPermissionsResult continues
     * the flow.
     */
    protected void requestSdkPermissions() {
        try {
            int result = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (result != PackageManager.PERMISSION_GRANTED) {
                Log.d(logTag, "申请权限");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUESTCODE);
            } else {
                Log.d(logTag, "有权限直接执行初始化SDK");
                initGame();
            }
        } catch (Exception ex) {
            // If the permission check throws, the request is still made, so control still reaches
            // onRequestPermissionsResult.
            Log.d(logTag, "申请权限异常：" + ex);
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUESTCODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results carrying any other request code are ignored.
        switch (requestCode) {
            case REQUESTCODE:
                // Denial or an interrupted request (no results) ends the process, so the game never
                // runs without this permission.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.d(logTag, "权限申请成功后执行初始化SDK");
                    initGame();
                } else {
                    Log.d(logTag, "权限申请失败退出游戏");
                    Sdk.getInstance().exit(MainActivity.this);
                    finish();
                    System.exit(0);
                }
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Sdk.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Sdk.getInstance().onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Sdk.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Sdk.getInstance().onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Sdk.getInstance().onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Sdk.getInstance().onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Sdk.getInstance().onStop(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The static activity reference is set before UnityAdapter.init() is called.
        UnityAdapter.curActivity = this;
        UnityAdapter.init();

        // 检查隐私协议授权状态
        if (!getSharedPreferences(PREFS_NAME, MODE_PRIVATE).getBoolean(PRIVACY_AGREED, false)) {
            showPrivacyDialog(); // 显示隐私协议弹窗
        } else {
            requestSdkPermissions(); // 已授权直接请求权限
        }

        // Runs after the consent and permission branch has started; when consent is stored and
        // permission is already granted, initGame has by this point already called the SDK init.
        Sdk.getInstance().onCreate(this);
    }

    /**
     * Initialises the SDK with the product code and key, then registers the six result notifiers;
     * it is reached only through the permission flow, after privacy consent.
     */
    private void initGame() {
        Sdk.getInstance().init(this, productCode, productKey);
        setInitNotifier();
        setLoginNotifier();
        setLogoutNotifier();
        setSwitchAccountNotifier();
        setPayNotifier();
        setExitNotifier();
    }


    protected void setInitNotifier() {
        // Init results are only logged; nothing is sent to UnityAdapter on success or on failure.
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
            @Override
            public void onSuccess() {
                Log.d(logTag, "初始化成功");
            }

            @Override
            public void onFailed(String msg, String code) {
                Log.d(logTag, "初始化失败：" + msg + " " + code);
            }
        });
    }

    protected void setLoginNotifier() {
        QuickSDK.getInstance().setLoginNotifier(new LoginNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                // The user info is turned into JSON and handed to UnityAdapter under
                // CallKey_Login; login failure and cancel only log.
                String jsonStr = getUserInfoJsonStr(userInfo);
                Log.d(logTag, "登录成功：" + userInfo.getUID());

                // 在此处处理游戏的正常进程
                UnityAdapter.UnityCallBack(UnityAdapter.CallKey_Login, jsonStr);
            }

            @Override
            public void onFailed(String msg, String code) {
                Log.d(logTag, "登录失败");
            }

            @Override
            public void onCancel() {
                Log.d(logTag, "登录取消");
            }
        });
    }

    protected void setLogoutNotifier() {
        // A successful logout sends CallKey_Logout with an empty argument string; a failed logout
        // only logs.
        QuickSDK.getInstance().setLogoutNotifier(new LogoutNotifier() {
            @Override
            public void onSuccess() {
                Log.d(logTag, "注销成功");

                // 通知Unity注销
                UnityAdapter.UnityCallBack(UnityAdapter.CallKey_Logout, "");
            }

            @Override
            public void onFailed(String msg, String code) {
                Log.d(logTag, "注销失败");
            }

        });
    }

    protected void setSwitchAccountNotifier() {
        QuickSDK.getInstance().setSwitchAccountNotifier(new SwitchAccountNotifier() {

            // A switch is reported as a logout followed by a login carrying the new user's JSON,
            // so the receiver sees the same pair of events as signing out and signing in again.
            @Override
            public void onSuccess(UserInfo userInfo) {
                Log.d(logTag, String.format("切换账号成功: UID:%s, username:%s", userInfo.getUID(),
                        userInfo.getUserName()));

                // 在此处处理你自己游戏的切换账号的逻辑
                UnityAdapter.UnityCallBack(UnityAdapter.CallKey_Logout, "");
                String jsonStr = getUserInfoJsonStr(userInfo);
                UnityAdapter.UnityCallBack(UnityAdapter.CallKey_Login, jsonStr);

            }

            @Override
            public void onFailed(String msg, String code) {
                Log.d(logTag, "切换账号失败");
            }

            @Override
            public void onCancel() {
                Log.d(logTag, "切换账号取消");
            }
        });
    }

    protected void setExitNotifier() {
        // A successful SDK exit finishes the activity and then ends the whole process with status
        // 0; a failed exit leaves the game running.
        QuickSDK.getInstance().setExitNotifier(new ExitNotifier() {
            @Override
            public void onSuccess() {
                Log.d(logTag, "退出成功");
                finish();
                System.exit(0);
            }

            @Override
            public void onFailed(String msg, String code) {
                Log.d(logTag, "退出失败");
            }
        });
    }

    /**
     * 将UserInfo转为json格式的字符串
     *
     * @param userInfo UserInfo
     * @return json格式的字符串
     */
    private String getUserInfoJsonStr(UserInfo userInfo) {
        // Builds an object with ret always true plus uid, token and userName; a JSONException from
        // put is rethrown unchecked, and a null field leaves its key out because JSONObject.put
        // with null removes the name.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ret", true);
            jsonObject.put("uid", userInfo.getUID());
            jsonObject.put("token", userInfo.getToken());
            jsonObject.put("userName", userInfo.getUserName());
        } catch (JSONException ex) {
            throw new RuntimeException(ex);
        }
        return jsonObject.toString();
    }

    protected void setPayNotifier() {
        // Payment outcomes are only logged, success with the SDK and game order IDs and the extra
        // parameters; nothing is forwarded to UnityAdapter.
        QuickSDK.getInstance().setPayNotifier(new PayNotifier() {

            @Override
            public void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams) {
                Log.d(logTag,
                        String.format("支付成功: 订单号:%s, 游戏订单号:%s, 额外参数：%s", sdkOrderID, cpOrderID, extrasParams));
            }

            @Override
            public void onFailed(String productCode, String amount, String extrasParams) {
                Log.d(logTag, "支付失败");
            }

            @Override
            public void onCancel(String extrasParams) {
                Log.d(logTag, "支付取消");
            }
        });
    }

    /**
     * Writes the consent flag that onCreate reads; apply updates the in-memory preferences at once
     * and writes them to disk in the background.
     */
    private void saveAgreementStatus(boolean isAgreed) {
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(PRIVACY_AGREED, isAgreed);
        editor.apply();
    }

    protected void showPrivacyDialog() {
        // Acceptance stores true and moves on to the permission request; refusal stores false,
        // asks the SDK to exit and kills the process, so the dialog shows again on the next
        // launch.
        Sdk.getInstance().showPrivace(this, new BaseCallBack() {
            @Override
            public void onSuccess(Object... args) {
                // 保存用户同意状态
                saveAgreementStatus(true);
                // 执行权限申请
                requestSdkPermissions();
            }

            @Override
            public void onFailed(Object... args) {
                // 保存用户拒绝状态
                saveAgreementStatus(false);
                // 退出游戏
                Sdk.getInstance().exit(MainActivity.this);
                finish();
                System.exit(0);
            }
        });
    }

}
