/*
 * Base list item that records which view holder it is bound to and relays bind and unbind to
 * attach listeners, while also keeping a registry of data-change observers. Holders are inflated
 * from the item's layout, preferring a stored context over the parent's, and subclasses can hook
 * into onHolderCreated. Listeners and observers are deduplicated, and a listener added while the
 * item is bound is told about the current holder at once.
 */
package app.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.zq.view.recyclerview.viewholder.RVViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.observer.CellListener;
import app.observer.ObserverRegistry;

public abstract class BaseItem implements Item {
  private ObserverRegistry observers;
  private Map<String, Object> extras;

  private List<ItemAttachListener> attachListeners;

  @Nullable private RVViewHolder boundHolder;
  private int layoutRes;
  private int viewType;
  private Context context;

  public BaseItem(@LayoutRes int layoutRes) {
    // Defaults the view type to 1.
    this(layoutRes, 1);
  }

  public BaseItem(@LayoutRes int layoutRes, int viewType) {
    observers = new ObserverRegistry();
    this.layoutRes = layoutRes;
    this.viewType = viewType;
  }

  @Override
  public int getLayoutRes() {
    return layoutRes;
  }

  @Override
  public int getViewType() {
    return viewType;
  }

  @Override
  public RVViewHolder createHolder(ViewGroup parent) {
    // Falls back to the parent's context when no context is stored.
    RVViewHolder result = RVViewHolder.create(context != null ? context : parent.getContext(), getLayoutRes(), parent);
    onHolderCreated(result);
    return result;
  }

  public void onHolderCreated(RVViewHolder holder){}

  @Override
  public void addOnAttachStateChangeListener(ItemAttachListener listener) {
    if (attachListeners == null) {
      attachListeners = new ArrayList<>();
    }

    // Duplicates are ignored, so a listener is never notified twice for one event.
    if (!attachListeners.contains(listener)) {
      attachListeners.add(listener);
      if (getBoundHolder() != null) {
        listener.onAttached(getBoundHolder());
      }
    }
  }

  @Override
  public void removeOnAttachStateChangeListener(ItemAttachListener listener) {
    if (attachListeners == null) {
      return;
    }

    attachListeners.remove(listener);
  }

  @Override
  public void bind(RVViewHolder holder) {
    // The holder is stored before notifying, so listeners that call getBoundHolder see the new
    // holder.
    boundHolder = holder;
    notifyAttached(holder);
  }

  @Override
  public void unbind(RVViewHolder holder) {
    // Cleared before notifying, so getBoundHolder already returns null during onDetached.
    boundHolder = null;
    notifyDetached(holder);
  }

  @Override
  public void registerObserver(CellListener observer) {
    if (!observers.isRegistered(observer)) {
      observers.registerObserver(observer);
    }
  }

  @Override
  public void unregisterObserver(CellListener observer) {
    if (observers.isRegistered(observer)) {
      observers.unregisterObserver(observer);
    }
  }

  private void notifyAttached(RVViewHolder holder) {
    if (attachListeners != null) {
      for (ItemAttachListener listener : attachListeners) {
        listener.onAttached(holder);
      }
    }
  }

  private void notifyDetached(RVViewHolder holder) {
    if (attachListeners != null) {
      for (ItemAttachListener listener : attachListeners) {
        listener.onDetached(holder);
      }
    }
  }

  @Nullable
  @Override
  public RVViewHolder getBoundHolder() {
    return boundHolder;
  }

  @Nullable
  @Override
  public <T> T getExtra(String key) {
    // Without extras every key yields null. The cast is unchecked, so a wrong type parameter fails
    // at the caller's assignment.
    if (extras == null) {
      return null;
    }
    return (T) extras.get(key);
  }
}
