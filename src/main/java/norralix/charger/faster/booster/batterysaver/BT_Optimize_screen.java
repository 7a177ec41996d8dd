package norralix.charger.faster.booster.batterysaver;

import android.app.ActivityManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

/**
 * Opened from the main screen's optimize card: closes the background processes of every running
 * app but this one and shows how many it closed.
 */
public class BT_Optimize_screen extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bt_optimize_screen);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        int closed = 0;
        for (ActivityManager.RunningAppProcessInfo process : activityManager.getRunningAppProcesses()) {
            // The package is the part of the process name before the first ":".
            String packageName = process.processName.split(":")[0];
            if (!packageName.equals(getPackageName())) {
                activityManager.killBackgroundProcesses(packageName);
                closed++;
            }
        }
        ((TextView) findViewById(R.id.txtoptimize_result)).setText(getString(R.string.apps_closed, closed));
    }
}
