/*
 * Sends each name Unity's scripts use through UnityAdapter.UnityCall and checks the returned
 * string, the SDK calls logged under "QuickSDK", the app's own log and the callbacks relayed to
 * Unity. startReady runs before every test, so consent is stored, the permission is held and the
 * SDK is initialized.
 */
package com.ixdania.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Process;

import com.ixdania.sanguo_cy_cw.BuildConfig;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import java.util.Collections;
import java.util.List;

/** What Unity's scripts call through UnityAdapter, and the account events relayed back. */
public class UnityAdapterTest extends GameTestBase {
    /**
     * Role fields shared by ORDER and REPORT, so a payment's role part matches the first nine
     * fields of a report.
     */
    private static final String ROLE = "\"ServerID\":\"1\",\"ServerName\":\"S1\",\"GameRoleName\":\"hero\","
            + "\"GameRoleID\":\"1001\",\"RoleCreateTime\":\"1765843200\",\"GameUserLevel\":\"10\","
            + "\"VipLevel\":\"2\",\"GameBalance\":\"50\",\"PartyName\":\"guild\"";
    private static final String REPORT = "{" + ROLE + ",\"PartyId\":\"7\",\"GameRoleGender\":\"f\","
            + "\"GameRolePower\":\"900\",\"PartyRoleId\":\"3\",\"PartyRoleName\":\"chief\",\"ProfessionId\":\"4\","
            + "\"Profession\":\"archer\",\"Friendlist\":\"a,b\",\"createRole\":true}";
    /**
     * Count, Amount and Price are JSON numbers; the SDK log below shows them like the strings.
     */
    private static final String ORDER = "{" + ROLE + ",\"CpOrderID\":\"cp-9\",\"GoodsName\":\"gems\",\"Count\":60,"
            + "\"Amount\":6,\"GoodsID\":\"g60\",\"GoodsDesc\":\"60 gems\",\"Price\":6,\"ExtrasParams\":\"x=1\","
            + "\"CallbackUrl\":\"cb\"}";

    @Before
    public void startGame() {
        startReady();
    }

    /**
     * login returns at once and opens a dialog; the name goes into its text field before the login
     * button is tapped.
     */
    private void signIn(String name) {
        call("login", "");
        Start.type(name);
        Start.tap("登录");
    }

    @Test
    public void unknownNameReturnsEmptyAndDoesNothing() {
        // Names match exactly: "Login" is not "login", so it returns an empty string and causes
        // nothing.
        assertEquals("", call("Login", ""));

        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(Collections.emptyList(), callbacks);
    }

    @Test
    public void loginSendsTheAccountToUnity() throws Exception {
        signIn("tom");

        assertEquals(1, callbacks.size());
        // Key 1 carries the account; substring(2) drops the "1 " prefix to leave the JSON.
        assertTrue(callbacks.get(0).startsWith("1 "));
        JSONObject account = new JSONObject(callbacks.get(0).substring(2));
        assertTrue(account.getBoolean("ret"));
        assertEquals("tom", account.getString("userName"));
        assertFalse(account.getString("uid").isEmpty());
        assertFalse(account.getString("token").isEmpty());
    }

    @Test
    public void loginFailureAndCancelAreOnlyLogged() {
        // An empty name fails the login, and the second login is cancelled.
        signIn("");
        call("login", "");
        Start.tap("取消");

        List<String> logged = log("QuickSdk");
        assertTrue(logged.contains("登录失败"));
        assertTrue(logged.contains("登录取消"));
        assertEquals(Collections.emptyList(), callbacks);
    }

    @Test
    public void logoutTellsUnityWithKeyTwo() {
        signIn("tom");

        assertEquals("", call("logout", ""));

        // callbacks.get(0) is the login; a logout sends key 2 with empty args.
        assertEquals("2 ", callbacks.get(1));
    }

    @Test
    public void accountSwitchSendsLogoutThenTheNewAccount() throws Exception {
        signIn("tom");
        // Signing in while signed in is an account switch: Unity gets a logout, then the new
        // account, three callbacks in all.
        signIn("ann");

        assertEquals(3, callbacks.size());
        assertEquals("2 ", callbacks.get(1));
        assertEquals("ann", new JSONObject(callbacks.get(2).substring(2)).getString("userName"));
        assertTrue(callbacks.get(2).startsWith("1 "));
    }

