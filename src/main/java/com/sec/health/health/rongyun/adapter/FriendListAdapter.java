/*
 * Adds a tick box to each DeAddressListAdapter row for choosing contacts. The ticked state is kept
 * on the Friend objects, not on the row views, so it survives row recycling. The screen forwards
 * taps to onItemClick and reads the choice back with getSelectedFriends.
 */
package com.sec.health.health.rongyun.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.sec.health.health.R;
import com.sec.health.health.rongyun.model.Friend;

import java.util.ArrayList;
import java.util.List;

/**
 * The address list with a tick box a row, to pick contacts.
 */
public class FriendListAdapter extends DeAddressListAdapter {

    public interface OnFilterFinished {
        void onFilterFinished();
    }

    public static class ViewHolder extends DeAddressListAdapter.ViewHolder {
        public CheckBox choice;
    }

    public FriendListAdapter(Context context, List<Friend> friends) {
        super(context, friends);
    }

    @Override
    protected DeAddressListAdapter.ViewHolder newViewHolder() {
        // Makes the base getView create this subclass's holder, which getView below casts back.
        return new ViewHolder();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        ViewHolder holder = (ViewHolder) view.getTag();
        // The box is looked up and made visible on every bind, for new and recycled rows alike.
        holder.choice = (CheckBox) view.findViewById(R.id.contacts_choice);
        holder.choice.setVisibility(View.VISIBLE);
        // Restores the tick from the Friend, since a recycled box may still show another contact's
        // state.
        holder.choice.setChecked(holder.friend.isSelected());
        return view;
    }

    /** Ticks the contact with this id, or unticks it if it was ticked. */
    public void onItemClick(String userId, CheckBox choice) {
        for (Friend friend : friends) {
            // Every contact with a matching id is toggled, so contacts sharing an id flip
            // together.
            if (friend.getUserId().equals(userId)) {
                friend.setSelected(!friend.isSelected());
                choice.setChecked(friend.isSelected());
            }
        }
    }

    /**
     * Returns the ticked friends in list order, that is, in the sorted order.
     */
    public List<Friend> getSelectedFriends() {
        List<Friend> selected = new ArrayList<Friend>();
        for (Friend friend : friends) {
            if (friend.isSelected()) {
                selected.add(friend);
            }
        }
        return selected;
    }
}
