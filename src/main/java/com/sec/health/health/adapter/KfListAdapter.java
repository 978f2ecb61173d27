/*
 * BaseAdapter over a list of consultation records, shown in the platform's two-line item layout.
 * The title goes on the first line, and the patient name and creation time on the second.
 */
package com.sec.health.health.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sec.health.health.dataBase.beans.VetInfoEntity;
import com.sec.health.health.util.StringUtils;

import java.util.ArrayList;

/**
 * A list of consultations: title, then patient and time.
 */
public class KfListAdapter extends BaseAdapter {

    private final Context context;
    /**
     * The caller's list is kept by reference. Changes the caller makes show up after
     * notifyDataSetChanged.
     */
    private final ArrayList<VetInfoEntity> vets;

    public KfListAdapter(Context context, ArrayList<VetInfoEntity> vets) {
        this.context = context;
        this.vets = vets;
    }

    @Override
    public int getCount() {
        return vets.size();
    }

    @Override
    public VetInfoEntity getItem(int position) {
        return vets.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Rows have no stable id, so the position is used.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is, and only the two texts are rewritten below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        VetInfoEntity vet = vets.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(vet.getTitle());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(StringUtils.nullToString(vet.getSickName()) + " " + vet.getCtime());
        return convertView;
    }
}
