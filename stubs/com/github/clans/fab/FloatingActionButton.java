// Small working replacement for the button of com.github.clans:fab (see FloatingActionMenu): a
// round image button whose label, taken from android:contentDescription, the menu shows beside it.
package com.github.clans.fab;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FloatingActionButton extends ImageButton {

    private final TextView mLabel;

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        mLabel = new TextView(context);
        mLabel.setText(getContentDescription());
        mLabel.setPadding(padding, padding / 2, padding, padding / 2);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.rightMargin = padding;
        mLabel.setLayoutParams(params);
    }

    public void setLabelTextColor(int color) {
        mLabel.setTextColor(color);
    }

    public TextView getLabelView() {
        return mLabel;
    }
}
