/*
 * Covers the main screen, the app list, settings, policy and the shortcut entry point. Most tests
 * build an activity, tap a view and read the next recorded start through next and target. The app
 * list tests either install a fake launcher app in the shadow package manager or hand ResolveInfo
 * rows to the adapter directly. Row labels load off the main thread, so tests poll with waitFor.
 * HeldLabel stops a loader thread at the label read, so a row can be recycled or the list shrunk
 * while a load is pending.
 */
package com.zalnorix.myphotoiconchanger;

import static com.zalnorix.myphotoiconchanger.AppTestSupport.idle;
import static com.zalnorix.myphotoiconchanger.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnorix.myphotoiconchanger.Activity.COM_ZALNORIX_ApplistActivity;
import com.zalnorix.myphotoiconchanger.Activity.COM_ZALNORIX_ChangeIconActivity;
import com.zalnorix.myphotoiconchanger.Activity.COM_ZALNORIX_ExitActivity;
import com.zalnorix.myphotoiconchanger.Activity.COM_ZALNORIX_MainActivity;
import com.zalnorix.myphotoiconchanger.Activity.COM_ZALNORIX_PolicyActivity;
import com.zalnorix.myphotoiconchanger.Activity.COM_ZALNORIX_SecondActivity;
import com.zalnorix.myphotoiconchanger.Activity.COM_ZALNORIX_SplashActivity;
import com.zalnorix.myphotoiconchanger.Activity.VpnConnectionActivity;
import com.zalnorix.myphotoiconchanger.Adapter.COM_ZALNORIX_AppListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private static final String STORE = "https://play.google.com/store/apps/details?id=com.zalnorix.myphotoiconchanger";

    /**
     * Statics read by these screens are set before each test so that one test's values do not
     * carry into the next.
     */
    @Before
    public void setUp() {
        COM_ZALNORIX_SplashActivity.fullscreen_main = "11";
        COM_ZALNORIX_SplashActivity.fullscreen_exit = "11";
        COM_ZALNORIX_SplashActivity.fullscreen_applistadapter = "11";
        COM_ZALNORIX_SplashActivity.showvpn = true;
    }

    /**
     * Pops the next recorded start, so each call consumes one intent; target uses it as well.
     */
    private static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    private static String target(Activity a) {
        return next(a).getComponent().getClassName();
    }

    @Test
    public void mainScreenLoadsPacksAndItsButtonsOpenTheirScreens() throws Exception {
        AppTestSupport.loadIconPacks();
        // Every pack must be non-empty and have a non-null first bitmap.
        for (List<Bitmap> pack : Arrays.asList(COM_ZALNORIX_Utils.colorBlackList, COM_ZALNORIX_Utils.cowBoyList,
                COM_ZALNORIX_Utils.cuteList, COM_ZALNORIX_Utils.fantasyList, COM_ZALNORIX_Utils.lollipopList,
                COM_ZALNORIX_Utils.nemoList, COM_ZALNORIX_Utils.seasonsList, COM_ZALNORIX_Utils.starWarList,
                COM_ZALNORIX_Utils.summerSweetList)) {
            assertFalse(pack.isEmpty());
            assertNotNull(pack.get(0));
        }

        Activity main = Robolectric.buildActivity(COM_ZALNORIX_MainActivity.class).setup().get();
        main.findViewById(R.id.start).performClick();
        assertEquals(COM_ZALNORIX_ApplistActivity.class.getName(), target(main));
        main.findViewById(R.id.setting).performClick();
        assertEquals(COM_ZALNORIX_SecondActivity.class.getName(), target(main));
        main.findViewById(R.id.policyapp).performClick();
        assertEquals(COM_ZALNORIX_PolicyActivity.class.getName(), target(main));

        // Share wraps an ACTION_SEND in a chooser. The inner intent is read from EXTRA_INTENT, and
        // its text must end with the store link.
        main.findViewById(R.id.shareapp).performClick();
        Intent chooser = next(main);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(STORE));

        main.findViewById(R.id.rateapp).performClick();
        Intent rate = next(main);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(STORE, rate.getDataString());

        // Back opens the exit screen instead of finishing.
        main.onBackPressed();
        assertEquals(COM_ZALNORIX_ExitActivity.class.getName(), target(main));
        assertFalse(main.isFinishing());
    }

    @Test
    public void aDeniedPermissionClosesTheMainScreen() {
        Activity main = Robolectric.buildActivity(COM_ZALNORIX_MainActivity.class).setup().get();
        // The permission request is made during setup, and containsAll lets it ask for other
        // permissions as well.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions).containsAll(Arrays.asList(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)));

        int ok = PackageManager.PERMISSION_GRANTED;
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{ok, ok, ok});
        assertFalse(main.isFinishing());
        // Any single denial closes the screen: {ok, DENIED, ok} finishes it, while three grants
        // did not.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{ok, PackageManager.PERMISSION_DENIED, ok});
        assertTrue(main.isFinishing());
    }

    @Test
    public void logoShowsWhenTheNativeAdFailsOrOffline() {
        // After idle, the native ad has failed here, so the logo shows and the ad frame is gone.
        // Offline gives the same logo.
        Activity online = Robolectric.buildActivity(COM_ZALNORIX_MainActivity.class).setup().get();
        idle();
        assertEquals(View.VISIBLE, online.findViewById(R.id.logo).getVisibility());
        assertEquals(View.GONE, online.findViewById(R.id.flNativeAds).getVisibility());

        AppTestSupport.goOffline();
        Activity offline = Robolectric.buildActivity(COM_ZALNORIX_MainActivity.class).setup().get();
        idle();
        assertEquals(View.VISIBLE, offline.findViewById(R.id.logo).getVisibility());
    }

    @Test
    public void appListShowsLauncherAppsAndATapOpensChangeIcon() throws Exception {
        // The shadow package manager reports an app as a launcher app only with both an installed
        // package and an activity with a MAIN/LAUNCHER filter, so both are set up for it to appear
        // in the list.
        ComponentName demo = new ComponentName("com.demo.app", "com.demo.app.Home");
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = demo.getPackageName();
        pkg.applicationInfo = new ApplicationInfo();
        pkg.applicationInfo.packageName = pkg.packageName;
        pkg.applicationInfo.nonLocalizedLabel = "Demo App";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pkg);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(demo);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(demo, launcher);

        Activity list = Robolectric.buildActivity(COM_ZALNORIX_ApplistActivity.class).setup().get();
        GridView grid = list.findViewById(R.id.gridview);
        // The adapter is attached only after loading, so the test polls instead of reading it at
        // once.
        waitFor(() -> grid.getAdapter() != null);
        List<String> names = new ArrayList<>();
        View row = null;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Each row is built fresh, and its label arrives asynchronously, so the test waits for
            // non-empty text before reading it.
            View v = grid.getAdapter().getView(i, null, grid);
            TextView name = v.findViewById(R.id.tvNewName);
            waitFor(() -> name.getText().length() > 0);
            assertNotNull(((ImageView) v.findViewById(R.id.ivNewIcon)).getDrawable());
            names.add(name.getText().toString());
            if (name.getText().toString().equals("Demo App")) row = v;
        }
        // On failure, the message shows the listed names. The check also ensures row is not null
        // below.
        assertTrue(names.toString(), names.contains("Demo App"));

        row.performClick();
        // The tap stores the app's package and class on selobj and opens the change-icon screen
        // with isFromMain set.
        assertEquals("com.demo.app", COM_ZALNORIX_Utils.selobj.packname);
        assertEquals("com.demo.app.Home", COM_ZALNORIX_Utils.selobj.classname);
        Intent change = next(list);
        assertEquals(COM_ZALNORIX_ChangeIconActivity.class.getName(), change.getComponent().getClassName());
        assertTrue(change.getBooleanExtra("isFromMain", false));
    }

    /** An app label that a row's loader thread can read only once the test lets it. */
    private static final class HeldLabel implements CharSequence {
        final String text;
        /**
         * finishLoad counts this down once; until then every toString call blocks.
         */
        final CountDownLatch go = new CountDownLatch(1);
        /**
         * Set by the thread that reads the label, so tests can wait until a load has started and
         * later join it. It is volatile because that thread writes it while the test thread polls
         * it.
         */
        volatile Thread reader;

        HeldLabel(String text) {
            this.text = text;
        }

        /**
         * Only toString blocks; length, charAt and subSequence answer at once from text. An
         * interrupt ends the wait early, restores the interrupt flag and still returns text.
         */
        @Override
        public String toString() {
            reader = Thread.currentThread();
            try {
                go.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return text;
        }

        public int length() {
            return text.length();
        }

        public char charAt(int i) {
            return text.charAt(i);
        }

        public CharSequence subSequence(int start, int end) {
            return text.subSequence(start, end);
        }
    }

    /**
     * Both rows use one package, so only the label tells them apart.
     */
    private static ResolveInfo launcherApp(CharSequence label) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.demo.app";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = "com.demo.app";
        info.activityInfo.applicationInfo.nonLocalizedLabel = label;
        return info;
    }

    /**
     * Releases the held reader and joins it so the load has fully returned. It then idles, so
     * anything the load posted to the main thread is applied before the row text is read.
     */
    private static String finishLoad(HeldLabel label, View row) throws InterruptedException {
        label.go.countDown();
        label.reader.join();
        idle();
        return ((TextView) row.findViewById(R.id.tvNewName)).getText().toString();
    }

    @Test
    public void appListRowShowsItsOwnAppWhenRecycledOrWhenTheListShrinks() throws Exception {
        Activity screen = Robolectric.buildActivity(COM_ZALNORIX_ApplistActivity.class).setup().get();
        HeldLabel slow = new HeldLabel("Slow");
        ResolveInfo quick = launcherApp("Quick");
        COM_ZALNORIX_AppListAdapter adapter = new COM_ZALNORIX_AppListAdapter(screen,
                new ArrayList<>(Arrays.asList(launcherApp(slow), quick)));
        // The row is created for position 0, and its load blocks inside the Slow label.
        View row = adapter.getView(0, null, null);
        waitFor(() -> slow.reader != null);
        // The same view is reused for position 1, which fills in Quick while the Slow load is
        // still held. When that load finishes, the row must keep Quick.
        adapter.getView(1, row, null);
        waitFor(() -> ((TextView) row.findViewById(R.id.tvNewName)).getText().toString().equals("Quick"));
        assertEquals("Quick", finishLoad(slow, row));

        HeldLabel last = new HeldLabel("Last");
        // A row for position 1 starts loading Last, and then the list shrinks to one entry. The
        // released load still completes, and the row reads Last.
        adapter.ChangeList(new ArrayList<>(Arrays.asList(quick, launcherApp(last))));
        View lastRow = adapter.getView(1, null, null);
        waitFor(() -> last.reader != null);
        adapter.ChangeList(new ArrayList<>(Collections.singletonList(quick)));
        assertEquals("Last", finishLoad(last, lastRow));
    }

    @Test
    public void settingsOpensVpnConnectionScreen() {
        Activity settings = Robolectric.buildActivity(COM_ZALNORIX_SecondActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), COM_ZALNORIX_SecondActivity.class)).setup().get();
        settings.findViewById(R.id.vpn).performClick();
        assertEquals(VpnConnectionActivity.class.getName(), target(settings));
    }

    @Test
    public void policyScreenShowsThePrivacyLink() {
        Activity policy = Robolectric.buildActivity(COM_ZALNORIX_PolicyActivity.class).setup().get();
        WebView web = policy.findViewById(R.id.webview);
        // The WebView must have loaded the URL held in the privacy_link string.
        assertEquals(policy.getString(R.string.privacy_link), shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void shortcutLaunchOpensTheTargetAppAndFinishes() {
        // The pkg and activity_name extras name the target. The launch must start exactly that
        // component in a new task and then finish.
        Intent shortcut = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .putExtra("pkg", "com.demo.app").putExtra("activity_name", "com.demo.app.Home")
                .setClassName(RuntimeEnvironment.getApplication(), COM_ZALNORIX_ShortCutClass.class.getName());
        Activity launch = Robolectric.buildActivity(COM_ZALNORIX_ShortCutClass.class, shortcut).setup().get();
        Intent opened = next(launch);
        assertEquals(new ComponentName("com.demo.app", "com.demo.app.Home"), opened.getComponent());
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(launch.isFinishing());
    }
}
