/*
 * Builds a vertical strip of 27 equal-height letter views and turns each touch on it into the
 * letter under the finger. onTouchEvent maps the touch's y position to a child index and
 * highlights that letter through OnItemScrollUpdateText. It then tells the listener, but only when
 * the letter differs from the one last reported during the touch. Lifting or cancelling the finger
 * forgets that letter, so the next press reports again. The list side calls OnItemScrollUpdateText
 * directly to mark the letter it has scrolled to.
 */
package com.netease.nim.liaoyaquick.weight;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A column of index letters (A to Z and "#") beside a list. Touching or dragging over it reports
 * the letter under the finger; the letter the list has scrolled to is shown highlighted.
 */
public class SideBarLayout extends LinearLayout {
    private static final int NORMAL = Color.parseColor("#666666");
    private static final int CHOSEN = Color.parseColor("#E4533F");
    private OnSideBarLayoutListener listener;
    /**
     * Letter last reported during the current touch. It is null between touches, so a fresh press
     * on the same letter still fires.
     */
    private String touched;

    public interface OnSideBarLayoutListener {
        void onSideBarScrollUpdateItem(String item);
    }

    public SideBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Runs 27 times: i from 0 to 25 gives A to Z, and i = 26 gives "#".
        for (int i = 0; i <= 26; i++) {
            TextView letter = new TextView(context);
            letter.setText(i < 26 ? String.valueOf((char) ('A' + i)) : "#");
            letter.setTextSize(11);
            letter.setTextColor(NORMAL);
            letter.setGravity(Gravity.CENTER);
            // Height 0 with weight 1 splits the strip's height evenly among all 27 letters.
            addView(letter, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        }
    }

    public void setSideBarLayout(OnSideBarLayoutListener listener) {
        this.listener = listener;
    }

    /** Highlights this letter alone. */
    public void OnItemScrollUpdateText(String item) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView letter = (TextView) getChildAt(i);
            letter.setTextColor(letter.getText().toString().equals(item) ? CHOSEN : NORMAL);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Claims every touch, so child views never consume it and each move reaches onTouchEvent.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            touched = null;
            return true;
        }
        // With a height of 540 px and 27 children, y = 100 gives 100 / 540 * 27 = 5.0, which is
        // index 5, letter F. A finger dragged above the top or below the bottom falls outside
        // 0..26 and is clamped on the next line.
        int index = (int) (event.getY() / getHeight() * getChildCount());
        String item = ((TextView) getChildAt(Math.max(0, Math.min(getChildCount() - 1, index)))).getText().toString();
        if (!item.equals(touched)) {
            touched = item;
            OnItemScrollUpdateText(item);
            if (listener != null) {
                listener.onSideBarScrollUpdateItem(item);
            }
        }
        return true;
    }
}
