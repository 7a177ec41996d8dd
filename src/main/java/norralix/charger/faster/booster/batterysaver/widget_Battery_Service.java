package norralix.charger.faster.booster.batterysaver;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import norralix.charger.faster.booster.batterysaver.widget.MainWidget;

/**
 * Started by MainWidget: while it runs, every battery broadcast reaches MainWidget, which redraws
 * the widget's percent, bar and charging bolt.
 */
public class widget_Battery_Service extends Service {

    private final BroadcastReceiver mWidgetReceiver = new MainWidget();

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(mWidgetReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mWidgetReceiver);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
