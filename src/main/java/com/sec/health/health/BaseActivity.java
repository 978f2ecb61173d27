/*
 * Base screen that every subclass builds on. onCreate runs the subclass's initView first, which
 * sets the content view. It then looks up the shared title TextView and the Toolbar in that
 * layout. The Up arrow closes the screen.
 */
package com.sec.health.health;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

/**
 * Base screen: onCreate calls initView (the subclass sets its content view there), then finds the
 * layout's title and Toolbar; Up finishes.
 */
public class BaseActivity extends AppCompatActivity {

    public TextView title;
    public Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView runs before the lookups below. If the subclass has not set a content view by
        // then, title and the Toolbar would be looked up in an empty window and come back null.
        initView();
        context = this;
        title = (TextView) findViewById(R.id.text_title);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // The screen title goes in the layout's own TextView, so the Toolbar's built-in title is
        // hidden.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public void initView() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // This is the Up arrow enabled just above.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
