/*
 * Static page showing the registration agreement layout under a resource-string title.
 */
package com.sec.health.health.activitys;

import android.os.Bundle;

import com.sec.health.health.BaseActivity;
import com.sec.health.health.R;

/**
 * The registration agreement, from the register screen.
 */
public class RegistrationAgreementActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate, because BaseActivity finds title there.
        title.setText(R.string.registration_agreement_title);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_registration_agreement);
    }
}
