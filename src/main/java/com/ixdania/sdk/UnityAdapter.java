/*
 * Connects a Unity game to the QuickSDK channel SDK on Android by way of string-named calls.
 * UnityCall compares a function name against the protected name fields and passes the JSON
 * parameter string to one handler, which returns a string right away. Most handlers return an
 * empty string and do their SDK work later on the UI thread. Every handler reads the shared static
 * curActivity, so it must be set before any call. Results sent back later go through
 * UnityCallBack, which needs SetUnityCallBack to have stored a callback first.
 */
package com.ixdania.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Process;
import android.util.Log;

import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityAdapter {
    private static final String logTag = "MagicHeroSdk";

    /**
     * Used by every handler for package lookups, dialogs, UI-thread posting and SDK calls. Nothing
     * in this class assigns it, so it must be set from outside before UnityCall runs, or the
     * handlers throw NullPointerException.
     */
    public static Activity curActivity;

    protected static IUnityCallback unityCallback;
    public static void SetUnityCallBack(IUnityCallback unityCallback)
    {
        UnityAdapter.unityCallback = unityCallback;
    }

    /**
     * Passes the key and message straight to the stored callback; if SetUnityCallBack was never
     * called, unityCallback is null and this throws.
     */
    public static void UnityCallBack(int key, String msg)
    {
        unityCallback.Call(key, msg);
    }

    public static void init()
    {

    }

    /**
     * Looks up the running package's own PackageInfo and returns its versionCode as a decimal
     * string, e.g. versionCode 12 gives "12". If the lookup throws NameNotFoundException, the
     * stack trace is printed and "-1" is returned instead.
     */
    public static String GetBundleVersion(String param, int callKey) {
        try {
            PackageManager packageManager = curActivity.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(curActivity.getPackageName(), 0);
            return Integer.toString(packInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "-1";
    }


    /**
     * Starts the package's launch intent and then kills its own process, so startActivity must be
     * queued before killProcess. If the package has no launch activity, getLaunchIntentForPackage
     * returns null and addFlags throws.
     */
    public static String Restart(String param, int callKey){
        Intent mStartActivity = curActivity.getPackageManager().getLaunchIntentForPackage(curActivity.getPackageName());
        // CLEAR_TOP removes activities above the launch activity if it is still in the task, so
        // the restart comes back to the entry screen.
        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        curActivity.startActivity(mStartActivity);
        Process.killProcess(Process.myPid());
        return "";
    }
    /**
     * Returns the integer that Extend reports, in decimal, so the Unity side gets it as a string
     * like the other handlers.
     */
    public static String getParentChannelType()
    {

        int type = Extend.getInstance().getParentChannelType();
        return Integer.toString(type);
    }

    public static String getChannelType()
    {
        int type = Extend.getInstance().getChannelType();
        return Integer.toString(type);
    }

    /**
     * Chooses between the channel's own exit flow and a local confirmation dialog, depending on
     * what QuickSDK reports. Both paths end the game only after user action, so the empty string
     * returned here never means the game has exited.
     */
    public static String Exit(String param, int callKey) {
        if (QuickSDK.getInstance().isShowExitDialog()) { // 如果渠道需要显示退出框
            Log.d(logTag, "使用渠道退出弹窗");
            curActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Posted to the UI thread, so Exit has already returned by the time the
                    // channel exit runs.
                    Sdk.getInstance().exit(curActivity);
                }
            });


        } else { // 显示游戏自己的退出提示框
            Log.d(logTag, "使用游戏退出弹窗");
            AlertDialog.Builder builder = new AlertDialog.Builder(curActivity);
            builder.setTitle("提示");
            builder.setMessage("您确定要退出游戏吗？");
            // Not cancelable, so the back key or a touch outside cannot dismiss the dialog and the
            // user must press one of its two buttons.
            builder.setCancelable(false);
            // This positive button is the cancel choice: its listener does nothing, so the dialog
            // just closes and the game keeps running.
            builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            // The neutral button confirms the exit. It tells the SDK to exit, finishes the
            // activity, and then System.exit(0) ends the process, so nothing after it runs.
            builder.setNeutralButton("确定", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Sdk.getInstance().exit(curActivity);
                    curActivity.finish();
                    System.exit(0);
                }
            });

            builder.show();
        }
        return "";
    }

    /**
     * Only posts the SDK login to the UI thread and returns "" at once; the login result does not
     * come back through this return value.
     */
    public static String Login(String param, int code) {
        curActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                User.getInstance().login(curActivity);
            }
        });
        return "";
    }

    /**
     * Like Login, this only posts the SDK logout to the UI thread and returns "" without waiting
     * for the outcome.
     */
    public static String Logout(String param, int code) {
        curActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                User.getInstance().logout(curActivity);
            }
        });
        return "";
    }


    /**
     * Every key read below is required. A missing key or a value of the wrong type throws
     * JSONException before anything is posted, so nothing is reported to the SDK, and the caller
     * still gets "" with only a printed stack trace.
     */
    public static String submitExtraData(String param, int code) {
        try {
            Log.d(logTag, "上报数据：" + param);
            JSONObject jb = new JSONObject(param);
            // The values are copied into final locals so the Runnable can capture them. All
            // parsing happens on the calling thread, and only the SDK call runs on the UI thread.
            final String ServerID = jb.getString("ServerID");
            final String ServerName = jb.getString("ServerName");
            final String GameRoleName = jb.getString("GameRoleName");
            final String GameRoleID = jb.getString("GameRoleID");
            final String GameBalance = jb.getString("GameBalance");
            final String VipLevel = jb.getString("VipLevel");
            final String GameUserLevel = jb.getString("GameUserLevel");
            final String PartyName = jb.getString("PartyName");
            final String RoleCreateTime = jb.getString("RoleCreateTime");
            final String PartyId = jb.getString("PartyId");
            final String GameRoleGender = jb.getString("GameRoleGender");
            final String GameRolePower = jb.getString("GameRolePower");
            final String PartyRoleId = jb.getString("PartyRoleId");
            final String PartyRoleName = jb.getString("PartyRoleName");
            final String ProfessionId = jb.getString("ProfessionId");
            final String Profession = jb.getString("Profession");
            final String Friendlist = jb.getString("Friendlist");
            final boolean createRole = jb.getBoolean("createRole");
            curActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    GameRoleInfo roleInfo = new GameRoleInfo();
                    roleInfo.setServerID(ServerID);
                    roleInfo.setServerName(ServerName);
                    roleInfo.setGameRoleName(GameRoleName);
                    roleInfo.setGameRoleID(GameRoleID);
                    roleInfo.setRoleCreateTime(RoleCreateTime);
                    roleInfo.setGameUserLevel(GameUserLevel);
                    roleInfo.setVipLevel(VipLevel);
                    roleInfo.setGameBalance(GameBalance);
                    roleInfo.setPartyName(PartyName);
                    roleInfo.setPartyId(PartyId);
                    roleInfo.setGameRoleGender(GameRoleGender);
                    roleInfo.setGameRolePower(GameRolePower);
                    roleInfo.setPartyRoleId(PartyRoleId);
                    roleInfo.setPartyRoleName(PartyRoleName);
                    roleInfo.setProfessionId(ProfessionId);
                    roleInfo.setProfession(Profession);
                    roleInfo.setFriendlist(Friendlist);
                    // createRole is passed with the role info, so the same report can mark either
                    // a newly created role or an update to an existing one.
                    User.getInstance().setGameRoleInfo(curActivity, roleInfo, createRole);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns the same value as getChannelType, read from the same Extend call.
     */
    public static String GetChannel(String param, int callKey) {
        int code = Extend.getInstance().getChannelType();
        return Integer.toString(code);
    }

    /**
     * Parses a nine-field role block and a nine-field order block from one JSON object. A missing
     * key, or a Count, Amount or Price that getInt cannot convert, throws JSONException, and then
     * no payment starts and "" is returned.
     */
    public static String Pay(String param, int code)
    {
        try {
            Log.d(logTag, "支付：" + param);
            JSONObject jb = new JSONObject(param);
            final String ServerID = jb.getString("ServerID");
            final String ServerName = jb.getString("ServerName");
            final String GameRoleName = jb.getString("GameRoleName");
            final String GameRoleID = jb.getString("GameRoleID");
            final String RoleCreateTime = jb.getString("RoleCreateTime");
            final String GameUserLevel = jb.getString("GameUserLevel");
            final String VipLevel = jb.getString("VipLevel");
            final String GameBalance = jb.getString("GameBalance");
            final String PartyName = jb.getString("PartyName");

            final String CpOrderID = jb.getString("CpOrderID");
            final String GoodsName = jb.getString("GoodsName");
            final int Count = jb.getInt("Count");
            final int Amount = jb.getInt("Amount");
            final String GoodsID = jb.getString("GoodsID");
            final String GoodsDesc = jb.getString("GoodsDesc");
            final int Price = jb.getInt("Price");
            final String ExtrasParams = jb.getString("ExtrasParams");
            final String CallbackUrl = jb.getString("CallbackUrl");

            curActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    GameRoleInfo roleInfo = new GameRoleInfo();
                    roleInfo.setServerID(ServerID);
                    roleInfo.setServerName(ServerName);
                    roleInfo.setGameRoleName(GameRoleName);
                    roleInfo.setGameRoleID(GameRoleID);
                    roleInfo.setRoleCreateTime(RoleCreateTime);
                    roleInfo.setGameUserLevel(GameUserLevel);
                    roleInfo.setVipLevel(VipLevel);
                    roleInfo.setGameBalance(GameBalance);
                    roleInfo.setPartyName(PartyName);


                    OrderInfo orderInfo = new OrderInfo();
                    orderInfo.setCpOrderID(CpOrderID);
                    orderInfo.setGoodsName(GoodsName);
                    orderInfo.setCount(Count);
                    orderInfo.setAmount(Amount);
                    orderInfo.setGoodsID(GoodsID);
                    orderInfo.setGoodsDesc(GoodsDesc);
                    orderInfo.setPrice(Price);
                    orderInfo.setExtrasParams(ExtrasParams);
                    orderInfo.setCallbackUrl(CallbackUrl);

                    // The payment starts on the UI thread with the order and role built above; its
                    // outcome is not carried by Pay's return value.
                    Payment.getInstance().pay(curActivity, orderInfo, roleInfo);
                }
            } );

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Matches funcName by case-sensitive equals, so "Login" does not reach the login handler; any
     * name that matches nothing returns "". For example, ("getBundleVersion", "", 0) returns the
     * versionCode string, while ("pay", json, 0) returns "" and starts the payment later. A null
     * funcName throws NullPointerException here.
     */
    public static String UnityCall(String funcName, String param, int callKey)
    {
        Log.d(logTag, funcName);
        if(funcName.equals(FuncRestart)){ // 重新启动
            return Restart(param, callKey);
        } else if (funcName.equals(FuncExit)) { // 退出
            return Exit(param, callKey);
        } else if (funcName.equals(FuncGetBundleVersion)) { // 获取应用版本号
            return GetBundleVersion(param, callKey);
        } else if (funcName.equals(FuncLogin)) { // 登录操作
            return Login(param, callKey);
        } else if (funcName.equals(FuncLogout)) { // 注销操作
            return Logout(param, callKey);
        } else if (funcName.equals(FuncPay)) { // 支付
            return Pay(param, callKey);
        } else if (funcName.equals(FuncSubmitExtraData)) { // 上报数据
            return submitExtraData(param, callKey);
        } else if (funcName.equals(FuncGetParentChannelType)) { // 大渠道号
            return getParentChannelType();
        } else if (funcName.equals(FuncGetChannelType)) { // 小渠道号
            return getChannelType();
        }
        return "";
    }

    /**
     * These names are protected static but not final, so a subclass or code in the same package
     * can reassign them and change what UnityCall matches.
     */
    protected static String FuncRestart = "restart";
    protected static String FuncExit = "exit";
    protected static String FuncGetBundleVersion = "getBundleVersion";
    protected static String FuncLogin = "login";
    protected static String FuncLogout = "logout";
    protected static String FuncPay = "pay";
    protected static String FuncSubmitExtraData = "submitExtraData";
    protected static String FuncGetParentChannelType = "getParentChannelType";
    protected static String FuncGetChannelType = "getChannelType";

    public static int CallKey_Login = 1; // 登录回调key
    public static int CallKey_Logout = 2; // 注销回调key
}
