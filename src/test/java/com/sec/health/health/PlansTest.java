package com.sec.health.health;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sec.health.health.Base.MyPreference;
import com.sec.health.health.activitys.SelfInspection.DiseaseTypeActivity;
import com.sec.health.health.activitys.rehaPlan.CreateRehaPlanActivity;
import com.sec.health.health.beans.DoctorInfoEnitity;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlansTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        DoctorInfoEnitity user = new DoctorInfoEnitity();
        user.setToken(AppHost.server().store.login("1"));
        user.setDoctorId("1");
        MyPreference.storeUser(user);
    }

    private Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /** Runs the app until the condition holds: answers come over the network in real time (10 s at most). */
    private void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < end) {
            host.settle(100);
        }
        assertTrue(done.call());
    }

    @Test
    public void aBodyAreaFillsTheConditionsOnTheRight() throws Exception {
        DiseaseTypeActivity screen = host.start(intent(DiseaseTypeActivity.class));
        ListView areas = (ListView) screen.findViewById(R.id.listView);
        ListView conditions = (ListView) screen.findViewById(R.id.subListView);
        assertEquals(12, areas.getAdapter().getCount());
        shadowOf(areas).performItemClick(7);
        host.settle(100);
        assertEquals(6, conditions.getChildCount());
        assertEquals("帕金森综合症康复", ((TextView) conditions.getChildAt(0)).getText().toString());
        shadowOf(areas).performItemClick(0);
        host.settle(100);
        assertEquals("关节运动性损伤", ((TextView) conditions.getChildAt(0)).getText().toString());
        assertEquals(2, conditions.getChildCount());
    }

    @Test
    public void aPlanWrittenForAPatientIsStored() throws Exception {
        CreateRehaPlanActivity create = host.start(intent(CreateRehaPlanActivity.class).putExtra("patientId", "102")
                .putExtra("patientName", "陈丽").putExtra("diseaseType", "颈椎病").putExtra("imgUrl", ""));
        assertEquals("陈丽", ((TextView) create.findViewById(R.id.tv_name)).getText().toString());
        ((EditText) create.findViewById(R.id.et_title)).setText("颈部牵伸");
        ((EditText) create.findViewById(R.id.et_content)).setText("每天牵伸三次");
        ((EditText) create.findViewById(R.id.et_duration)).setText("3周");
        ((EditText) create.findViewById(R.id.et_remind_time)).setText("每天 09:00");
        create.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> create.isDestroyed());
        assertEquals("康复计划已创建", ShadowToast.getTextOfLatestToast());
        JsonObject plan = AppHost.server().store.first("plans", "title", "颈部牵伸");
        assertEquals("102", plan.get("sickId").getAsString());
        assertEquals("3周", plan.get("recoveryDuration").getAsString());
    }
}
