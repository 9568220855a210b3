// Stand-in for the RongCloud IM message: one message of the local chat store (sender, receiver, content, send and
// read state).
package io.rong.imlib.model;

public class Message {

    public enum SentStatus {
        SENDING, FAILED, SENT
    }

    private int messageId;
    private final Conversation.ConversationType conversationType;
    private final String senderUserId;
    private final String targetId;
    private MessageContent content;
    private SentStatus sentStatus = SentStatus.SENDING;
    private long sentTime;
    private boolean read;

    /** A message from senderUserId to targetId (the receiving user). */
    public Message(Conversation.ConversationType conversationType, String senderUserId, String targetId, MessageContent content) {
        this.conversationType = conversationType;
        this.senderUserId = senderUserId;
        this.targetId = targetId;
        this.content = content;
    }

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public String getTargetId() {
        return targetId;
    }

    public MessageContent getContent() {
        return content;
    }

    public void setContent(MessageContent content) {
        this.content = content;
    }

    public SentStatus getSentStatus() {
        return sentStatus;
    }

    public void setSentStatus(SentStatus sentStatus) {
        this.sentStatus = sentStatus;
    }

    public long getSentTime() {
        return sentTime;
    }

    public void setSentTime(long sentTime) {
        this.sentTime = sentTime;
    }

    /** Whether the receiver has read it. */
    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    /** The other party of the conversation as seen by userId. */
    public String getOtherParty(String userId) {
        return userId != null && userId.equals(senderUserId) ? targetId : senderUserId;
    }
}
