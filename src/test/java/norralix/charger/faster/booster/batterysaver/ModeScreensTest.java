/*
 * Robolectric tests of BT_Mode_Setting_List and its three mode screens. They cover the result
 * round trip, the stored "mode" int (1 super power saving, 2 sleep, 3 advanced customized) and
 * "modeflag", and the tick backgrounds that follow the choice. They also check that customized
 * values are applied when the main screen resumes, that extra large screens get the larger text
 * sizes, and the permission dialogs. setUp grants notification policy access and posts a sticky
 * 80% battery state. Because Robolectric records started activities without running them, choose()
 * builds the opened detail screen itself and hands its result back to the list.
 */
package norralix.charger.faster.booster.batterysaver;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Process;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.widget.SwitchCompat;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ModeScreensTest {

    private Application app;
    private SharedPreferences preferences;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        preferences = PreferenceManager.getDefaultSharedPreferences(app);
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationPolicyAccessGranted(true);
        // A device always has a battery state, which the main screen reads on resume.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80)
                .putExtra(BatteryManager.EXTRA_SCALE, 100));
    }

    private static int tick(Activity list, int id) {
        // Ticks are the image's background, not its src drawable, so the background's resource id
        // is read.
        return shadowOf(((ImageView) list.findViewById(id)).getBackground()).getCreatedFromResId();
    }

    /** Taps the row, runs the detail screen it opens and hands its result back to the list. */
    private Activity choose(BT_Mode_Setting_List list, int row, Class<? extends Activity> screen, int button) {
        // The row opens its detail screen for a result.
        list.findViewById(row).performClick();
        // The recorded intent carries the request code, which receiveResult below matches back to
        // the list.
        Intent opened = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(screen.getName(), opened.getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(screen, opened).setup().get();
        // A button id of 0 means leaving by back instead of tapping a button.
        if (button == 0) {
            detail.onBackPressed();
        } else {
            detail.findViewById(button).performClick();
        }
        // Both ways out must finish the detail screen before its result is handed back.
        assertTrue(detail.isFinishing());
        // Calls the list's onActivityResult with the detail's own result code and data, as the
        // system would on return.
        shadowOf(list).receiveResult(opened, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        return detail;
    }

    @Test
    public void choosingEachModeStoresItAndMovesTheTick() {
        BT_Mode_Setting_List list = Robolectric.buildActivity(BT_Mode_Setting_List.class).setup().get();
        // With no "mode" stored yet, super power saving is the ticked entry.
        assertEquals(R.drawable.tick_on, tick(list, R.id.imgpowersave));

        choose(list, R.id.llSleep_Mode, BT_Sleep_Mode.class, R.id.btnapply);
        // The default of 1 means reading 2 proves the sleep choice was written.
        assertEquals(2, preferences.getInt("mode", 1));
        assertEquals(R.drawable.tick_on, tick(list, R.id.imgsleepmode));
        assertEquals(R.drawable.tick_off, tick(list, R.id.imgpowersave));

        choose(list, R.id.llAdvanced_Customized_Mode, BT_Advance_Customized_Mode.class, R.id.btnsave);
        assertEquals(3, preferences.getInt("mode", 1));
        assertEquals(R.drawable.tick_on, tick(list, R.id.imgadvance));
        assertEquals(R.drawable.tick_off, tick(list, R.id.imgsleepmode));

        choose(list, R.id.llSuper_Power_Saving_Mode, BT_Super_Power_Saving_Mode.class, R.id.btnapply);
        // Here the default is 3, so reading 1 proves the value was written, not defaulted.
        assertEquals(1, preferences.getInt("mode", 3));
        assertTrue(preferences.getBoolean("modeflag", false));
        assertEquals(R.drawable.tick_on, tick(list, R.id.imgpowersave));
        assertEquals(R.drawable.tick_off, tick(list, R.id.imgadvance));
    }

    @Test
    public void backingOutOfADetailScreenChangesNothing() {
        BT_Mode_Setting_List list = Robolectric.buildActivity(BT_Mode_Setting_List.class).setup().get();
        Activity detail = choose(list, R.id.llSleep_Mode, BT_Sleep_Mode.class, 0);
        // Back leaves RESULT_CANCELED, so the list must not store a mode.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(detail).getResultCode());
        // No "mode" key at all, not even the super power saving default.
        assertEquals(false, preferences.contains("mode"));
        assertEquals(R.drawable.tick_on, tick(list, R.id.imgpowersave));
        assertEquals(R.drawable.tick_off, tick(list, R.id.imgsleepmode));
    }

    @Test
    public void customizedValuesSavedOnTheScreenAreTheOnesTheMainSwitchApplies() {
        // The main screen opens the list and is resumed when the list closes.
        ActivityController<MainAppAactivity> main = Robolectric.buildActivity(MainAppAactivity.class).setup();
        // The null view is passed straight to ModeClick, which opens the list; pause and stop then
        // mirror the main screen being covered.
        main.get().ModeClick(null);
        main.pause().stop();
        BT_Mode_Setting_List list = Robolectric.buildActivity(BT_Mode_Setting_List.class).setup().get();
        list.findViewById(R.id.llAdvanced_Customized_Mode).performClick();
        Intent opened = shadowOf(list).getNextStartedActivityForResult().intent;
        Activity screen = Robolectric.buildActivity(BT_Advance_Customized_Mode.class, opened).setup().get();
        ((SeekBar) screen.findViewById(R.id.seekbrightness)).setProgress(200);
        ((RadioButton) ((RadioGroup) screen.findViewById(R.id.rgstandby)).getChildAt(3)).setChecked(true);
        ((CheckBox) screen.findViewById(R.id.chkvibrate)).setChecked(true);
        screen.findViewById(R.id.btnsave).performClick();
        shadowOf(list).receiveResult(opened, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());

        // Shown again as saved.
        Activity again = Robolectric.buildActivity(BT_Advance_Customized_Mode.class).setup().get();
        assertEquals(200, ((SeekBar) again.findViewById(R.id.seekbrightness)).getProgress());
        assertTrue(((RadioButton) ((RadioGroup) again.findViewById(R.id.rgstandby)).getChildAt(3)).isChecked());

        // Choosing the mode stored "modeflag": the resumed main screen turns its switch on.
        main.restart().resume();
        assertTrue(((SwitchCompat) main.get().findViewById(R.id.imgbtnmodeon)).isChecked());
        assertEquals(200, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0));
        assertEquals(120000, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 0));
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getRingerMode());
    }

    @Test
    @Config(qualifiers = "xlarge-xhdpi")
    public void extraLargeScreensShowTheLargerTextAtItsSize() {
        // The main screen measures the screen when the app starts.
        Robolectric.buildActivity(MainAppAactivity.class).setup();
        BT_Mode_Setting_List list = Robolectric.buildActivity(BT_Mode_Setting_List.class).setup().get();
        // A tolerance of 0.5 px absorbs rounding between the dimension and the applied text size.
        assertEquals(app.getResources().getDimension(R.dimen.textextralargesize),
                ((TextView) list.findViewById(R.id.txtsavingmode)).getTextSize(), 0.5f);
        assertEquals(app.getResources().getDimension(R.dimen.textlargesize),
                ((TextView) list.findViewById(R.id.txtsleepmodedata)).getTextSize(), 0.5f);
    }

    @Test
    public void missingAccessShowsBothPermissionDialogsAndCancelCloses() {
        // Both accesses are withdrawn, so the list shows one dialog for each.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationPolicyAccessGranted(false);
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        BT_Mode_Setting_List list = Robolectric.buildActivity(BT_Mode_Setting_List.class).setup().get();
        assertEquals(2, ShadowDialog.getShownDialogs().size());

        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(list.isFinishing());
    }
}
