// Stand-in for the RongCloud IM message-content base type: the payload of a message in the local chat store.
package io.rong.imlib.model;

public abstract class MessageContent {

    /** Short text for conversation lists. */
    public abstract String getSummary();
}
