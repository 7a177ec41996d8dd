/*
 * Runs a home-screen widget that shows the battery percentage with a fill bar and a charge bolt,
 * plus state icons for Wi-Fi, Bluetooth, GPS, airplane mode, mobile data, sound and brightness.
 * onUpdate builds a fresh RemoteViews in the static remoteViews field. Each toggle method reads
 * its setting from a system service or Settings and picks an icon, getBatteryLevel fills in the
 * battery views, and every button is wired to a broadcast to AirplaneModeReceiver carrying one of
 * the ACTION_WIDGET_ strings. onReceive redraws only the battery views with a partial update when
 * a battery-change broadcast arrives, and starts widget_Battery_Service whenever it is not among
 * the running services. The screen-size class is measured once and cached in default preferences;
 * it decides whether the sound icon follows media volume or ringer mode.
 */
package norralix.charger.faster.booster.batterysaver.widget;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import norralix.charger.faster.booster.batterysaver.R;
import norralix.charger.faster.booster.batterysaver.widget_Battery_Service;

import java.lang.reflect.Method;
import java.util.List;

public class MainWidget extends AppWidgetProvider {

	/**
	 * Shared by every call and replaced by both onUpdate and onReceive. getBatteryLevel writes
	 * into this field rather than into a parameter, so the field must be assigned before that
	 * method runs.
	 */
	public static RemoteViews remoteViews;

	/**
	 * Actions placed on the tap broadcasts built in onUpdate. Those broadcasts go to
	 * AirplaneModeReceiver, not to this class.
	 */
	public static final String ACTION_WIDGET_BATTERYSTATUS = "ActionReceiverBatteryStatus";
	public static final String ACTION_WIDGET_AIRPLANE = "ActionReceiverAirplane";
	public static final String ACTION_WIDGET_WIFI = "ActionReceiverWifi";
	public static final String ACTION_WIDGET_BLUETOOTH = "ActionReceiverBluetooth";
	public static final String ACTION_WIDGET_DATA = "ActionReceiverData";
	public static final String ACTION_WIDGET_GPS = "ActionReceiverGPS";
	public static final String ACTION_WIDGET_SOUND = "ActionReceiverSound";
	public static final String ACTION_WIDGET_BRIGHTNESS = "ActionReceiverBrightness";
	public static final String ACTION_WIDGET_HOTSPOT = "ActionReceiverHotspot";

	/**
	 * Last percentage computed from a battery intent; written by both onReceive and
	 * getBatteryLevel.
	 */
	private int currentPercent;
	/**
	 * Screen brightness on the 0–255 system scale. It starts at 25, and togglebrightness falls
	 * back to 25 when the setting is missing, which picks the lowest brightness icon.
	 */
	private int curBrightnessValue = 25;
	private SharedPreferences preferences;
	private AudioManager audio_mngr;
	/**
	 * Holds media volume on large screens and the ringer mode otherwise, depending on which branch
	 * togglesound takes.
	 */
	private int sound_mode;
	private Editor editor;
	/**
	 * Cached result of getDeviceSize: 1 small, 2 normal or any other size, 3 large, 4 xlarge.
	 */
	private int devicesize_flag;
	private boolean flightmode_enable = false;
	private boolean gps_enabled = false;

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {

		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		editor = preferences.edit();
		devicesize_flag = preferences.getInt("devicesize_flag", 0);
		// 0 marks "not yet measured". getDeviceSize never returns 0, so the size is measured once
		// and then read from preferences. It must be set before togglesound, which branches on it.
		if (devicesize_flag == 0) {
			devicesize_flag = getDeviceSize(context);
			editor.putInt("devicesize_flag", devicesize_flag);
			editor.commit();
		}
		// A fresh RemoteViews is built on each update, so the full set of icons and click handlers
		// is sent and replaces whatever the widget showed before.
		remoteViews = new RemoteViews(context.getPackageName(),
				R.layout.widget_wifi_options);

		// Set the icons from the current state of each setting
		toggleWifi(context, remoteViews);
		togglebluetooth(context, remoteViews);
		toggleGPS(context, remoteViews);
		toggleFlight_mode(context, remoteViews);
		toggledata(context, remoteViews);
		togglesound(context, remoteViews);
		togglebrightness(context, remoteViews);
		// Must come after remoteViews is assigned above, since it writes to the static field and
		// not to a parameter.
		getBatteryLevel(context);

		// Register an onClickListener for flight mode toggle button
		Intent intent = new Intent(context, AirplaneModeReceiver.class);
		intent.setAction(ACTION_WIDGET_AIRPLANE);
		// Every button uses request code 0 and no flags, so only the action tells the
		// PendingIntents apart; two buttons with the same action would share one PendingIntent.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
				intent, 0);
		remoteViews.setOnClickPendingIntent(R.id.imgbtnFlightmode,
				pendingIntent);

