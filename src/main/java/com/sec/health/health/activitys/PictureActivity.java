/*
 * Full-screen viewer for one image, built in code with no layout. Glide loads the "url" extra into
 * a black, fit-to-centre ImageView.
 */
package com.sec.health.health.activitys;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.sec.health.health.R;

/**
 * One picture full screen, from the "url" extra (a URL or a local path); a tap closes it.
 */
public class PictureActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A single ImageView serves as the whole content view. Tapping it anywhere closes the
        // screen.
        ImageView image = new ImageView(this);
        image.setBackgroundColor(Color.BLACK);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(image);
        // Glide.with(this) ties the load to this activity's lifecycle. A failed load shows
        // ic_error.
        Glide.with(this).load(getIntent().getStringExtra("url")).error(R.drawable.ic_error).into(image);
    }
}
