/*
 * Hosts the doctor-friends list fragment in the shared single-container layout, under its own
 * title.
 */
package com.sec.health.health.activitys.Msg;

import android.os.Bundle;

import com.sec.health.health.BaseActivity;
import com.sec.health.health.R;
import com.sec.health.health.fragment.DeAdressListFragment;

/**
 * 我的好友: the doctor's friends who are doctors (DeAdressListFragment).
 */
public class MyFriendsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title.setText("我的好友");
        // The fragment is added only on first creation. After a recreation the fragment manager
        // restores the old one, and adding another would stack two.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.contacts_container, new DeAdressListFragment()).commit();
        }
    }

    @Override
    public void initView() {
        setContentView(R.layout.contacts_fragment_host);
    }
}
