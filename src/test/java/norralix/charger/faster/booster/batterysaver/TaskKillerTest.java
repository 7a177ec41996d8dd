/*
 * Robolectric tests for the BT_Task_Killer screen. runningApps registers three packages with
 * running processes and package stats, plus a ":remote" process for the first package. Each test
 * builds the activity and lets the main looper run until the background scan has filled the list.
 * It then checks the rows, kills the selected processes or waits for the rescan toast.
 * KillRecorder keeps every package passed to killBackgroundProcesses in a static list that is
 * emptied before each test. NoSizeCall makes the size lookup throw, to check that the scans still
 * finish.
 */
package norralix.charger.faster.booster.batterysaver;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The 800dp height lets all four rows be laid out as child views of the list, which getChildAt and
 * getChildCount rely on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp", shadows = TaskKillerTest.KillRecorder.class)
public class TaskKillerTest {

    /** Robolectric's ActivityManager keeps only the last package killed: this one keeps them all. */
    @Implements(ActivityManager.class)
    public static class KillRecorder extends ShadowActivityManager {
        /**
         * The list is static, so it outlives each test instance; runningApps clears it.
         */
        static final List<String> killed = new ArrayList<>();

        @Implementation
        protected void killBackgroundProcesses(String packageName) {
            // Nothing is killed: the call is only recorded, in call order and with repeats.
            killed.add(packageName);
        }
    }

    /** Newer Android refuses the hidden size call that the scans make. */
    @Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
    public static class NoSizeCall extends ShadowApplicationPackageManager {
        /**
         * Throwing here makes every size lookup fail; the test that uses this shadow expects sizes
         * of 0.
         */
        @Implementation
        protected void getPackageSizeInfoAsUser(String packageName, int userId, IPackageStatsObserver observer) {
            throw new UnsupportedOperationException("Shouldn't be called");
        }
    }

    /**
     * Array order sets the pids, the code sizes and the row order.
     */
    private final String[] apps = {"com.example.mail", "com.example.game", "com.example.music"};

    @Before
    public void runningApps() {
        Context context = RuntimeEnvironment.getApplication();
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        for (int i = 0; i < apps.length; i++) {
            // The pids come out as 100, 101 and 102.
            processes.add(new ActivityManager.RunningAppProcessInfo(apps[i], 100 + i, null));
            PackageInfo info = new PackageInfo();
            info.packageName = apps[i];
            info.lastUpdateTime = 0;
            PackageStats stats = new PackageStats(apps[i]);
            // The code sizes are 3,000,000, 6,000,000 and 9,000,000 bytes, which the rows show as
            // "3 MB" and "6 MB", in units of 1000 bytes.
            stats.codeSize = 3_000_000L * (i + 1);
            // Each app holds 500,000 bytes of cache, and the release toast sums them.
            stats.dataSize = 500_000;
            stats.cacheSize = 500_000;
            shadowOf(context.getPackageManager()).addPackage(info, stats);
        }
        // The process is added after the loop, so it becomes the fourth entry and the last row.
        processes.add(new ActivityManager.RunningAppProcessInfo("com.example.mail:remote", 99, null));
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(processes);
        KillRecorder.killed.clear();
    }

    /** Runs the main looper while a scan runs in the background, until done says so. */
    private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        // There are at most 2000 rounds of 20 ms looper time plus 10 ms real sleep. A scan that
        // never finishes just ends the wait, and the caller's next assertion fails.
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            // The looper run delivers results the background task posts to the main thread; the
            // sleep gives that task real time to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    /**
     * Waiting for at least one child row treats the first results on screen as the end of the
     * scan.
     */
    private BT_Task_Killer scanned() throws InterruptedException {
        final BT_Task_Killer activity = Robolectric.buildActivity(BT_Task_Killer.class).setup().get();
        await(() -> ((ListView) activity.findViewById(R.id.lstdata)).getChildCount() > 0);
        return activity;
    }

    /**
     * This only reads rows that exist as child views of the list.
     */
    private static String rowText(ListView list, int position, int id) {
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    @Test
    public void listsEachRunningAppWithItsSize() throws Exception {
        // The scan is fully done when the count reads 4 and every row is present.
        BT_Task_Killer activity = scanned();
        // The ":remote" process has no stats of its own: the scan ends all the same.
        assertEquals("Running 4", ((TextView) activity.findViewById(R.id.txtrunning)).getText().toString());
        ListView list = activity.findViewById(R.id.lstdata);
        assertEquals(4, list.getChildCount());
        assertEquals("com.example.mail", rowText(list, 0, R.id.row_txtAppName));
        assertEquals("3 MB", rowText(list, 0, R.id.row_txtCodeSize));
        // This is row 1, the second package, at 6,000,000 bytes.
        assertEquals("6 MB", rowText(list, 1, R.id.row_txtCodeSize));
        assertEquals("com.example.mail:remote", rowText(list, 3, R.id.row_txtAppName));
    }

    @Test
    public void killsTheSelectedRowsAndToastsTheReleasedCache() throws Exception {
        BT_Task_Killer activity = scanned();
        ListView list = activity.findViewById(R.id.lstdata);
        // Rows start checked, so a click on row 1, the game package, clears its check box.
        list.getChildAt(1).performClick();
        assertEquals(false, ((CheckBox) list.getChildAt(1).findViewById(R.id.imgIcon_checkbox)).isChecked());

        // Three rows are still checked: mail, music and mail:remote. The expected list has each of
        // their packages twice, in row order, and no game.
        activity.findViewById(R.id.txtKill_Selected).performClick();
        // A process such as "com.example.mail:remote" is killed through its package.
        assertEquals(Arrays.asList("com.example.mail", "com.example.mail", "com.example.music", "com.example.music",
                "com.example.mail", "com.example.mail"), KillRecorder.killed);
        // The rescan adds up the cache of every scanned app: 3 x 500,000 bytes.
        await(() -> ShadowToast.getLatestToast() != null);
        // 3 × 500,000 = 1,500,000 bytes, shown as "1.5 MB".
        assertEquals("1.5 MB Cache released", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(shadows = NoSizeCall.class)
    public void aRefusedSizeCallStillEndsBothScans() throws Exception {
        // With the size call refused, both the first scan and the rescan after a kill must still
        // finish.
        BT_Task_Killer activity = scanned();
        ListView list = activity.findViewById(R.id.lstdata);
        assertEquals(4, list.getChildCount());
        // A failed size lookup leaves the size at 0, shown as "0 KB" in the row and "0 B" in the
        // toast.
        assertEquals("0 KB", rowText(list, 0, R.id.row_txtCodeSize));
        activity.findViewById(R.id.txtKill_Selected).performClick();
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("0 B Cache released", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clearingSelectAllKillsNothing() throws Exception {
        // Clearing select-all unchecks every row, so the kill step finds nothing to kill.
        BT_Task_Killer activity = scanned();
        ((CheckBox) activity.findViewById(R.id.imgselectAll)).setChecked(false);
        activity.findViewById(R.id.txtKill_Selected).performClick();
        // Zero calls proves that no row stayed selected.
        assertEquals(0, KillRecorder.killed.size());
        // The rescan runs on AsyncTask's one serial thread: it ends here, before the next test.
        await(() -> ShadowToast.getLatestToast() != null);
    }
}
