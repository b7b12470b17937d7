/*
 * Draws 29 index labels in equal horizontal bands from top to bottom and maps a touch's y back to
 * the band under it. onTouchEvent keeps the chosen index in choose and reports each change to the
 * listener. It also shows the letter in the optional text view, and on lift or cancel clears the
 * choice and hides that view. onDraw colours the chosen label.
 */
package com.netease.nim.liaoyaquick.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * The letter bar beside the friend list: "↑" (top), "☆" (starred), A to Z and "#". Touching or
 * dragging over it reports the letter under the finger and shows it in the given text view.
 */
public class SideBar extends View {
    /**
     * Index 0 is the up arrow, 1 the white star, 2 to 27 are A to Z and 28 is "#". The star is the
     * same character that PinYinUtil leaves at the front of a name.
     */
    public static final String[] LETTERS = new String[29];

    static {
        LETTERS[0] = "\u2191";
        LETTERS[1] = "\u2606";
        for (int i = 0; i < 26; i++) {
            LETTERS[i + 2] = String.valueOf((char) ('A' + i));
        }
        LETTERS[28] = "#";
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchingLetterChangedListener listener;
    private TextView textView;
    /**
     * -1 means no label is being touched.
     */
    private int choose = -1;

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each label gets an equal band: on a 580 px view each band is 20 px high.
        float cell = getHeight() / (float) LETTERS.length;
        // The text is 80% of the band height or of the width, whichever is smaller, so labels fit
        // a narrow bar.
        paint.setTextSize(Math.min(cell * 0.8f, getWidth() * 0.8f));
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? Color.parseColor("#2F6FE4") : Color.parseColor("#666666"));
            float x = (getWidth() - paint.measureText(LETTERS[i])) / 2;
            // The baseline sits a fifth of a band above the band's bottom, e.g. "A" at index 2
            // with 20 px bands is drawn at y 56.
            canvas.drawText(LETTERS[i], x, cell * (i + 1) - cell * 0.2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The same equal bands map y back to an index: y 45 on 580 px gives 45/580*29 = 2.25,
        // which truncates to 2, "A".
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        // Clamped because a drag can leave the view, so y above it gives 0 and y at or past its
        // height gives 28.
        index = Math.max(0, Math.min(LETTERS.length - 1, index));
        // Lift or cancel resets the choice, so touching the same letter again reports it again.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            choose = -1;
            if (textView != null) {
                textView.setVisibility(View.GONE);
            }
        } else if (index != choose) {
            // Only a change of letter is reported, so a drag inside one band calls the listener
            // once.
            choose = index;
            if (listener != null) {
                listener.onTouchingLetterChanged(LETTERS[index]);
            }
            if (textView != null) {
                textView.setText(LETTERS[index]);
                textView.setVisibility(View.VISIBLE);
            }
        }
        invalidate();
        // Returning true keeps the move and up events of this touch coming to the view.
        return true;
    }
}