    @Test
    public void payHandsTheOrderAndRoleToTheSdk() {
        assertEquals("", call("pay", ORDER));

        // Fields appear in JSON order, the order first and then the role, which leaves out the
        // report-only fields.
        assertTrue(log("QuickSDK").contains("pay {CpOrderID=cp-9, GoodsName=gems, Count=60, Amount=6, GoodsID=g60, "
                + "GoodsDesc=60 gems, Price=6, ExtrasParams=x=1, CallbackUrl=cb} role {ServerID=1, ServerName=S1, "
                + "GameRoleName=hero, GameRoleID=1001, RoleCreateTime=1765843200, GameUserLevel=10, VipLevel=2, "
                + "GameBalance=50, PartyName=guild}"));
        // Payment answers every order as failed, and the app logs that failure.
        assertTrue(log("QuickSdk").contains("支付失败"));
    }

    @Test
    public void roleReportHandsAllFieldsToTheSdk() {
        assertEquals("", call("submitExtraData", REPORT));

        // All seventeen role fields go through, with createRole passed on its own.
        assertTrue(log("QuickSDK").contains("setGameRoleInfo {ServerID=1, ServerName=S1, GameRoleName=hero, "
                + "GameRoleID=1001, RoleCreateTime=1765843200, GameUserLevel=10, VipLevel=2, GameBalance=50, "
                + "PartyName=guild, PartyId=7, GameRoleGender=f, GameRolePower=900, PartyRoleId=3, "
                + "PartyRoleName=chief, ProfessionId=4, Profession=archer, Friendlist=a,b} createRole=true"));
    }

    @Test
    public void missingKeyReportsAndPaysNothing() {
        // Keys are case-sensitive, so renaming one required key still returns an empty string but
        // reaches neither pay nor setGameRoleInfo.
        assertEquals("", call("pay", ORDER.replace("\"Price\"", "\"price\"")));
        assertEquals("", call("submitExtraData", REPORT.replace("\"createRole\"", "\"CreateRole\"")));

        assertFalse(log("QuickSDK").stream().anyMatch(m -> m.startsWith("pay") || m.startsWith("setGameRoleInfo")));
    }

    @Test
    public void bundleVersionIsTheManifestVersionCode() {
        String version = call("getBundleVersion", "");
        // Tied to both the literal and BuildConfig, so the test fails if either one changes
        // without the other.
        assertEquals("3", version);
        assertEquals(Integer.toString(BuildConfig.VERSION_CODE), version);
    }

    @Test
    public void channelNumbersComeFromTheSdk() {
        // Both numbers come from the manifest meta-data that Extend reads; GetChannel gives the
        // same value as getChannelType.
        assertEquals("24", call("getChannelType", ""));
        assertEquals("1", call("getParentChannelType", ""));
        assertEquals("24", UnityAdapter.GetChannel("", 0));
    }

    @Test
    public void restartRelaunchesWithClearTopAndKillsTheProcess() {
        assertEquals("", call("restart", ""));

        Intent relaunch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(new ComponentName(RuntimeEnvironment.getApplication(), SplashActivity.class),
                relaunch.getComponent());
        assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // ShadowProcess only records the kill, so the test goes on to check it.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void gameExitDialogCancelOnlyClosesConfirmEndsTheProcess() {
        assertEquals("", call("exit", ""));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // With quicksdk.show_exit_dialog absent, the app shows its own confirm dialog, which
        // cannot be cancelled.
        assertEquals("提示", shadowOf(dialog).getTitle().toString());
        assertEquals("您确定要退出游戏吗？", shadowOf(dialog).getMessage().toString());
        assertFalse(shadowOf(dialog).isCancelable());

        Start.tap("取消");
        assertFalse(dialog.isShowing());
        assertFalse(UnityAdapter.curActivity.isFinishing());
        assertFalse(log("QuickSDK").contains("exit"));

        // Confirming calls the SDK exit, which answers at once because the channel shows no
        // dialog; then the activity finishes and the process ends.
        call("exit", "");
        assertTrue(endsProcess(() -> Start.tap("确定")));
        assertTrue(log("QuickSDK").contains("exit"));
        assertTrue(UnityAdapter.curActivity.isFinishing());
    }
}
