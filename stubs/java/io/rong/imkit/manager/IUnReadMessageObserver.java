// Stand-in for the chat cloud UI kit's unread-count observer (no chat cloud here).
package io.rong.imkit.manager;

public interface IUnReadMessageObserver {
    void onCountChanged(int count);
}
