/*
 * Null-safe iteration helpers that pass each list element or map value to an ItemAction; a null or
 * empty collection does nothing.
 */
package com.bo.hooked.mining.manager;

import java.util.List;
import java.util.Map;

public class CollectionUtils {

    public static <T> void forEachList(List<T> list, ItemAction<T> action) {
        if (list == null || list.isEmpty()) {
            return;
        }
        // Walks from the last index to the first, so elements are visited in reverse order.
        for (int i = list.size() - 1; i >= 0; i--) {
            action.accept(list.get(i));
        }
    }

    public static <KEY, ENTITY> void forEachMap(Map<KEY, ENTITY> map, ItemAction<ENTITY> action) {
        if (map == null || map.isEmpty()) {
            return;
        }
        // Visits values in the map's own key order, looking each one up by its key.
        for (KEY key : map.keySet()) {
            action.accept(map.get(key));
        }
    }

    public interface ItemAction<T> {

        void accept(T t);

    }
}
