/*
 * Stand-in for the zxing barcode scanner's CaptureActivity, which no registry serves: the camera
 * is a device, so no picture is taken. The text to "scan" is typed in, and "确定" returns it as
 * SCAN_RESULT to a caller that asked with the scan action (AddFriendActivity); opened plainly (the
 * 发现 tab), it hands the text to the doctor's page, MyInfoActivity, as its "data" extra.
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
                if ("com.google.zxing.client.android.SCAN".equals(getIntent().getAction())) {
                    setResult(RESULT_OK, new Intent().putExtra("SCAN_RESULT", text.getText().toString()));
                } else {
                    startActivity(new Intent().setClassName(CaptureActivity.this, "com.sec.health.health.activitys.MyInfoActivity")
                            .putExtra("data", text.getText().toString()));
                }
                finish();
            }
        });
        layout.addView(text);
        layout.addView(done);
        setContentView(layout);
    }
}
