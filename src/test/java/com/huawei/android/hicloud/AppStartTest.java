/*
 * Starts the app under Robolectric and prints the visible texts of its launcher screen, or of the
 * activity named by the activity system property. When the signIn property names an account, it
 * first starts the backup and album servers, signs the account in and clicks through the first
 * sign-in on NewHiSyncSettingActivity. HostServices replaces Robolectric's Instrumentation shadow,
 * so binds and starts of this package's own services reach real instances. Those instances are
 * kept in a static map that stopAll destroys at the end. The public static helpers can be used by
 * other tests in the same order: storage, then server and account, then the screens.
 */
package com.huawei.android.hicloud;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Instrumentation;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.android.cg.server.CloudPhotoServer;
import com.huawei.android.ds.R;
import com.huawei.android.hicloud.backup.logic.cbs.CloudBackUpConstants;
import com.huawei.android.hicloud.backup.server.BackupServer;
import com.huawei.android.hicloud.ui.activity.NewHiSyncSettingActivity;
import com.huawei.cloudservice.CloudAccount;
import com.huawei.cloudservice.CloudAccountManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.StorageVolumeBuilder;

/**
 * The app's start, with Robolectric as the host: the Application named in the manifest, then the
 * launcher activity (or the one given with -Dactivity=class), printing the texts the screen shows.
 * With -DsignIn=<account name> the account stand-in holds that account and the backup and cloud
 * album server replacements serve it; the user's first sign-in (Login, agreement, server settings) is played
 * once, and the launcher then opens signed in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppStartTest.HostServices.class)
public class AppStartTest {
    @Test
    public void appStartsAndShowsItsLauncherScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The Application built from the manifest must be the instance HicloudApplication keeps.
        assertSame(app, HicloudApplication.getInstance());
        // Storage is set up before any activity starts.
        giveInternalStorage(app);
        String account = System.getProperty("signIn");
        BackupServer server = null;
        CloudPhotoServer photos = null;
        // Without a non-empty signIn property, no server is started and the launcher opens signed
        // out.
        if (account != null && !account.isEmpty()) {
            server = startSignedIn(account);
            photos = new CloudPhotoServer().start();
            // setup() runs create, start and resume before the sign-in clicks on this activity.
            signInAsTheUser(Robolectric.buildActivity(NewHiSyncSettingActivity.class).setup().get());
        }
        String name = System.getProperty("activity");
        // With no activity property, the first launcher activity the manifest declares for this
        // package is used.
        if (name == null || name.isEmpty()) {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
            assertFalse("the manifest names a launcher activity", launchers.isEmpty());
            name = launchers.get(0).activityInfo.name;
        }
        // asSubclass throws ClassCastException if the named class is not an Activity.
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class)).setup();
        Activity activity = screen.get();
        // A second for the screen's background work to come back, as the user would wait.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        System.out.println("== " + name + " shows:");
        for (String text : texts) {
            System.out.println("  " + text);
        }
        // The screen is torn down before the services it may have bound are destroyed.
        screen.pause().stop().destroy();
        HostServices.stopAll();
        // photos is only started together with server, so the same null check covers both.
        if (server != null) {
            server.stop();
            photos.stop();
        }
        assertNotNull(activity.getTitle());
        assertFalse("the screen shows some text", texts.isEmpty());
    }

    /** Runs the main looper, as the phone would, until the condition holds (ten seconds at most). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 500 rounds of idling and a 20 ms sleep (about ten seconds); the condition is
        // called once more afterwards, so a timeout ends in a failed assertion.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.call());
    }

    /** The phone's internal storage, with the camera and screenshot folders the gallery watches. */
    public static void giveInternalStorage(Application app) {
        // The storage directory lives under the app's files directory; mkdirs does nothing if the
        // folders already exist.
        File storage = new File(app.getFilesDir(), "storage");
        new File(storage, "DCIM/Camera").mkdirs();
        new File(storage, "Pictures/Screenshots").mkdirs();
        StorageManager storageManager = (StorageManager) app.getSystemService(Context.STORAGE_SERVICE);
        // The volume list is cleared first, so repeated calls leave only this one emulated,
        // mounted internal volume.
        shadowOf(storageManager).resetStorageVolumeList();
        shadowOf(storageManager).addStorageVolume(new StorageVolumeBuilder("internal", storage, "internal",
                Process.myUserHandle(), "mounted").setIsEmulated(true).build());
    }

    /**
     * The host's part of a signed-in device: the backup server replacement (cloud backup and its
     * file storage) started and the app pointed at it, serving every module in the account's
     * country (CN) with 5 GB of space, and the account stand-in holding the account.
     */
    public static BackupServer startSignedIn(String accountName) throws Exception {
        // The server is started and both URLs are set before the account is signed in.
        BackupServer server = new BackupServer().start();
        CloudBackUpConstants.setHostUrl(server.getUrl());
        CloudBackUpConstants.setVfsUrl(server.getVfsUrl());
        // The modules are offered for CN, the country code given to the account below.
        server.offer("CN", "structure", "unStructure", "backup", "dbank", "phoneFinder", "gallery", "album", "sync");
        // 5368709120 is 5 × 1073741824 bytes, 5 GB for user 1001, with 0 as the third argument.
        server.setCapacity("1001", 5368709120L, 0);
        Bundle info = new Bundle();
        // userId 1001 matches the id given capacity above.
        info.putString("userId", "1001");
        info.putString("accountName", accountName);
        info.putString("serviceToken", "token");
        info.putString("accountType", "1");
        info.putString("deviceId", "dev1");
        info.putString("deviceType", "0");
        CloudAccount account = new CloudAccount(info);
        Bundle userInfo = new Bundle();
        userInfo.putString("countryCode", "CN");
        account.setUserInfo(userInfo);
        // From here on, CloudAccountManager holds this account for the app.
        CloudAccountManager.signIn(account);
        return server;
    }

    /**
     * What the user does on the launcher's login view: Login, accept the agreement; the first
     * sign-in then opens the server settings screen, whose answer opens the dashboard.
     */
    public static void signInAsTheUser(NewHiSyncSettingActivity launcher) throws Exception {
        // The login click starts the agreement activity for a result; Robolectric only records the
        // intent, so it is fetched and built by hand.
        launcher.findViewById(R.id.ds_login_btn).performClick();
        ShadowActivity.IntentForResult agreement = shadowOf(launcher).getNextStartedActivityForResult();
        ActivityController<? extends Activity> alertScreen = Robolectric.buildActivity(Class.forName(
                agreement.intent.getComponent().getClassName()).asSubclass(Activity.class), agreement.intent).setup();
        Activity alert = alertScreen.get();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The result code the agreement screen set is handed back to the launcher with the
        // original intent.
        shadowOf(launcher).receiveResult(agreement.intent, shadowOf(alert).getResultCode(), null);
        alertScreen.pause().stop().destroy();
        ShadowActivity.IntentForResult query = shadowOf(launcher).getNextStartedActivityForResult();
        // If no second activity was started for a result, there is no server settings screen to
        // answer.
        if (query == null) {
            return;
        }
        ActivityController<? extends Activity> queryController = Robolectric.buildActivity(Class.forName(
                query.intent.getComponent().getClassName()).asSubclass(Activity.class), query.intent).setup();
        Activity queryScreen = queryController.get();
        // Waits up to 200 × 50 ms (ten seconds) for the settings screen to finish on its own.
        for (int i = 0; i < 200 && !queryScreen.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(launcher).receiveResult(query.intent, shadowOf(queryScreen).getResultCode(), null);
        shadowOf(Looper.getMainLooper()).idle();
        // The screen has finished: Android destroys it.
        queryController.pause().stop().destroy();
    }

    /**
     * Walks the views depth first; a view that is not VISIBLE is skipped along with all of its
     * children, and empty texts are left out.
     */
    private static void collectTexts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), out);
            }
        }
    }

    /**
     * The host's part of a bind or a start: a bind to a service that the manifest declares gets that
     * service's own binder (the service created once, as Android does), not Robolectric's null; a
     * start of one has its onStartCommand run on the main thread, as Android does.
     */
    @Implements(Instrumentation.class)
    public static class HostServices extends ShadowInstrumentation {
        /**
         * Shared across every test in the process and keyed by component, so each service is
         * created once per Application.
         */
        private static final Map<ComponentName, ServiceController<? extends Service>> SERVICES = new HashMap<>();
        /**
         * Incremented before each use, so successive starts get ids 1, 2, 3 and so on.
         */
        private static int startId = 0;

        @Override
        protected ServiceConnectionDataWrapper getServiceConnectionDataWrapper(Intent intent) {
            // Robolectric's answer is kept whenever it already carries a binder; only a null
            // binder is replaced.
            ServiceConnectionDataWrapper given = super.getServiceConnectionDataWrapper(intent);
            ServiceController<? extends Service> service = given.binderForBindService == null ? ownService(intent) : null;
            // The component name is built from the service instance and its class, alongside the
            // binder its onBind returns.
            return service == null ? given
                    : new ServiceConnectionDataWrapper(new ComponentName(service.get(), service.get().getClass()), service.get().onBind(intent));
        }

        @Override
        protected ComponentName startService(Intent intent) {
            // The start is posted to the main looper, so onStartCommand runs later, on the main
            // thread, after startService has returned.
            new Handler(Looper.getMainLooper()).post(() -> {
                ServiceController<? extends Service> service = ownService(intent);
                if (service != null) {
                    service.withIntent(intent).startCommand(0, ++startId);
                }
            });
            // Robolectric still records the start, so tests can look up started services as usual.
            return super.startService(intent);
        }

        private static ServiceController<? extends Service> ownService(Intent intent) {
            Application app = RuntimeEnvironment.getApplication();
            ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
            // Only services of this app's own package are created here; any other intent returns
            // null and keeps Robolectric's behaviour.
            if (info == null || !app.getPackageName().equals(info.serviceInfo.packageName)) {
                return null;
            }
            ComponentName component = new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
            try {
                ServiceController<? extends Service> service = SERVICES.get(component);
                // A new controller is built when none is cached, or when the cached one belongs to
                // an earlier test's Application.
                if (service == null || service.get().getApplication() != app) {
                    // Kept before it is created: its creation runs the main looper, which may start it or bind it again.
                    service = Robolectric.buildService(Class.forName(info.serviceInfo.name).asSubclass(Service.class), intent);
                    SERVICES.put(component, service);
                    service.create();
                }
                return service;
            } catch (ClassNotFoundException e) {
                // A declared service whose class cannot be loaded is treated like a foreign one.
                return null;
            }
        }

        /** The end of the run: the services it created are destroyed, as when the app's process ends. */
        public static void stopAll() {
            for (ServiceController<? extends Service> service : SERVICES.values()) {
                try {
                    // Destroying runs each service's onDestroy.
                    service.destroy();
                } catch (IllegalArgumentException e) {
                    // A receiver singleton still registered on an earlier test's Application (one
                    // process runs many here): not this run's to unregister.
                }
            }
            // Emptied so that the next run creates its services again.
            SERVICES.clear();
        }
    }
}
