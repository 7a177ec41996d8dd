/*
 * Robolectric tests for the MainWidget provider on the widget_wifi_options layout. Each test
 * creates a widget through Robolectric's widget host after setUp has turned Wi-Fi on and sent a
 * sticky broadcast of 57% and charging. The tests tap the widget's buttons and run the main looper
 * so the resulting broadcasts land. They then check the settings that changed, the drawables the
 * icons were built from, and the screens that were opened. Host adds two things to the host:
 * updates addressed to the provider as a whole, and partial updates. One test starts
 * widget_Battery_Service itself to check that later battery broadcasts change only the percent.
 */
package norralix.charger.faster.booster.batterysaver;

import android.app.AppOpsManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.media.AudioManager;
import android.app.NotificationManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import norralix.charger.faster.booster.batterysaver.widget.MainWidget;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Host applies to every test here; the write-access test names it again alongside WriteGrant.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetTest.Host.class)
public class WidgetTest {

    /** What Robolectric's widget host lacks: pushes to every widget of a provider, and partial pushes. */
    @Implements(AppWidgetManager.class)
    public static class Host extends ShadowAppWidgetManager {
        /**
         * An update sent to the provider is spread over every widget id the host holds for it,
         * through the id-array form.
         */
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            updateAppWidget(getAppWidgetIds(provider), views);
        }

