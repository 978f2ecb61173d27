/*
 * ArrayAdapter for the right-hand disease list.
 */
package com.sec.health.health.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * 病种列表（右侧）：显示所给列表本身，列表改动后 notifyDataSetChanged 即可刷新。
 */
public class SubAdapter extends ArrayAdapter<String> {

    public SubAdapter(Context context, ArrayList<String> list) {
        // Each string becomes one line of the platform's single-text item layout.
        super(context, android.R.layout.simple_list_item_1, list);
    }
}
