/*
 * Keeps the main screen's tabs in a list sorted by each tab's index, guarded by the instance lock.
 * It answers lookups both ways: key to display position and position to key.
 */
package tabs;

import java.util.ArrayList;
import java.util.List;

import app.tab.MainTab;

/**
 * The main screen's tabs, as the components register them, in the order of their index (key).
 */
public class TabManager {
    private static final TabManager instance = new TabManager();

    /**
     * Sorted by getIndex, ascending, with no two tabs sharing an index; setTab keeps it so.
     */
    private final List<MainTab> tabs = new ArrayList<>();

    public static TabManager getInstance() {
        return instance;
    }

    /**
     * Adds the tab in the place of its index; a tab registered again with the same index replaces
     * the earlier one.
     */
    public synchronized void setTab(MainTab tab) {
        if (tab == null) {
            return;
        }
        // When a tab with the same index is found, the new one takes its place, so the order does
        // not change.
        for (int i = 0; i < tabs.size(); i++) {
            if (tabs.get(i).getIndex() == tab.getIndex()) {
                tabs.set(i, tab);
                return;
            }
        }
        int position = 0;
        // The new tab goes before the first tab with a higher index. Example: with indexes 0, 2,
        // 5, a new 3 goes to position 2, giving 0, 2, 3, 5.
        while (position < tabs.size() && tabs.get(position).getIndex() < tab.getIndex()) {
            position++;
        }
        tabs.add(position, tab);
    }

    /**
     * A copy of the tabs, in display order.
     */
    public synchronized List<MainTab> getTabs() {
        // Returns a copy, so callers cannot change the list outside the lock.
        return new ArrayList<>(tabs);
    }

    /**
     * The tab bar is shown only when there is more than one tab to choose from.
     */
    public synchronized boolean isTabEnabled() {
        return tabs.size() > 1;
    }

    /**
     * The position of the tab whose index is key; the first tab (0) when no tab has that key.
     */
    public synchronized int getTabPosition(int key) {
        for (int i = 0; i < tabs.size(); i++) {
            if (tabs.get(i).getIndex() == key) {
                return i;
            }
        }
        // An unknown key falls back to 0, which is also the answer when there are no tabs at all.
        return 0;
    }

    /**
     * The index (key) of the tab at position; -1 when there is no tab there.
     */
    public synchronized int getTabKey(int position) {
        if (position < 0 || position >= tabs.size()) {
            return -1;
        }
        return tabs.get(position).getIndex();
    }

    public synchronized int getTabCount() {
        return tabs.size();
    }
}
