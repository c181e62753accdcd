/*
 * Stand-in for Android-PickerView 3.x (com.bigkoo.pickerview): called with the inflated custom
 * layout so the app can bind its own views in it.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}
