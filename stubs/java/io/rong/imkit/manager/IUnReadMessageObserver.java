// Stand-in for the RongCloud IM kit unread observer: told the connected user's unread count from the local chat store.
package io.rong.imkit.manager;

public interface IUnReadMessageObserver {
    void onCountChanged(int count);
}
