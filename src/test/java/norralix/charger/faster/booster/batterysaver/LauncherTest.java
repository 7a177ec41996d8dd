/*
 * Resolves the launcher activity through the package manager instead of naming a class, so the
 * test follows whatever activity the manifest marks as launcher. It starts that activity with a
 * 57% battery state and Bluetooth on, then checks the percent, mode label, main switch and eight
 * option icons. Finally it draws the decor view into a bitmap and writes it out as a PNG. The
 * fixed qualifiers give the screenshot a known size and density, and native graphics mode makes
 * drawing produce real pixels.
 */
package norralix.charger.faster.booster.batterysaver;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the launcher activity the manifest declares, as the README's start command does, and saves
 * a screenshot of it as target/launcher.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherTest {

    @Test
    public void launcherShowsTopPage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Only level and scale are set, so 57 of 100 is rendered as "57%"; no status extra is
        // sent.
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 57).putExtra(BatteryManager.EXTRA_SCALE, 100);
        context.sendStickyBroadcast(battery);
        // Bluetooth is on, as on most phones.
        BluetoothAdapter.getDefaultAdapter().enable();
        // Returns the MAIN/LAUNCHER intent for the package; asSubclass below throws
        // ClassCastException if that class is not an Activity.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("57%", ((TextView) activity.findViewById(R.id.progress_text)).getText().toString());
        assertEquals("Super Power Saving Mode", ((TextView) activity.findViewById(R.id.txtmode)).getText().toString());
        assertTrue(activity.findViewById(R.id.imgbtnmodeon).isShown());
        for (int option : new int[]{R.id.imgbtnwifi, R.id.imgbtnbluetooth, R.id.imgbtngps, R.id.imgbtnFlightmode,
                R.id.imgbtnData, R.id.imgbtnSound, R.id.imgbtnTimeout, R.id.imgbtnbrightness}) {
            // isShown needs the view and every ancestor to be visible, so this also catches a
            // hidden container.
            assertTrue(activity.findViewById(option).isShown());
            assertNotNull(((ImageView) activity.findViewById(option)).getDrawable());
        }

        View root = activity.getWindow().getDecorView();
        // Width and height come from the layout pass done by setup(); if either were zero,
        // createBitmap would throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target directory must already
        // exist or FileOutputStream throws FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream("target/launcher.png")) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
