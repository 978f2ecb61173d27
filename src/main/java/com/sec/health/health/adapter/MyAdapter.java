/*
 * ArrayAdapter of body-part names for the left column.
 */
package com.sec.health.health.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * 病种分类（左侧列表）：一行一个部位，选中的一行高亮。
 */
public class MyAdapter extends ArrayAdapter<String> {

    public MyAdapter(Context context, ArrayList<String> list) {
        // The activated layout highlights the row the ListView marks as checked.
        super(context, android.R.layout.simple_list_item_activated_1, list);
    }
}
