/*
 * Keeps one ReminderItem per id, created on the first update and reused after, and passes it to
 * every registered callback each time its count is set.
 */
package com.netease.nim.liaoyaquick.main.reminder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tells the registered screens when an unread count changes. Item 1 is the count of unread system
 * messages (the badge on 新的朋友).
 */
public class ReminderManager {
    public static final int ID_CONTACT = 1;
    private static final ReminderManager instance = new ReminderManager();
    private final Map<Integer, ReminderItem> items = new HashMap<>();
    private final List<UnreadNumChangedCallback> callbacks = new ArrayList<>();

    public interface UnreadNumChangedCallback {
        void onUnreadNumChanged(ReminderItem item);
    }

    public static ReminderManager getInstance() {
        return instance;
    }

    public void registerUnreadNumChangedCallback(UnreadNumChangedCallback callback) {
        // Registering the same callback twice keeps a single entry, so it is told once per change.
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void unregisterUnreadNumChangedCallback(UnreadNumChangedCallback callback) {
        callbacks.remove(callback);
    }

    public void updateContactUnreadNum(int unread) {
        // The same item instance goes to callbacks on every update; only its unread value changes.
        ReminderItem item = items.computeIfAbsent(ID_CONTACT, ReminderItem::new);
        item.setUnread(unread);
        // Iterates a copy, so a callback may unregister itself or others during dispatch; a
        // callback added during dispatch is first told on the next update.
        for (UnreadNumChangedCallback callback : new ArrayList<>(callbacks)) {
            callback.onUnreadNumChanged(item);
        }
    }
}
