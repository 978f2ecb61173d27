/*
 * Hosts the starred doctors and patients list fragment in the shared single-container layout,
 * under its own title.
 */
package com.sec.health.health.activitys.mine;

import android.os.Bundle;

import com.sec.health.health.BaseActivity;
import com.sec.health.health.R;
import com.sec.health.health.fragment.MyStarListFragment;

/**
 * 我的星标: the doctors and patients the doctor has starred (MyStarListFragment).
 */
public class MyStarActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title.setText("我的星标");
        // Added only on first creation, because after a recreation the fragment manager restores
        // the existing fragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.contacts_container, new MyStarListFragment()).commit();
        }
    }

    @Override
    public void initView() {
        setContentView(R.layout.contacts_fragment_host);
    }
}
