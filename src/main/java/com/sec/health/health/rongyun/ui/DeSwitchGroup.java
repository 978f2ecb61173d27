package com.sec.health.health.rongyun.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.sec.health.health.R;

/**
 * The letter bar beside a contact list: one DeSwitchItemView a letter of de_search_letters; a
 * tapped letter goes to the ItemHander, which moves the list to that letter.
 */
public class DeSwitchGroup extends LinearLayout implements View.OnClickListener {

    public interface ItemHander {
        void onClick(View v);
    }

    private ItemHander itemHander;

    public DeSwitchGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        for (String letter : getResources().getStringArray(R.array.de_search_letters)) {
            DeSwitchItemView item = new DeSwitchItemView(context, letter);
            item.setOnClickListener(this);
            addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setItemHander(ItemHander itemHander) {
        this.itemHander = itemHander;
    }

    @Override
    public void onClick(View v) {
        if (itemHander != null) {
            itemHander.onClick(v);
        }
    }
}
