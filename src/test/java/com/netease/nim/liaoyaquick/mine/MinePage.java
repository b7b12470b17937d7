package com.netease.nim.liaoyaquick.mine;

import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.nim.liaoyaquick.R;
import com.netease.nim.liaoyaquick.main.activity.MainActivity;

/** The mine page of the main screen, as a user taps it. */
public class MinePage {
    /** Taps the row with this title. */
    public static void tap(MainActivity main, String title) {
        ViewGroup rows = main.findViewById(R.id.mine_rows);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView row = (TextView) rows.getChildAt(i);
            if (title.equals(row.getText().toString())) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }
}
