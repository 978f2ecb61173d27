/*
 * Stand-in for the chat service's SDK (RongCloud IMKit), which can't be had: no chat server and
 * no chat screens. It records the conversations asked of it (private chats, discussions), lists
 * them, and tells the unread-count listener the unread count, which stays 0 as no message arrives.
 */
package io.rong.imkit;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.rong.imlib.model.Conversation;

public class RongIM {

    public interface OnReceiveUnreadCountChangedListener {
        void onMessageIncreased(int count);
    }

    private static final RongIM INSTANCE = new RongIM();

    private final List<Conversation> conversations = new ArrayList<>();
    private int nextDiscussionId = 1;

    public static RongIM getInstance() {
        return INSTANCE;
    }

    /** Opens (records) the private chat with a user, once per user. */
    public void startPrivateChat(Context context, String targetUserId, String title) {
        for (Conversation conversation : conversations) {
            if (conversation.getConversationType() == Conversation.ConversationType.PRIVATE
                    && conversation.getTargetId().equals(targetUserId)) {
                return;
            }
        }
        conversations.add(new Conversation(Conversation.ConversationType.PRIVATE, targetUserId, title,
                Collections.singletonList(targetUserId)));
    }

    /** Creates (records) a discussion with the users and opens it. */
    public void startDiscussionChat(Context context, List<String> userIds, String title) {
        conversations.add(new Conversation(Conversation.ConversationType.DISCUSSION,
                "discussion-" + nextDiscussionId++, title, userIds));
    }

    /** The conversations the chat holds, the latest first. */
    public List<Conversation> getConversationList() {
        List<Conversation> list = new ArrayList<>(conversations);
        Collections.reverse(list);
        return list;
    }

    public void setOnReceiveUnreadCountChangedListener(OnReceiveUnreadCountChangedListener listener,
                                                       Conversation.ConversationType... types) {
        listener.onMessageIncreased(0);
    }

    /** Leaves the chat: the conversations of this user are gone. */
    public void logout() {
        conversations.clear();
    }
}