		// Register an onClickListener for wifi toggle button
		intent = new Intent(context, AirplaneModeReceiver.class);
		intent.setAction(ACTION_WIDGET_WIFI);
		pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
		remoteViews.setOnClickPendingIntent(R.id.imgbtnwifi, pendingIntent);

		// Register an onClickListener for bluetooth toggle button
		intent = new Intent(context, AirplaneModeReceiver.class);
		intent.setAction(ACTION_WIDGET_BLUETOOTH);
		pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
		remoteViews.setOnClickPendingIntent(R.id.imgbtnbluetooth, pendingIntent);

		// Register an onClickListener for data toggle button
		intent = new Intent(context, AirplaneModeReceiver.class);
		intent.setAction(ACTION_WIDGET_DATA);
		pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
		remoteViews.setOnClickPendingIntent(R.id.imgbtnData, pendingIntent);

		// Register an onClickListener for gps toggle button
		intent = new Intent(context, AirplaneModeReceiver.class);
		intent.setAction(ACTION_WIDGET_GPS);
		pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
		remoteViews.setOnClickPendingIntent(R.id.imgbtngps, pendingIntent);

		// Register an onClickListener for sound toggle button
		intent = new Intent(context, AirplaneModeReceiver.class);
		intent.setAction(ACTION_WIDGET_SOUND);
		pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
		remoteViews.setOnClickPendingIntent(R.id.imgbtnSound, pendingIntent);

		// Register an onClickListener for brightness toggle button
		intent = new Intent(context, AirplaneModeReceiver.class);
		intent.setAction(ACTION_WIDGET_BRIGHTNESS);
		pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
		remoteViews.setOnClickPendingIntent(R.id.imgbtnbrightness,
				pendingIntent);

