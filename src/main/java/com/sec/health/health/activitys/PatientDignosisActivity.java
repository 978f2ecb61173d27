/*
 * Shows a titled list screen whose ListView is bound to a KfListAdapter that starts with an empty
 * list.
 */
package com.sec.health.health.activitys;

import android.os.Bundle;
import android.widget.ListView;

import com.sec.health.health.BaseActivity;
import com.sec.health.health.R;
import com.sec.health.health.adapter.KfListAdapter;

import java.util.ArrayList;

public class PatientDignosisActivity extends BaseActivity {

    private KfListAdapter adapter;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // title is set in onCreate after super.onCreate, so the base class must have created it by
        // then.
        title.setText("诊疗记录");
    }

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.activity_patient_dignosis);
        listView = (ListView) findViewById(R.id.list_kf);

        // Nothing in this file adds rows, so the list stays empty.
        adapter = new KfListAdapter(this, new ArrayList<>());

        listView.setAdapter(adapter);
    }
}
