/*
 * Runs the app from a script. run installs a printing Unity callback, launches the launcher
 * activity, then performs each step of the steps file and settles the looper after it. launch and
 * settle start the activities the app asks for. tap, type and answerPermission act on the latest
 * dialog or the pending permission request, and the package's tests reuse them. Once the process
 * is marked killed, no further step or launch takes place.
 */
package com.ixdania.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

/**
 * The start: plays Android's host under Robolectric and Unity's side. Launches the app from its
 * launcher activity, prints Android's log and each Unity callback, then takes the steps of the
 * file named by -Dsteps, one a line: call NAME PARAM, tap TEXT, type TEXT, permission grant|deny.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        UnityAdapter.SetUnityCallBack(new IUnityCallback() {
            @Override
            public void Call(int key, String args) {
                System.out.println("callback " + key + " " + args);
            }
        });
        Application app = RuntimeEnvironment.getApplication();
        launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // Without -Dsteps, Paths.get receives null and throws NullPointerException.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("steps")))) {
            // Skips blank lines, and every line once the process is killed, as after a restart.
            if (line.isBlank() || ShadowProcess.wasKilled(Process.myPid())) {
                continue;
            }
            System.out.println("> " + line);
            // At most three parts, so a call's parameter keeps its spaces: "call pay {"a": 1}"
            // gives call, pay and {"a": 1}.
            String[] step = line.trim().split(" ", 3);
            // Everything after the verb, so tap and type keep spaces: "type tom smith" gives "tom
            // smith".
            String rest = line.trim().substring(step[0].length()).trim();
            if (step[0].equals("call")) {
                // A call with no parameter passes an empty string; a call with no name fails on
                // step[1].
                String param = step.length > 2 ? step[2] : "";
                System.out.println("return " + UnityAdapter.UnityCall(step[1], param, 0));
            } else if (step[0].equals("tap")) {
                tap(rest);
            } else if (step[0].equals("type")) {
                type(rest);
            } else if (step[0].equals("permission")) {
                // Any answer but exactly grant is a denial.
                answerPermission(rest.equals("grant"));
            } else {
                throw new IllegalArgumentException("unknown step: " + line);
            }
            settle();
        }
    }

    /** Starts the activity that the intent names, as the host does, and runs the looper. */
    static Activity launch(Intent intent) throws ClassNotFoundException {
        // Throws ClassCastException if the named class is not an Activity.
        Class<? extends Activity> type =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** Runs the main looper until idle, starting each activity that the app asked for. */
    static void settle() throws ClassNotFoundException {
        // Also runs delayed tasks, so timed work such as the splash's delayed stop happens here.
        shadowOf(Looper.getMainLooper()).runToEndOfTasks();
        Intent next;
        // Each start request is taken once; launch settles again, so a chain of starts is followed
        // to its end.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            // The permission request's system screen has no component here: answerPermission plays it.
            if (next.getComponent() != null && !ShadowProcess.wasKilled(Process.myPid())) {
                launch(next);
            }
        }
    }

    static void tap(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Positive, then negative, then neutral: the first button on a showing dialog whose text
        // matches is clicked.
        for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE,
                AlertDialog.BUTTON_NEUTRAL}) {
            Button button = dialog.getButton(which);
            if (dialog.isShowing() && button != null && button.getText().toString().equals(text)) {
                button.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Also thrown when the latest dialog is dismissed, even if a button's text matches.
        throw new IllegalStateException("no button " + text + " on the dialog showing");
    }

    static void type(String text) {
        // With no EditText in the dialog, findEditText returns null and this throws
        // NullPointerException.
        findEditText(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()).setText(text);
    }

    /**
     * Depth-first, children in order, so the first EditText in tree order is returned.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = findEditText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Answers the pending permission request of the Unity activity as the player would. */
    static void answerPermission(boolean grant) {
        Activity activity = UnityAdapter.curActivity;
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // One result per requested permission, all with the same answer.
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) {
            // Granted before the callback runs, so a permission check inside it finds the
            // permission held.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }
}