		// Register an onClickListener for battery status
		intent = new Intent(context, AirplaneModeReceiver.class);
		intent.setAction(ACTION_WIDGET_BATTERYSTATUS);
		pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
		remoteViews.setOnClickPendingIntent(R.id.txtbattery_text, pendingIntent);
		// A full update for the given ids, replacing any earlier layout and click handlers on
		// them.
		appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);
	}

	/**
	 * Sends pushViews to every instance of this provider as a full update, not a partial one, so
	 * pushViews replaces the whole widget, including its click handlers.
	 */
	public static void pushWidgetUpdate(Context ctx, RemoteViews pushViews) {
		ComponentName myWidget = new ComponentName(ctx, MainWidget.class);
		AppWidgetManager manager = AppWidgetManager.getInstance(ctx);
		manager.updateAppWidget(myWidget, pushViews);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Check if service running or not
		if (!isServiceWork(context,
				"norralix.charger.faster.booster.batterysaver.widget_Battery_Service")) {
			Intent newIntent = new Intent(context,
					widget_Battery_Service.class);
			context.startService(newIntent);
		}
		// Starts empty. For any action other than a battery change no views are set, and the
		// partial update below then changes nothing.
		remoteViews = new RemoteViews(context.getPackageName(),
				R.layout.widget_wifi_options);
		if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {

			// Calculate battery level
			int rawlevel = intent.getIntExtra("level", -1);
			int scale = intent.getIntExtra("scale", -1);
			int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
			// A zero scale skips all battery views, which avoids dividing by zero.
			if (scale != 0) {
				int level = rawlevel * 100 / scale;
				currentPercent = level;

				remoteViews.setTextViewText(R.id.txtbattery_text,
						currentPercent + "%");

				float dp = context.getResources().getDisplayMetrics().density;
				// The bar is 49dp long at full charge and shrinks with the percentage. At density
				// 2.0 this gives 98px, and 72px at 74%. It keeps 1px at 0%, as a bitmap needs one.
				int barLength = (int) (49.0f * dp);
				barLength = Math.max(1, (barLength * currentPercent) / 100);
				int barThickness = (int) (24.0f * dp);
				Bitmap longBitmap;
				// The bar runs horizontally: createBitmap takes the width first.
				longBitmap = Bitmap.createBitmap(barLength, barThickness,
						Bitmap.Config.ARGB_8888);
				longBitmap.eraseColor(context.getResources().getColor(
						R.color.widgetcolor));
				remoteViews.setImageViewBitmap(R.id.imgfill, longBitmap);

				// Hidden as INVISIBLE, so the bolt keeps its space.
				if (status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL) {
					remoteViews.setViewVisibility(R.id.imgcharge_zigzag, View.VISIBLE);
				} else {
					remoteViews.setViewVisibility(R.id.imgcharge_zigzag, View.INVISIBLE);
				}
			}
		}

		ComponentName comp = new ComponentName(context.getPackageName(),
				MainWidget.class.getName());
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		// Only the battery views change: a partial update keeps the icons and taps of onUpdate.
		appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(comp), remoteViews);
		// The battery views are pushed before super runs, so an update broadcast dispatched to
		// onUpdate afterwards sends the full set of icons.
		super.onReceive(context, intent);
	}

	public boolean isServiceWork(Context mContext, String serviceName) {
		boolean isWork = false;
		ActivityManager myAM = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		// getRunningServices returns at most the given count, so only the first 40 services are
		// compared by full class name; a service beyond them reads as not running.
		List<RunningServiceInfo> myList = myAM.getRunningServices(40);
		if (myList.size() <= 0) {
			return false;
		}
		for (int i = 0; i < myList.size(); i++) {
			String mName = myList.get(i).service.getClassName();
			if (mName.equals(serviceName)) {
				isWork = true;
				break;
			}
		}
		return isWork;
	}

	private static final String TAG = "MainWidget";

	/**
	 * Holds the instance registered in onEnabled, so onDisabled unregisters that very object.
	 */
	private static BroadcastReceiver registeredReceiver = null;

	@Override
	public void onEnabled(Context context) {
		Log.d(TAG, "Registering BatteryLine broadcast receiver...");
		// Registering through the application context for ACTION_BATTERY_CHANGED sends each
		// battery broadcast to onReceive of this instance, which then redraws the bar.
		registeredReceiver = this;
		context.getApplicationContext().registerReceiver(registeredReceiver,
				new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	}

	@Override
	public void onDisabled(Context context) {
		Log.d(TAG, "Cleaning up Battery Line...");
		if (registeredReceiver != null) {
			try {
				// unregisterReceiver throws when the receiver is not registered. The error is only
				// logged, and finally clears the reference, so a later call skips unregistering.
				context.getApplicationContext().unregisterReceiver(
						registeredReceiver);
			} catch (Exception e) {
				Log.d(TAG, "Unable to deregister broadcast receiver: " + e);
			} finally {
				registeredReceiver = null;
			}
		}
	}

	/** Show Remaining Battery Level In % **/
	public void getBatteryLevel(Context context) {
		// A null receiver registers nothing and only returns the current sticky battery intent.
		// This lets onUpdate show the level at once, using the same math as the battery branch of
		// onReceive.
		Intent batteryStatus = context.getApplicationContext()
				.registerReceiver(null,
						new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		int rawlevel = batteryStatus.getIntExtra("level", -1);
		int scale = batteryStatus.getIntExtra("scale", -1);
		int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
		Log.e(" main widget level", rawlevel + "");
		Log.e(" main widget scale", scale + "");
		if (scale != 0) {
			int level = rawlevel * 100 / scale; // percentage
			currentPercent = level;
			remoteViews.setTextViewText(R.id.txtbattery_text, level + "%");
			float dp = context.getResources().getDisplayMetrics().density;
			int barLength = (int) (49.0f * dp);
			// Same scaling as in onReceive: full length at 100%, and never less than 1px.
			barLength = Math.max(1, (barLength * level) / 100);
			int barThickness = (int) (24.0f * dp);
			Bitmap longBitmap;
			longBitmap = Bitmap.createBitmap(barLength, barThickness,
					Bitmap.Config.ARGB_8888);
			longBitmap.eraseColor(context.getResources().getColor(
					R.color.widgetcolor));
			remoteViews.setImageViewBitmap(R.id.imgfill, longBitmap);

			if (status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL) {
				remoteViews.setViewVisibility(R.id.imgcharge_zigzag, View.VISIBLE);
			} else {
				remoteViews.setViewVisibility(R.id.imgcharge_zigzag, View.INVISIBLE);
			}
		}
	}

	private void togglebrightness(Context context, RemoteViews remoteViews) {

		try {
			// The read value is kept in the field, so a later call that hits the exception resets
			// it to 25.
			curBrightnessValue = android.provider.Settings.System.getInt(
					context.getContentResolver(),
					android.provider.Settings.System.SCREEN_BRIGHTNESS);
			Log.e("curBrightnessValue", "" + curBrightnessValue);
		} catch (Settings.SettingNotFoundException e1) {
			e1.printStackTrace();
			Log.e("Exception", "" + e1.toString());
			curBrightnessValue = 25;
		}
		// A reading of 0 sets no brightness icon, so the widget shows the one the layout declares.
		if (curBrightnessValue == 0) {
			return;
		}

		// Buckets of the 0–255 scale: values up to 25, 63, 127, 191 and 255 map to icons 1 to 5.
		// Example: 100 is above 63 and at most 127, so it gets icon 3. A value over 255 sets no
		// icon.
		if (curBrightnessValue <= 25) {
			remoteViews.setImageViewResource(R.id.imgbtnbrightness,
					R.drawable.brightness_1_36);
		} else if (curBrightnessValue <= 63) {
			remoteViews.setImageViewResource(R.id.imgbtnbrightness,
					R.drawable.brightness_2_36);
		} else if (curBrightnessValue <= 127) {
			remoteViews.setImageViewResource(R.id.imgbtnbrightness,
					R.drawable.brightness_3_36);
		} else if (curBrightnessValue <= 191) {

			remoteViews.setImageViewResource(R.id.imgbtnbrightness,
					R.drawable.brightness_4_36);
		} else if (curBrightnessValue <= 255) {

			remoteViews.setImageViewResource(R.id.imgbtnbrightness,
					R.drawable.brightness_5_36);
		}
	}

	private void togglesound(Context context, RemoteViews remoteViews) {

		audio_mngr = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		// Flag 3 or 4 (large or xlarge screens) shows media volume; smaller screens show the
		// ringer mode instead.
		if (devicesize_flag >= 3) {
			sound_mode = audio_mngr
					.getStreamVolume(AudioManager.STREAM_MUSIC);
			// Volume 0 is silent, 1–2 low, 3–6 medium, 7 and above high. Example: volume 5 fails
			// the first two tests and passes the 6 test, giving sound_2_32.
			if (sound_mode <= 0) {
				remoteViews.setImageViewResource(R.id.imgbtnSound,
						R.drawable.silent_32);

			} else if (sound_mode <= 2) {
				remoteViews.setImageViewResource(R.id.imgbtnSound,
						R.drawable.sound_1_32);

			} else if (sound_mode <= 6) {
				remoteViews.setImageViewResource(R.id.imgbtnSound,
						R.drawable.sound_2_32);
			} else if (sound_mode >= 7) {
				remoteViews.setImageViewResource(R.id.imgbtnSound,
						R.drawable.sound_3_32);
			}

		} else {
			// Any ringer mode other than the three checked sets no sound icon.
			sound_mode = audio_mngr.getRingerMode();

			if (sound_mode == AudioManager.RINGER_MODE_SILENT) {
				remoteViews.setImageViewResource(R.id.imgbtnSound,
						R.drawable.silent_32);
			} else if (sound_mode == AudioManager.RINGER_MODE_VIBRATE) {
				remoteViews.setImageViewResource(R.id.imgbtnSound,
						R.drawable.vibrate_32);
			} else if (sound_mode == AudioManager.RINGER_MODE_NORMAL) {
				remoteViews.setImageViewResource(R.id.imgbtnSound,
						R.drawable.sound_3_32);
			}

		}

	}

	/** Show mobile data state **/
	private void toggledata(Context context, RemoteViews remoteViews) {

		ConnectivityManager dataManager;
		dataManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		Method dataMtd;
		try {

			// getMobileDataEnabled is not public API, so it is looked up by reflection on the
			// runtime class and made accessible before the call. getDeclaredMethod finds only
			// methods declared on that exact class, not inherited ones.
			dataMtd = Class.forName(dataManager.getClass().getName())
					.getDeclaredMethod("getMobileDataEnabled");

			dataMtd.setAccessible(true);

			boolean Mobiledataenabled = (Boolean) dataMtd.invoke(dataManager);
			if (Mobiledataenabled) {
				remoteViews.setImageViewResource(R.id.imgbtnData,
						R.drawable.data_36);
			} else {
				remoteViews.setImageViewResource(R.id.imgbtnData,
						R.drawable.data36);
			}
			Log.e("mobileDataEnabled", "" + Mobiledataenabled);

		} catch (Exception e) {
			// Any failure in the lookup, the access change, the call or the cast shows the off
			// icon, the same as data being disabled.
			remoteViews
					.setImageViewResource(R.id.imgbtnData, R.drawable.data36);
		}

	}

	/** Show wifi state **/
	private void toggleWifi(Context context, RemoteViews remoteViews) {

		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		// wifi_36 is the on icon and wifi36 the off icon. The same underscore pattern marks on and
		// off for the data, Bluetooth, airplane and GPS buttons.
		boolean wifienable = wifiManager.isWifiEnabled();
		if (wifienable) {
			remoteViews
					.setImageViewResource(R.id.imgbtnwifi, R.drawable.wifi_36);
		} else {
			remoteViews.setImageViewResource(R.id.imgbtnwifi, R.drawable.wifi36);
		}

	}

	/** Show bluetooth state **/
	private void togglebluetooth(Context context, RemoteViews remoteViews) {

		BluetoothAdapter mbluetoothAdapter = BluetoothAdapter
				.getDefaultAdapter();
		// getDefaultAdapter returns null on a device without Bluetooth, which gets the off icon.
		if (mbluetoothAdapter != null) {
			boolean bluetoothenable = mbluetoothAdapter.isEnabled();
			if (bluetoothenable) {
				remoteViews.setImageViewResource(R.id.imgbtnbluetooth,
						R.drawable.bluetooh_36);
			} else {
				remoteViews.setImageViewResource(R.id.imgbtnbluetooth,
						R.drawable.bluetooh36);
			}
		} else {
			remoteViews.setImageViewResource(R.id.imgbtnbluetooth,
					R.drawable.bluetooh36);
		}
	}

	/** Show airplane mode state **/
	@SuppressLint("NewApi")
	private void toggleFlight_mode(Context context, RemoteViews remoteViews) {
		try {
			// Before API 17 the flag is read from Settings.System. The Settings.Global constant is
			// a compile-time string inlined into this code, so that branch does not load
			// Settings.Global at run time. A stored 1 means on, and a missing setting defaults to
			// 0, off.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
				flightmode_enable = Settings.System.getInt(
						context.getContentResolver(),
						Settings.Global.AIRPLANE_MODE_ON, 0) == 1;
			} else {
				flightmode_enable = Settings.Global.getInt(
						context.getContentResolver(),
						Settings.Global.AIRPLANE_MODE_ON, 0) == 1;
			}
			if (flightmode_enable) {
				remoteViews.setImageViewResource(R.id.imgbtnFlightmode,
						R.drawable.flight_36);
			} else {
				remoteViews.setImageViewResource(R.id.imgbtnFlightmode,
						R.drawable.flight36);
			}
			Log.e("flightmode_enable", "" + flightmode_enable);

		} catch (Exception e) {
			// Any exception while reading the setting shows the off icon.
			remoteViews.setImageViewResource(R.id.imgbtnFlightmode,
					R.drawable.flight36);
		}
	}

	/** Show GPS state **/
	private void toggleGPS(Context context, RemoteViews remoteViews) {

		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		// Only the GPS provider is checked; other location providers do not affect the icon.
		gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		Log.e("on activity result", gps_enabled + "");
		if (gps_enabled) {
			remoteViews.setImageViewResource(R.id.imgbtngps, R.drawable.gps_36);
		} else {
			remoteViews.setImageViewResource(R.id.imgbtngps, R.drawable.gps36);
		}

	}

	/** Returns 1 for small, 2 for normal, 3 for large, 4 for xlarge screens **/
	public int getDeviceSize(Context act) {

		Log.e("screenLayout", act.getResources().getConfiguration().screenLayout
				+ "");
		Log.e("SCREENLAYOUT_SIZE_MASK",
				Configuration.SCREENLAYOUT_SIZE_MASK + "");
		// Each flag masks the size bits of screenLayout and compares them with one size constant,
		// so at most one of the four flags is true.
		boolean xlarge = ((act.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
		Log.e("xlarge", "" + xlarge);
		boolean large = ((act.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
		Log.e("large", "" + large);
		boolean nrml = ((act.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL);
		Log.e("nrml", "" + nrml);
		boolean small = ((act.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL);
		Log.e("small", "" + small);
		boolean tab7 = false;
		boolean tab10 = false;
		// Example: an undefined size matches none of the four constants, so it is not small, tab7
		// becomes true and 2 is returned. Only a small screen returns 1.
		if (!small) {
			tab7 = true;
		}
		if (nrml) {
			tab7 = true;
		}
		if (large) {
			tab10 = true;
		}
		// xlarge is checked before tab10 and tab7 and returns 4 directly.
		if (xlarge) {
			return 4;
		}
		if (tab10) {
			return 3;
		} else if (tab7) {
			return 2;
		} else {
			return 1;
		}
	}
}
