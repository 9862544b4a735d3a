package com.quicksdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.EditText;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.LoginNotifier;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Stand-in for QuickSDK's sign-in, which is not rebuilt: a dialog with one account field signs
 * that account in, with a uid fixed for the name and a new token at each sign-in.
 */
public class User {
    private static final User instance = new User();

    private UserInfo signedIn;

    public static User getInstance() {
        return instance;
    }

    public void login(Activity activity) {
        final EditText account = new EditText(activity);
        account.setHint("账号");
        new AlertDialog.Builder(activity)
                .setTitle("登录")
                .setView(account)
                .setCancelable(false)
                .setPositiveButton("登录", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        signIn(account.getText().toString().trim());
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LoginNotifier notifier = QuickSDK.getInstance().loginNotifier;
                        if (notifier != null) {
                            notifier.onCancel();
                        }
                    }
                })
                .show();
    }

    private void signIn(String name) {
        QuickSDK sdk = QuickSDK.getInstance();
        if (name.isEmpty()) {
            if (sdk.loginNotifier != null) {
                sdk.loginNotifier.onFailed("账号不能为空", "-1");
            }
            return;
        }
        boolean switched = signedIn != null && !signedIn.getUserName().equals(name);
        // The uid is a name-based UUID, so one name always gets the same uid, while the token is
        // random at each sign-in; QuickSDK instead gets both from the channel's server.
        String uid = UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)).toString();
        signedIn = new UserInfo(uid, UUID.randomUUID().toString(), name);
        if (switched) {
            if (sdk.switchAccountNotifier != null) {
                sdk.switchAccountNotifier.onSuccess(signedIn);
            }
        } else if (sdk.loginNotifier != null) {
            sdk.loginNotifier.onSuccess(signedIn);
        }
    }

    public void logout(Activity activity) {
        QuickSDK sdk = QuickSDK.getInstance();
        boolean wasSignedIn = signedIn != null;
        signedIn = null;
        if (sdk.logoutNotifier == null) {
            return;
        }
        if (wasSignedIn) {
            sdk.logoutNotifier.onSuccess();
        } else {
            sdk.logoutNotifier.onFailed("未登录", "-1");
        }
    }

    /**
     * Only logs the role; QuickSDK sends it on to the channel.
     */
    public void setGameRoleInfo(Activity activity, GameRoleInfo role, boolean createRole) {
        Log.d(Sdk.TAG, "setGameRoleInfo " + role + " createRole=" + createRole);
    }
}
