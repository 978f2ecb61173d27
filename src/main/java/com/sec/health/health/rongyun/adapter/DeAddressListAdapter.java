/*
 * List adapter for contacts already sorted by search key: one row each with portrait and name, and
 * the key letter shown as a header on the first row of each key. setAdapterData copies the list
 * and rebuilds two parallel lists, the distinct keys in order and the position where each starts.
 * The SectionIndexer methods and getView's header visibility both read those lists. Subclasses
 * change the rows through newViewHolder and getView.
 */
package com.sec.health.health.rongyun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.sec.health.health.R;
import com.sec.health.health.rongyun.model.Friend;
import com.sec.health.health.util.StringUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Contacts already sorted by letter, one row each (portrait and name); the first row of a letter
 * shows the letter. Its sections are the letters present.
 */
public class DeAddressListAdapter extends BaseAdapter implements SectionIndexer {

    /**
     * Per-row views kept in the row's tag; friend is reset on every bind, so a click handler can
     * find the row's contact.
     */
    public static class ViewHolder {
        public Friend friend;
        TextView index;
        TextView name;
        ImageView portrait;
    }

    protected final Context context;
    protected List<Friend> friends = new ArrayList<Friend>();
    /**
     * sections.get(i) is the key whose first row is at sectionStarts.get(i); the two lists always
     * have the same length.
     */
    private final List<String> sections = new ArrayList<String>();
    private final List<Integer> sectionStarts = new ArrayList<Integer>();

    public DeAddressListAdapter(Context context, List<Friend> friends) {
        this.context = context;
        setAdapterData(friends);
    }

    public void setAdapterData(List<Friend> friends) {
        // The list is copied, but its Friend objects are shared with the caller.
        this.friends = new ArrayList<Friend>(friends);
        sections.clear();
        sectionStarts.clear();
        for (int i = 0; i < this.friends.size(); i++) {
            String key = String.valueOf(this.friends.get(i).getSearchKey());
            // A section starts wherever the key differs from the row before, so the input must be
            // grouped by key. Keys A, A, B, C, C give sections A, B, C starting at 0, 2, 3; an
            // ungrouped list would list the same letter as several sections.
            if (sections.isEmpty() || !sections.get(sections.size() - 1).equals(key)) {
                sections.add(key);
                sectionStarts.add(i);
            }
        }
    }

    public SectionIndexer getSectionIndexer() {
        return this;
    }

    @Override
    public Object[] getSections() {
        return sections.toArray();
    }

    @Override
    public int getPositionForSection(int section) {
        // List.get throws IndexOutOfBoundsException for a section outside 0 to size - 1.
        return sectionStarts.get(section);
    }

    @Override
    public int getSectionForPosition(int position) {
        int section = 0;
        // Walks to the last section that starts at or before position: with starts 0, 2, 3,
        // position 2 gives section 1. With no rows it returns 0.
        while (section + 1 < sectionStarts.size() && sectionStarts.get(section + 1) <= position) {
            section++;
        }
        return section;
    }

    public void destroy() {
        setAdapterData(new ArrayList<Friend>());
    }

    @Override
    public int getCount() {
        return friends.size();
    }

    @Override
    public Friend getItem(int position) {
        return friends.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id, so an id names a different contact after the data
        // changes.
        return position;
    }

    protected ViewHolder newViewHolder() {
        return new ViewHolder();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates only when no recycled row is offered; a recycled row brings its holder in its
        // tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.contacts_address_item, parent, false);
            holder = newViewHolder();
            holder.index = (TextView) convertView.findViewById(R.id.contacts_index);
            holder.name = (TextView) convertView.findViewById(R.id.de_ui_friend_name);
            holder.portrait = (ImageView) convertView.findViewById(R.id.de_ui_friend_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Friend friend = friends.get(position);
        holder.friend = friend;
        holder.index.setText(String.valueOf(friend.getSearchKey()));
        // The header shows only on a section's first row; contains searches the start list on
        // every bind.
        holder.index.setVisibility(sectionStarts.contains(position) ? View.VISIBLE : View.GONE);
        holder.name.setText(friend.getNickname());
        String portrait = friend.getPortrait();
        // An empty or null portrait is loaded as null, so the default portrait drawable shows
        // instead of a request.
        Picasso.with(context).load(StringUtils.isEmpty(portrait) ? null : portrait)
                .placeholder(R.drawable.rc_default_portrait).error(R.drawable.rc_default_portrait).into(holder.portrait);
        return convertView;
    }
}
