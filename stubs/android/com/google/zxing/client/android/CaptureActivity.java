/*
 * Stand-in for the zxing barcode scanner's CaptureActivity, which no registry serves: the camera
 * is a device, so no picture is taken. The text to "scan" is typed in, and "确定" returns it as
 * SCAN_RESULT, as the scanner returns the text of the code it read.
 */
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class CaptureActivity extends Activity {

    private EditText text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        text = new EditText(this);
        text.setHint("二维码内容");
        Button done = new Button(this);
        done.setText("确定");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putExtra("SCAN_RESULT", text.getText().toString()));
                finish();
            }
        });
        layout.addView(text);
        layout.addView(done);
        setContentView(layout);
    }
}
