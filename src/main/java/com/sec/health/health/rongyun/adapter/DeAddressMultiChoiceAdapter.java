package com.sec.health.health.rongyun.adapter;

import android.content.Context;

import com.sec.health.health.rongyun.model.Friend;

import java.util.List;

/**
 * The address list of the contacts screens (my friends, my stars): DeAddressListAdapter's rows,
 * sections and letters.
 */
public class DeAddressMultiChoiceAdapter extends DeAddressListAdapter {

    public DeAddressMultiChoiceAdapter(Context context, List<Friend> friends) {
        super(context, friends);
    }
}
