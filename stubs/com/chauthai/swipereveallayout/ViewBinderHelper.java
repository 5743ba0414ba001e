package com.chauthai.swipereveallayout;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the SwipeRevealLayout library's ViewBinderHelper: keeps recycled rows' swipe layouts
 * by the key of the item they show, closes a row by its key, and, when asked, keeps only one row
 * open at a time.
 */
public class ViewBinderHelper {
    private final Map<String, SwipeRevealLayout> layouts = new HashMap<>();
    private boolean openOnlyOne;

    /** Binds [layout] to the item [key]; a recycled layout shows its new item's row closed. */
    public void bind(final SwipeRevealLayout layout, final String key) {
        layouts.values().remove(layout);
        layouts.put(key, layout);
        // Always shows the rebound row closed; the library's helper restores the open or closed
        // state last kept for key.
        layout.close(false);
        layout.onOpen = () -> {
            if (!openOnlyOne) return;
            for (SwipeRevealLayout other : layouts.values()) {
                if (other != layout) other.close(true);
            }
        };
    }

    /** The same as bind, under the name the birthday list uses. */
    public void bindSwipeLayout(SwipeRevealLayout layout, String key) {
        bind(layout, key);
    }

    /** With true, opening one row closes the others. */
    public void setSwipeEnabled(boolean openOnlyOne) {
        this.openOnlyOne = openOnlyOne;
    }

    /** Closes the row of the item [key], if it is bound. */
    public void resetItem(String key) {
        SwipeRevealLayout layout = layouts.get(key);
        if (layout != null) layout.close(true);
    }
}
