/*
 * Drives MainActivity through its launch via the splash, the consent dialog, the storage
 * permission request and its three possible answers, the order in which lifecycle calls reach the
 * player and the SDK, and the channel's exit dialog. Consent is read back from the "AppPrefs"
 * preferences, SDK activity from the log and process ends through endsProcess.
 */
package com.ixdania.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.WindowManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Launch, consent, permission and SDK init, lifecycle, and the SDK's exit. */
public class MainActivityTest extends GameTestBase {
    /**
     * Returns the raw value, so a missing key (null) is told apart from a stored false.
     */
    private static Object storedConsent() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("AppPrefs", Context.MODE_PRIVATE)
                .getAll().get("privacy_agreed");
    }

    @Test
    public void launchEndsSplashAndShowsTheUnityPlayer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Start.launch also runs the looper and starts each activity the app asks for, so by the
        // next line the splash's delayed stop and the MainActivity it launches have both happened.
        Activity splash = Start.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));

        assertTrue(splash instanceof SplashActivity);
        assertTrue(splash.isFinishing());
        // The test holds no controller for the MainActivity the splash started, so it reaches it
        // through curActivity.
        MainActivity main = (MainActivity) UnityAdapter.curActivity;
        assertSame(main.findViewById(android.R.id.content), main.mUnityPlayer.getParent());
        assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    @Test
    public void agreeingStoresConsentThenGrantedStorageInitsTheSdk() {
        // No consent is stored, so start-up shows the privacy dialog of Sdk.showPrivace.
        Robolectric.buildActivity(MainActivity.class).setup();

        Start.tap("同意");

        assertEquals(true, storedConsent());
        ShadowActivity.PermissionsRequest request = shadowOf(UnityAdapter.curActivity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Arrays.asList(request.requestedPermissions));
        // Agreeing alone must not start the SDK: init waits for the answer to the request above.
        assertFalse(log("QuickSDK").contains("init"));

        Start.answerPermission(true);
        // Sdk.init answers through a posted task, so the looper must run before its success shows
        // in the log.
        shadowOf(Looper.getMainLooper()).idle();

        // The app logs the init result under "QuickSdk", a different tag from Sdk.TAG.
        assertTrue(log("QuickSdk").contains("初始化成功"));
    }

    @Test
    public void refusingStoresRefusalExitsAndEndsTheProcess() {
        Robolectric.buildActivity(MainActivity.class).setup();

        // Nothing after System.exit runs, so the checks below pass only if the refusal is stored,
        // the SDK exit logged and the activity finished before the exit call.
        assertTrue(endsProcess(() -> Start.tap("拒绝")));

        assertEquals(false, storedConsent());
        assertTrue(log("QuickSDK").contains("exit"));
        assertTrue(UnityAdapter.curActivity.isFinishing());
    }

    @Test
    public void consentIsRememberedAndHeldPermissionInitsAtOnce() {
        Robolectric.buildActivity(MainActivity.class).setup();
        Start.tap("同意");
        // Kept to prove below that the second start shows no new consent dialog.
        AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();

        assertSame(consent, ShadowAlertDialog.getLatestAlertDialog());
        // curActivity is now the second activity, which must not ask for a permission it already
        // holds.
        assertNull(shadowOf(UnityAdapter.curActivity).getLastRequestedPermission());
        assertTrue(log("QuickSdk").contains("初始化成功"));
    }

    @Test
    public void deniedPermissionExitsAndEndsTheProcess() {
        Robolectric.buildActivity(MainActivity.class).setup();
        Start.tap("同意");

        assertTrue(endsProcess(() -> Start.answerPermission(false)));

        assertFalse(log("QuickSDK").contains("init"));
        assertTrue(log("QuickSDK").contains("exit"));
        assertTrue(UnityAdapter.curActivity.isFinishing());
    }

    @Test
    public void interruptedPermissionRequestExitsLikeDenial() {
        Robolectric.buildActivity(MainActivity.class).setup();
        Start.tap("同意");

        // Empty arrays are what Android delivers when the request is interrupted.
        assertTrue(endsProcess(() -> UnityAdapter.curActivity.onRequestPermissionsResult(
                1, new String[0], new int[0])));

        assertTrue(log("QuickSDK").contains("exit"));
        assertTrue(UnityAdapter.curActivity.isFinishing());
    }

    @Test
    public void lifecycleReachesTheSdkAfterSuper() {
        ActivityController<MainActivity> controller = startReady();
        // Drops start-up's logs so only the calls below are compared.
        ShadowLog.clear();

        controller.pause().stop().restart().resume().newIntent(new Intent("again"));
        controller.get().onActivityResult(7, Activity.RESULT_OK, null);
        controller.destroy();

        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.equals("UnityPlayer") || item.tag.equals("QuickSDK")) {
                calls.add(item.tag + " " + item.msg);
            }
        }
        // On pause, resume and destroy the player's call comes before the SDK's; RESULT_OK shows
        // as -1.
        assertEquals(Arrays.asList("UnityPlayer pause", "QuickSDK onPause", "QuickSDK onStop",
                "QuickSDK onRestart", "QuickSDK onStart", "UnityPlayer resume", "QuickSDK onResume",
                "QuickSDK onNewIntent", "QuickSDK onActivityResult 7 -1", "UnityPlayer destroy",
                "QuickSDK onDestroy"), calls);
    }

    @Test
    public void channelExitDialogThenSdkExitEndsTheProcess() {
        startReady();
        Application app = RuntimeEnvironment.getApplication();
        // QuickSDK.settings reads the meta-data on every call, so setting it after start-up still
        // changes the next exit.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putBoolean("quicksdk.show_exit_dialog", true);

        // exit returns at once with an empty string and leaves the channel's dialog showing.
        assertEquals("", call("exit", ""));

        // The channel dialog's confirm button, which leads to the exit notifier and then
        // System.exit.
        assertTrue(endsProcess(() -> Start.tap("退出")));
        assertTrue(log("QuickSdk").contains("退出成功"));
        assertTrue(UnityAdapter.curActivity.isFinishing());
    }
}
