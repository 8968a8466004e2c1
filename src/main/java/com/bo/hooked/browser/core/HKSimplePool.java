/*
 * Keeps up to a fixed number of reusable objects in an array used as a stack. release pushes onto
 * the top and acquire pops from it, so the object returned most recently is handed out first.
 * Filled slots always run from index 0 to size2 minus 1. Nothing is synchronized, so all calls
 * must come from one thread.
 */
package com.bo.hooked.browser.core;

import androidx.annotation.NonNull;
import androidx.core.util.Pools;

import com.bo.hooked.common.util.LogUtils;

/**
 * Simple (non-synchronized) pool of objects.
 *
 * @param <T> The pooled type.
 */
public class HKSimplePool<T> implements Pools.Pool<T> {

    /**
     * Backing storage whose length is the capacity fixed in the constructor.
     */
    private final Object[] size;
    /**
     * Number of pooled objects, which is also the index of the next free slot.
     */
    private int size2;

    /**
     * Creates a new instance.
     *
     * @param maxPoolSize The max pool size.
     *
     * @throws IllegalArgumentException If the max pool size is not greater than zero.
     */
    public HKSimplePool(int maxPoolSize) {
        if (maxPoolSize <= 0) {
            throw new IllegalArgumentException("The max pool size must be > 0");
        }
        size = new Object[maxPoolSize];
    }

    private boolean containsItem(@NonNull T instance) {
        // Compares by identity over the filled slots only, so an equal but distinct object counts
        // as new. The cost grows with the pool size.
        for (int i = 0; i < this.size2; i++) {
            if (this.size[i] == instance) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T acquire() {
        if (this.size2 > 0) {
            final int lastPooledIndex = this.size2 - 1;
            T instance = (T) this.size[lastPooledIndex];
            // Clears the slot so the pool keeps no reference to an object it has handed out.
            this.size[lastPooledIndex] = null;
            this.size2--;
            return instance;
        }
        return null;
    }

    public int getSize() {
        return size2;
    }

    @Override
    public boolean release(@NonNull T instance) {
        if (containsItem(instance)) {
            LogUtils.log("HKSimplePoolTAG", "Already in the pool!");
            return false;
        }
        // When the pool is full the object is not kept and false is returned. For example, with
        // capacity 2 and two objects pooled, a third release returns false.
        if (this.size2 < this.size.length) {
            this.size[this.size2] = instance;
            this.size2++;
            return true;
        }
        return false;
    }
}
