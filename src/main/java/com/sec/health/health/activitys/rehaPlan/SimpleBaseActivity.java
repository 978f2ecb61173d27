/*
 * Base screen that lets a subclass install its layout through the initView hook, then sets that
 * layout's toolbar as the action bar with a white title and a back arrow, and closes the screen
 * when the arrow is pressed.
 */
package com.sec.health.health.activitys.rehaPlan;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.sec.health.health.R;

public class SimpleBaseActivity extends AppCompatActivity {

    public Toolbar toolbar;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView runs before the toolbar lookup, so the layout a subclass sets there must
        // contain a view with id toolbar, or the calls that follow fail on null.
        initView();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.title_text_left);
    }

    public void initView(){}


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isHandled = false ;
        // The home (up) arrow closes the screen instead of navigating up to a parent activity.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
            isHandled = true;
        }else{
            isHandled =  super.onOptionsItemSelected(item);
        }
        return isHandled;
    }
}