        /**
         * A partial update reapplies its actions onto the view already held for each id, so
         * anything the views leave out stays as it was.
         */
        @Implementation
        protected void partiallyUpdateAppWidget(int[] appWidgetIds, RemoteViews views) {
            for (int id : appWidgetIds) {
                views.reapply(RuntimeEnvironment.getApplication(), getViewFor(id));
            }
        }
    }

    /**
     * These fields are set afresh in setUp for each test.
     */
    private Application app;
    private WifiManager wifiManager;
    private ShadowAppWidgetManager widgets;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi starts on so that the icon shows wifi_36 and a tap has something to turn off.
        wifiManager.setWifiEnabled(true);
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        // 57% while charging should show "57%" and a visible charge zigzag.
        battery(57, BatteryManager.BATTERY_STATUS_CHARGING);
    }

    /**
     * Running the main looper after the sticky broadcast lets receivers handle it before the
     * caller asserts.
     */
    private void battery(int level, int status) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, status));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Icons are compared by the drawable resource they were created from, not by drawable objects.
     */
    private static int icon(View widget, int id) {
        return shadowOf(((ImageView) widget.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void updateDrawsThePercentAndTheIconsOfTheCurrentSettings() {
        // createWidget runs the provider's update for the new id, so the view is already drawn
        // when it is returned.
        View widget = widgets.getViewFor(widgets.createWidget(MainWidget.class, R.layout.widget_wifi_options));
        assertEquals("57%", ((TextView) widget.findViewById(R.id.txtbattery_text)).getText().toString());
        assertEquals(View.VISIBLE, widget.findViewById(R.id.imgcharge_zigzag).getVisibility());
        // wifi_36 stands for Wi-Fi on; after a tap turns it off, the icon is wifi36.
        assertEquals(R.drawable.wifi_36, icon(widget, R.id.imgbtnwifi));
        assertEquals(R.drawable.flight36, icon(widget, R.id.imgbtnFlightmode));
    }

    @Test
    public void wifiTapTurnsWifiOffAndTheIconFollows() {
        View widget = widgets.getViewFor(widgets.createWidget(MainWidget.class, R.layout.widget_wifi_options));
        widget.findViewById(R.id.imgbtnwifi).performClick();
        // The tap fires the widget's pending intent, and running the looper delivers it before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(wifiManager.isWifiEnabled());
        assertEquals(R.drawable.wifi36, icon(widget, R.id.imgbtnwifi));
    }

    private static String percent(View widget) {
        return ((TextView) widget.findViewById(R.id.txtbattery_text)).getText().toString();
    }

    @Test
    public void batteryBroadcastAfterTheServiceStartedChangesOnlyThePercent() {
        // A launcher that rebuilds each widget from the views it holds for it.
        widgets.setAlwaysRecreateViewsDuringUpdate(true);
        // Recreate-views mode can replace the held view, so the test fetches it again through
        // getViewFor(id) after each update.
        int id = widgets.createWidget(MainWidget.class, R.layout.widget_wifi_options);
        // The update names the provider and the new id explicitly, like a launcher update.
        Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .setComponent(new ComponentName(app, MainWidget.class)).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id});
        app.sendBroadcast(update);
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric only records a started service, so the test creates it from that same intent
        // for it to take later battery broadcasts.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(widget_Battery_Service.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(widget_Battery_Service.class, started).create();

        // Discharging at 30% should show "30%" and hide the zigzag, without making it GONE.
        battery(30, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertEquals("30%", percent(widgets.getViewFor(id)));
        assertEquals(View.INVISIBLE, widgets.getViewFor(id).findViewById(R.id.imgcharge_zigzag).getVisibility());
        // The toggles keep their icons and taps.
        assertEquals(R.drawable.wifi_36, icon(widgets.getViewFor(id), R.id.imgbtnwifi));
        // The tap still works after the partial update, which shows that the update kept the
        // button's click intent.
        widgets.getViewFor(id).findViewById(R.id.imgbtnwifi).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(wifiManager.isWifiEnabled());

        // An empty battery draws too, on a broadcast and on an update.
        battery(0, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertEquals("0%", percent(widgets.getViewFor(id)));
        // A full update after the empty broadcast must still draw "0%", reading the level of 0.
        app.sendBroadcast(update);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0%", percent(widgets.getViewFor(id)));
    }

    @Test
    @Config(shadows = {Host.class, SavingModesTest.WriteGrant.class})
    public void withoutWriteSettingsAccessBrightnessSaysSoAndStays() {
        // The brightness is written before access is denied, because WriteGrant refuses any later
        // write.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 63);
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        View widget = widgets.getViewFor(widgets.createWidget(MainWidget.class, R.layout.widget_wifi_options));
        // The brightness button's write is refused, so the value stays 63 and the permission toast
        // appears.
        widget.findViewById(R.id.imgbtnbrightness).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(63, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0));
        assertEquals("未获得相应权限，部分功能可能无法使用", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void otherButtonsStepTheSettingOrOpenItsScreen() {
        View widget = widgets.getViewFor(widgets.createWidget(MainWidget.class, R.layout.widget_wifi_options));
        // One tap steps brightness from 63 to 127 and switches the icon to brightness_3_36.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 63);
        widget.findViewById(R.id.imgbtnbrightness).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(127, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0));
        assertEquals(R.drawable.brightness_3_36, icon(widget, R.id.imgbtnbrightness));

        // Below size 3 the ringer steps, once Do Not Disturb access is granted.
        AudioManager audioManager = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Access is granted so the widget's move to silent is not refused.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationPolicyAccessGranted(true);
        audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        // A tap on the sound button steps the ringer from normal to silent and changes its icon to
        // silent_32.
        widget.findViewById(R.id.imgbtnSound).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AudioManager.RINGER_MODE_SILENT, audioManager.getRingerMode());
        assertEquals(R.drawable.silent_32, icon(widget, R.id.imgbtnSound));

        // Three taps, in order: location settings, airplane mode settings, then the battery
        // details screen.
        widget.findViewById(R.id.imgbtngps).performClick();
        widget.findViewById(R.id.imgbtnFlightmode).performClick();
        widget.findViewById(R.id.txtbattery_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The last screen opened comes first.
        assertEquals(BT_Details.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The second activity taken is the airplane mode screen opened by the flight mode button.
        assertEquals(Settings.ACTION_AIRPLANE_MODE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        // The location screen from the first tap comes out last.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }
}
