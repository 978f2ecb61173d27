/*
 * Builds its layout in code: a horizontal row holding an indeterminate ProgressBar and a padded
 * TextView, centred vertically. setText changes only the label. The dialog is not cancelable, so
 * neither back nor an outside tap closes it and the caller must dismiss it.
 */
package com.sec.health.health.rongyun.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small modal spinner with a line of text.
 */
public class LoadingDialog extends Dialog {

    private final TextView text;

    public LoadingDialog(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(40, 40, 40, 40);
        layout.addView(new ProgressBar(context));
        text = new TextView(context);
        text.setPadding(30, 0, 0, 0);
        layout.addView(text);
        setContentView(layout);
        setCancelable(false);
    }

    public void setText(String text) {
        this.text.setText(text);
    }
}
