/*
 * Fixed-capacity object pool of three slots used as a stack: release pushes an instance into the
 * next free slot, and acquire pops the most recently released one, clears its slot, or returns
 * null when empty.
 */
package com.solbemex.alumni.sdk.core.browser;

import androidx.annotation.NonNull;
import androidx.core.util.Pools;

/**
 * SimplePool if the HKSimplePool is full after access, discard the incoming data
 * @param <T>
 */
public class HKSimplePool<T> implements Pools.Pool<T> {
    public final Object[] items;
    public int mSize;

    public HKSimplePool() {
        items = new Object[3];
    }

    @Override
    @SuppressWarnings("unchecked")
    public final T acquire() {
        if (mSize > 0) {
            final int lastPooledIndex = mSize - 1;
            T instance = (T) items[lastPooledIndex];
            items[lastPooledIndex] = null;
            mSize--;
            return instance;
        }
        return null;
    }

    @Override
    public final boolean release(@NonNull T instance) {
        boolean hasInPool = false;
        for (int i = 0; i < mSize; i++) {
            // Compares by reference, so an equal but distinct object is not treated as already
            // pooled.
            if (items[i] == instance) {
                hasInPool = true;
                break;
            }
        }
        if (hasInPool) {
            return false;
        }
        // When all three slots are taken, the instance is dropped and false is returned.
        if (mSize < items.length) {
            items[mSize] = instance;
            mSize++;
            return true;
        }
        return false;
    }
}
