/*
 * Main screen with four bottom tabs. Each tab's fragment is created the first time it is shown,
 * then kept and only hidden or shown, so its state survives switching. A receiver registered for
 * the whole life of the screen listens for two logout broadcasts. On either, it clears the stored
 * user, starts LoginActivity as a fresh task and closes itself. A static field exposes the live
 * instance to other code.
 */
package com.sec.health.health.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sec.health.health.Base.MyPreference;
import com.sec.health.health.R;
import com.sec.health.health.fragment.FoundFragment;
import com.sec.health.health.fragment.AllTopicFragment;
import com.sec.health.health.fragment.AskForHelpTopicFragment;
import com.sec.health.health.fragment.ExperienceTopicFragment;
import com.sec.health.health.fragment.ExpertTopicFragment;
import com.sec.health.health.fragment.KfFragment;
import com.sec.health.health.fragment.MeFragment;

/**
 * The main screen: four tabs, 咨询, 话题, 发现 and 我, each showing its fragment. It also logs out
 * when a screen reports that the account is logged in elsewhere.
 */
public class NavigatorActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set in onCreate. It is cleared in onDestroy only if it still points here, so a newer
     * instance that has already replaced it is not wiped.
     */
    public static NavigatorActivity mNavigatorActivity;

    /**
     * The index into this array is the tab index everywhere. fragments[i] and createTab(i) both
     * follow this order: 0 咨询, 1 话题, 2 发现, 3 我.
     */
    private final int[] tabIds = {R.id.tab_kf, R.id.tab_topic, R.id.tab_found, R.id.tab_me};
    /**
     * Starts all null. A slot is filled the first time its tab is shown, and a null slot means
     * that tab has never been opened.
     */
    private final Fragment[] fragments = new Fragment[tabIds.length];

    private final BroadcastReceiver logoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The logout action counts on its own. A MY_BROADCAST intent counts only when its msg
            // extra is "logout", which is what CreateRehaPlanActivity sends. Any other
            // MY_BROADCAST is ignored.
            if ("android.intent.action.logout".equals(intent.getAction()) || "logout".equals(intent.getStringExtra("msg"))) {
                MyPreference.cleanUser();
                Intent login = new Intent(NavigatorActivity.this, LoginActivity.class);
                // CLEAR_TASK with NEW_TASK empties the back stack, so Back from the login screen
                // does not return to the logged-out screens.
                login.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(login);
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigator);
        mNavigatorActivity = this;
        for (int id : tabIds) {
            findViewById(id).setOnClickListener(this);
        }
        // Both actions share one receiver, and it is unregistered in onDestroy.
        IntentFilter filter = new IntentFilter("android.intent.action.MY_BROADCAST");
        filter.addAction("android.intent.action.logout");
        registerReceiver(logoutReceiver, filter);
        // Opens on the first tab, 咨询.
        showTab(0);
    }

    @Override
    public void onClick(View v) {
        // Finds the clicked view's tab index. A click from any view not in tabIds does nothing.
        for (int i = 0; i < tabIds.length; i++) {
            if (tabIds[i] == v.getId()) {
                showTab(i);
            }
        }
    }

    /**
     * Updates all tabs in one transaction. Only the chosen tab's view is marked selected. Its
     * fragment is created and added if missing, then shown, and every other existing fragment is
     * hidden. For example, after visiting tabs 0 and 2, showTab(1) adds TopicsTab and shows it,
     * hides 0 and 2, and leaves 3 untouched because its slot is still null.
     */
    private void showTab(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            ((TextView) findViewById(tabIds[i])).setSelected(i == index);
            // The add comes before the show below, in the same transaction, so a new fragment is
            // both attached and visible.
            if (i == index && fragments[i] == null) {
                fragments[i] = createTab(i);
                transaction.add(R.id.container, fragments[i]);
            }
            if (fragments[i] != null) {
                if (i == index) {
                    transaction.show(fragments[i]);
                } else {
                    transaction.hide(fragments[i]);
                }
            }
        }
        transaction.commit();
    }

    /** The fragment of a tab. */
    private Fragment createTab(int index) {
        // Index 3, or any other value, gives the 我 tab.
        switch (index) {
            case 0:
                return new KfFragment();
            case 1:
                return new TopicsTab();
            case 2:
                return new FoundFragment();
            default:
                return MeFragment.newInstance();
        }
    }

    /** The 话题 tab: a tab strip over the four feeds (all, 康复指导, 经验分享, 求助咨询). */
    public static class TopicsTab extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.topics_tabs, container, false);
            ViewPager pager = (ViewPager) view.findViewById(R.id.topics_pager);
            // Uses the child fragment manager because the pages live inside this fragment, not
            // directly in the activity.
            pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
                private final String[] titles = {"全部", "康复指导", "经验分享", "求助咨询"};

                @Override
                public Fragment getItem(int position) {
                    // Positions follow the titles array. Position 3, or anything past it, gives
                    // the 求助咨询 feed.
                    switch (position) {
                        case 0:
                            return new AllTopicFragment();
                        case 1:
                            return new ExpertTopicFragment();
                        case 2:
                            return new ExperienceTopicFragment();
                        default:
                            return new AskForHelpTopicFragment();
                    }
                }

                @Override
                public int getCount() {
                    return titles.length;
                }

                @Override
                public CharSequence getPageTitle(int position) {
                    return titles[position];
                }
            });
            ((TabLayout) view.findViewById(R.id.topics_tab_strip)).setupWithViewPager(pager);
            return view;
        }
    }

    @Override
    protected void onDestroy() {
        // This pairs with the registerReceiver in onCreate.
        unregisterReceiver(logoutReceiver);
        if (mNavigatorActivity == this) {
            mNavigatorActivity = null;
        }
        super.onDestroy();
    }
}
