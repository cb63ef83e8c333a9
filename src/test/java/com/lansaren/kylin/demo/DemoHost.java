/*
 * A scripted run of RiverSDKDemoActivity under Robolectric against SdkStubServer that prints
 * outcomes instead of asserting them. It plays the lifecycle, Unity's AutoLogin, guest and
 * Facebook button taps across two simulated installations, and both answers of the exit dialog.
 * After each step, report() prints only what is new since the last report: the logsShown,
 * toastsShown and unityShown counters carry that position between calls. Asynchronous steps wait
 * through waitFor, which pumps the main looper while polling a condition such as a grown Unity
 * message list or the logins counter bumped by every answer callback.
 */
package com.lansaren.kylin.demo;

import android.app.AlertDialog;
import android.provider.Settings;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.callback.ResultCallback;
import com.lanrato.riversdk.core.cloudsettings.SDKCloudSettingsMgr;
import com.lanrato.riversdk.core.model.UserSession;
import com.lanrato.riversdk.e1.LoginPresenter;
import com.lanrato.riversdk.global.login.manager.LeisureLoginManagerImpl;
import com.lanrato.riversdk.global.login.view.BaseAuthorizedLoginButton;
import com.lanrato.riversdk.global.login.view.FbAuthorizedLoginBtn;
import com.lanrato.riversdk.global.login.view.GuestAuthorizedLoginBtn;
import com.lanrato.stubserver.SdkStubServer;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The start: does what the phone and Unity do with RiverSDKDemoActivity, against the stand-in
 * server, and prints what the SDK answers, the toasts and (through the engine stand-in) the Unity messages. Its name matches no
 * test pattern, so only `mvn -q test -Dtest=DemoHost` runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class DemoHost {
    /**
     * Index of the next game log line to print; report advances it past each line it prints.
     */
    private int logsShown;
    private int toastsShown;
    private int unityShown;
    /**
     * Volatile so an increment made by a callback on another thread is seen by the polling loop in
     * waitFor.
     */
    private volatile int logins;

    @Test
    public void run() {
        // The server must answer before setup, since creating the activity starts SDK init and the
        // cloud settings request.
        SdkStubServer.start();
        // The phone's device id (Robolectric's device has none).
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f2a9c0e41b7d683");
        ActivityController<RiverSDKDemoActivity> controller = Robolectric.buildActivity(RiverSDKDemoActivity.class);

        System.out.println("== the phone starts the game: create, start, resume, focus");
        // setup() covers create, start, resume and visible; focus has to be delivered separately.
        controller.setup().windowFocusChanged(true);
        RiverSDKDemoActivity activity = controller.get();
        // Non-empty third-party logins mean the cloud settings answer arrived. If it never does,
        // waitFor gives up after 10 s and the run goes on regardless.
        waitFor(() -> !SDKCloudSettingsMgr.INSTANCE.getRiverSDKSettings(activity).getThirdLoginList().isEmpty());
        System.out.println("cloud settings: third logins " + SDKCloudSettingsMgr.INSTANCE.getRiverSDKSettings(activity).getThirdLoginList());
        report();

        System.out.println("== Unity calls RiverSDKDemoActivity.AutoLogin()");
        RiverSDKDemoActivity.AutoLogin();
        // AutoLogin answers through a Unity message, so the wait ends once the list grows past the
        // count the last report recorded.
        waitFor(() -> UnityPlayer.SENT.size() > unityShown);
        report();

        System.out.println("== the player taps the Facebook login button: the account joins this guest (no switch)");
        LoginPresenter presenter = new LoginPresenter(new LeisureLoginManagerImpl());
        tap(new FbAuthorizedLoginBtn(activity, presenter, answer("facebook login")));
        report();

        System.out.println("== a second phone (a new installation, no user yet): a guest, then the same Facebook account switches to the first user");
        // Clearing the device preferences and the session makes the SDK behave as a fresh install
        // with no user. The guest tap then creates a second guest. The server's owners map still
        // binds the Facebook account to the first user, so the next Facebook login answers that
        // user and the SDK switches.
        activity.getSharedPreferences("RIVERSDK_DEVICE_SP_FILE", 0).edit().clear().commit();
        UserSession.getInstance().update(null, null);
        tap(new GuestAuthorizedLoginBtn(activity, presenter, answer("guest login")));
        tap(new FbAuthorizedLoginBtn(activity, presenter, answer("facebook login")));
        report();

        System.out.println("== the player leaves and comes back: pause, stop, restart, resume");
        controller.pause().stop().restart().resume();
        report();

        System.out.println("== the player presses back and answers No");
        controller.get().onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("dialog: " + org.robolectric.Shadows.shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Runs the work the click posted to the main thread before isFinishing is read.
        ShadowLooper.idleMainLooper();
        System.out.println("finishing: " + controller.get().isFinishing());

        System.out.println("== the player presses back and answers Yes");
        controller.get().onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        System.out.println("finishing: " + controller.get().isFinishing());
        controller.pause().stop().destroy();
        report();
    }

    /** A login button's callback that prints the answer. */
    private ResultCallback<Map<String, String>> answer(String what) {
        // Every outcome counts, so tap stops waiting on an error or failure as well as on success.
        return new ResultCallback<Map<String, String>>() {
            @Override
            public void onSuccess(int code, Map<String, String> result) {
                System.out.println(what + ": user " + result.get("userId") + " (" + result.get("loginAccount") + ")");
                logins++;
            }

            @Override
            public void onError(int code, String msg) {
                System.out.println(what + " error: " + msg);
                logins++;
            }

            @Override
            public void onFailure(int code, String msg) {
                System.out.println(what + " failed: " + msg);
                logins++;
            }
        };
    }

    /** Taps the button and waits for its answer. */
    private void tap(BaseAuthorizedLoginButton button) {
        // logins only grows, so a snapshot taken before the click tells tap when a new answer has
        // come.
        int before = logins;
        // The tappable area is the view with resource name rl_login, looked up by name at runtime.
        button.findViewById(ResourceUtils.getResourceId(button.getContext(), "rl_login")).performClick();
        waitFor(() -> logins > before);
    }

    /** Prints the demo's new log lines (the SDK's answers as the game logs them), toasts and Unity messages. */
    private void report() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(RiverSDKDemoActivity.TAG);
        // logsShown advances in the loop header and keeps its value, so with 5 logs and logsShown
        // at 3, this prints items 3 and 4 and the next report starts at 5.
        for (; logsShown < logs.size(); logsShown++) {
            System.out.println("game log: " + logs.get(logsShown).msg);
        }
        // Only the latest toast's text is printed. If two toasts appeared since the last report,
        // the count catches up but the earlier text is not shown.
        if (ShadowToast.shownToastCount() > toastsShown) {
            toastsShown = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        unityShown = UnityPlayer.SENT.size(); // the stand-in engine prints each message itself
    }

    /**
     * Polls every 20 ms for at most 10 s, idling the main looper each turn. On timeout or
     * interrupt it returns silently, restoring the interrupt flag, so callers never learn whether
     * the condition held.
     */
    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
