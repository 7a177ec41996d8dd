// Small working replacement for the menu of com.github.clans:fab, whose served releases keep
// FloatingActionButton.getLabelView() package-private: a round menu button that opens and closes
// the child buttons, each shown beside its label; a tap outside closes the open menu when set so.
package com.github.clans.fab;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FloatingActionMenu extends LinearLayout {

    private final TextView mMenuButton;
    private boolean mOpened = false;
    private boolean mClosedOnTouchOutside = false;

    public FloatingActionMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.BOTTOM | Gravity.END);

        GradientDrawable round = new GradientDrawable();
        round.setShape(GradientDrawable.OVAL);
        round.setColor(0xffedac48);
        int size = (int) (56 * getResources().getDisplayMetrics().density);
        mMenuButton = new TextView(context);
        mMenuButton.setText("Menu");
        mMenuButton.setTextColor(Color.BLACK);
        mMenuButton.setGravity(Gravity.CENTER);
        mMenuButton.setBackground(round);
        mMenuButton.setLayoutParams(new LayoutParams(size, size));
        mMenuButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setOpened(!mOpened);
            }
        });
    }

    /**
     * Each child button goes into a row with its label on its left; the rows are hidden until the
     * menu opens, and the menu button comes last.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = getChildCount() - 1; i >= 0; i--) {
            if (getChildAt(i) instanceof FloatingActionButton) {
                FloatingActionButton button = (FloatingActionButton) getChildAt(i);
                removeViewAt(i);
                LinearLayout row = new LinearLayout(getContext());
                row.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
                row.setVisibility(GONE);
                row.addView(button.getLabelView());
                row.addView(button);
                addView(row, i);
            }
        }
        addView(mMenuButton);
    }

    public void setClosedOnTouchOutside(boolean close) {
        mClosedOnTouchOutside = close;
    }

    public void close(boolean animate) {
        setOpened(false);
    }

    private void setOpened(boolean opened) {
        mOpened = opened;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != mMenuButton) {
                getChildAt(i).setVisibility(opened ? VISIBLE : GONE);
            }
        }
    }

    /**
     * A touch that no button takes reaches here: it closes the open menu when set so, and passes
     * on to the views below while the menu is closed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mOpened && mClosedOnTouchOutside) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                close(true);
            }
            return true;
        }
        return false;
    }
}
