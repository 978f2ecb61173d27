/*
 * Stand-in for the chat service's SDK (RongCloud IM), which can't be had: a conversation as the
 * chat holds it (its type, the other side's or the discussion's id, its title and members).
 */
package io.rong.imlib.model;

import java.util.ArrayList;
import java.util.List;

public class Conversation {

    public enum ConversationType {
        PRIVATE, DISCUSSION, GROUP, SYSTEM, APP_PUBLIC_SERVICE, PUBLIC_SERVICE
    }

    private final ConversationType conversationType;
    private final String targetId;
    private final String conversationTitle;
    private final List<String> memberIds;

    public Conversation(ConversationType conversationType, String targetId, String conversationTitle, List<String> memberIds) {
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.conversationTitle = conversationTitle;
        this.memberIds = new ArrayList<>(memberIds);
    }

    public ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getConversationTitle() {
        return conversationTitle;
    }

    public List<String> getMemberIds() {
        return memberIds;
    }
}
