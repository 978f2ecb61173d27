/*
 * Lists the chat library's conversations by title and marks discussion groups. The list is rebuilt
 * each time the screen comes to the front, and an empty-state view is shown when there are none.
 */
package com.sec.health.health.activitys.Msg;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.sec.health.health.BaseActivity;
import com.sec.health.health.R;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息: the conversations the chat holds, private chats and discussions.
 */
public class MessageBoarderActivity extends BaseActivity {

    private ListView conversations;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs after super.onCreate, because BaseActivity only finds the title view there.
        title.setText("消息");
    }

    @Override
    public void initView() {
        setContentView(R.layout.contacts_message_boarder);
        // The list view is looked up here because this is where the content view is set, before
        // BaseActivity's own lookups.
        conversations = (ListView) findViewById(R.id.contacts_conversations);
    }

    @Override
    protected void onResume() {
        // The list is rebuilt on every resume, so conversations started or removed elsewhere show
        // when the user returns.
        super.onResume();
        List<String> titles = new ArrayList<String>();
        for (Conversation conversation : RongIM.getInstance().getConversationList()) {
            boolean discussion = conversation.getConversationType() == Conversation.ConversationType.DISCUSSION;
            // Discussions get a prefix, so a discussion titled 康复组 shows as "[讨论组] 康复组". Private
            // chats show their title alone.
            titles.add((discussion ? "[讨论组] " : "") + conversation.getConversationTitle());
        }
        conversations.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
        // The empty view and the list are switched purely by whether any title was collected.
        findViewById(R.id.contacts_empty).setVisibility(titles.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
