/*
 * Shows one saving mode's name and description and lets the user confirm it. Subclasses such as
 * BT_Sleep_Mode change only the two resource ids, in an instance initializer that runs before
 * onCreate reads them. The static returnMode holds the confirm step, so BT_Advance_Customized_Mode
 * can end the same way after saving.
 */
package norralix.charger.faster.booster.batterysaver;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

/**
 * Says what the mode sets. Apply returns RESULT_OK to BT_Mode_Setting_List; back returns nothing.
 */
public class BT_Super_Power_Saving_Mode extends AppCompatActivity {

    /**
     * Protected and not final, so a subclass initializer can swap the string resources before
     * onCreate uses them.
     */
    protected int mTitle = R.string.Super_Power_Saving_Mode;
    protected int mDescription = R.string.Super_Power_Saving_Mode_data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bt_mode_detail);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(mTitle);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.txtmode_detail)).setText(mDescription);
        findViewById(R.id.btnapply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnMode(BT_Super_Power_Saving_Mode.this);
            }
        });
    }

    /**
     * Confirms the mode to BT_Mode_Setting_List: the "Mode" extra the screen was started with, and
     * flags 1.
     */
    static void returnMode(Activity activity) {
        Intent data = new Intent();
        // Passes back the extra the caller sent; a screen started without "Mode" returns null for
        // it.
        data.putExtra("Mode", activity.getIntent().getStringExtra("Mode"));
        data.setFlags(1);
        // The caller sees RESULT_OK only through this path; the toolbar's back arrow finishes
        // without a result.
        activity.setResult(RESULT_OK, data);
        activity.finish();
    }
}
