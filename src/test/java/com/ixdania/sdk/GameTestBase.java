/*
 * Before each test, clears the process-wide QuickSDK notifiers and signed-in user, and installs a
 * Unity callback that records into callbacks. The helpers start MainActivity ready to play, send
 * calls through UnityAdapter.UnityCall, read logged messages by tag and detect a System.exit. Each
 * helper that acts drains the main looper afterwards, so dialogs and posted answers already exist
 * when a test asserts.
 */
package com.ixdania.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.os.Looper;

import com.quicksdk.QuickSDK;
import com.quicksdk.User;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays Unity's side and the host for the tests: records Unity's callbacks, starts MainActivity,
 * reads the log, and observes a process end without ending the test run.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    /** Each call Unity's callback got, as "KEY ARGS". */
    protected final List<String> callbacks = new ArrayList<>();

    @Before
    public void resetSdkAndUnity() {
        // The SDK stand-in lives as long as the JVM: forget the previous test's session.
        QuickSDK sdk = QuickSDK.getInstance();
        sdk.setInitNotifier(null);
        sdk.setLoginNotifier(null);
        sdk.setLogoutNotifier(null);
        sdk.setSwitchAccountNotifier(null);
        sdk.setPayNotifier(null);
        sdk.setExitNotifier(null);
        // Ends any sign-in left from the previous test, so a login here is a fresh login and not
        // an account switch.
        User.getInstance().logout(null);
        UnityAdapter.curActivity = null;
        UnityAdapter.SetUnityCallBack(new IUnityCallback() {
            @Override
            public void Call(int key, String args) {
                // Recorded as the key, a space, then the args; a logout with empty args becomes "2
                // ".
                callbacks.add(key + " " + args);
            }
        });
    }

    /** MainActivity as it starts with consent stored and the storage permission held. */
    protected ActivityController<MainActivity> startReady() {
        // commit writes synchronously, so the consent is stored before the activity below starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("AppPrefs", Context.MODE_PRIVATE)
                .edit().putBoolean("privacy_agreed", true).commit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Runs what start-up posted, such as the SDK's init answer.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    protected static String call(String name, String param) {
        String result = UnityAdapter.UnityCall(name, param, 0);
        // Drains posted work so a dialog or callback the call triggers is already visible to the
        // test.
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    /** The messages logged under the tag, in order. */
    protected static List<String> log(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /**
     * A SecurityException subtype, so it escapes System.exit through the exit check, and the catch
     * below tells it apart from other security failures.
     */
    private static final class ExitCalled extends SecurityException {
    }

    /** Runs the action and tells whether it asked to end the process (System.exit). */
    protected static boolean endsProcess(Runnable action) {
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // An empty check allows every other permission, including putting back the previous
            // manager in finally.
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                // Throwing here stops System.exit before the JVM halts, so the test run goes on.
                throw new ExitCalled();
            }
        });
        try {
            action.run();
            return false;
        } catch (ExitCalled e) {
            return true;
        } finally {
            System.setSecurityManager(previous);
        }
    }
}
