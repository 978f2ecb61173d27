/*
 * Shows a two-pane picker of rehabilitation categories: the left list holds twelve body-area
 * names, and the right list shows the conditions under the tapped one. onCreate sets the layout
 * and calls initView, which adds the category names and their condition arrays in the same order,
 * so a row index in one picks the matching entry in the other. A tap on the left refills the
 * right-hand data in place and tells its adapter to redraw. The options menu is inflated from a
 * resource.
 */
package com.sec.health.health.activitys.SelfInspection;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.sec.health.health.R;
import com.sec.health.health.adapter.MyAdapter;
import com.sec.health.health.adapter.SubAdapter;
import com.sec.health.health.customview.MyListView;

import java.util.ArrayList;
import java.util.Arrays;

public class DiseaseTypeActivity extends AppCompatActivity {
    private MyListView listView;
    private MyListView subListView;
    /**
     * Category names for the left list; index i here must match index i in subList.
     */
    private ArrayList list = new ArrayList();
    private MyAdapter myAdapter;
    private SubAdapter subAdapter;
    /**
     * One condition list per category, added in the same order as list, twelve in all.
     */
    private ArrayList<ArrayList> subList = new ArrayList<ArrayList>();
    /**
     * Data behind the right-hand list; it is reassigned once in initView and after that only
     * cleared and refilled.
     */
    private ArrayList<String> diseaseList = new ArrayList<String>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disease_type);
        initView();
    }

    public void initView() {
        listView = (MyListView) findViewById(R.id.listView);
        subListView = (MyListView) findViewById(R.id.subListView);

        // The order of these additions fixes row positions. A new category needs its condition
        // list added to subList at the same index, or a tap on it would load the wrong conditions
        // or fail with an index out of range.
        list.add("踝关节");
        list.add("肘关节");
        list.add("腰椎");
        list.add("腕关节");
        list.add("指关节");
        list.add("髋关节");
        list.add("膝关节");
        list.add("脑康复");
        list.add("颈椎/吞咽康复");
        list.add("肩关节 ");
        list.add("心扉康复` ");
        list.add("脊柱康复 ");

        // 踝关节
        String[] ankles = new String[]{"关节运动性损伤", "关节相关不太康复训练"};
        ArrayList ankleList = new ArrayList(Arrays.asList(ankles));
        subList.add(ankleList);

        // 肘关节
        String[] elbows = new String[]{"网球肘", "肘关节运动性损伤"};
        ArrayList elbowList = new ArrayList(Arrays.asList(elbows));
        subList.add(elbowList);

        // 腰椎
        String[] lumbars = new String[]{"腰椎键盘突出", "腰肌劳损", "腰椎滑脱", "截瘫", "腰椎运动性损伤"};
        ArrayList lumbarList = new ArrayList(Arrays.asList(lumbars));
        subList.add(lumbarList);

        //腕关节
        String[] wrists = new String[]{"腕关节运动性损伤"};
        ArrayList wristList = new ArrayList(Arrays.asList(wrists));
        subList.add(wristList);

        //指关节
        String[] fingers = new String[]{"收功能康复"};
        ArrayList fingerList = new ArrayList(Arrays.asList(fingers));
        subList.add(fingerList);

        // 髋关节
        String[] hips = new String[]{"髋关节置换术候康复", "股骨头疾病健康训练", "髋关节相关步态训练"};
        ArrayList hipList = new ArrayList(Arrays.asList(hips));
        subList.add(hipList);

        // 膝关节
        String[] knees = new String[]{"膝关节置换术后康复", "膝关节运动性损伤", "半月板损伤", "截瘫", "膝关节相关步态训练"};
        ArrayList kneeList = new ArrayList(Arrays.asList(knees));
        subList.add(kneeList);

        // 脑康复
        String[] brains = new String[]{"帕金森综合症康复", "脑卒中后康复", "缺氧/缺血性脑伤后康复", "脑萎缩康复", "认知能力康复", "小儿脑后康复"};
        ArrayList brainList = new ArrayList(Arrays.asList(brains));
        subList.add(brainList);

        // 颈椎
        String[] necks = new String[]{"吞咽功能障碍", "颈椎病", "颈部骨折"};
        ArrayList neckList = new ArrayList(Arrays.asList(necks));
        subList.add(neckList);

        // 肩关节
        String[] shoulders = new String[]{"肩周炎", "肩关节脱位", "肩关节骨折"};
        ArrayList shoulderList = new ArrayList(Arrays.asList(shoulders));
        subList.add(shoulderList);

        // 心扉康复
        String[] heartLungs = new String[]{"心脏康复", "呼吸康复"};
        ArrayList heartLungList = new ArrayList(Arrays.asList(heartLungs));
        subList.add(heartLungList);

        // 脊柱康复
        String[] spines = new String[]{"脊柱侧弯", "截瘫", "脊柱运动性损伤"};
        ArrayList spineList = new ArrayList(Arrays.asList(spines));
        subList.add(spineList);

        myAdapter = new MyAdapter(this, list);
        // a copy, so clearing the shown list leaves the first category intact
        diseaseList = new ArrayList<String>(subList.get(0));
        // The right list starts out showing the first category's conditions before any tap.
        subAdapter = new SubAdapter(this, diseaseList);
        listView.setAdapter(myAdapter);
        subListView.setAdapter(subAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list is emptied and refilled rather than replaced, so the instance given to
                // SubAdapter is the one that changes. For example, tapping row 2 (腰椎) loads its
                // five conditions.
                diseaseList.clear();
                diseaseList.addAll(subList.get(position));
                // Without this call the right-hand list would not redraw with the new items.
                subAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_disease_type, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is reported as handled with no further action; other ids fall
            // through to the superclass.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
