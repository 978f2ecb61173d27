/*
 * Builds a centred letter label in code (11sp, one fixed ARGB text colour), so DeSwitchGroup can
 * create one per letter without inflating a layout.
 */
package com.sec.health.health.rongyun.ui;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * One letter of the letter bar (DeSwitchGroup).
 */
public class DeSwitchItemView extends TextView {

    public DeSwitchItemView(Context context, CharSequence letter) {
        super(context);
        setText(letter);
        setGravity(Gravity.CENTER);
        setTextSize(11);
        setTextColor(0xFF2196F3);
    }
}
