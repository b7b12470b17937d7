// Stand-in for Android-PickerView 3.x (not served): sets up the app's own picker layout.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}
