/*
 * Item that holds one data value and fills its holder by handing that value to an ItemBinder.
 * Static helpers wrap each element of a list into such items, all sharing one layout and binder.
 */
package app.adapter;

import androidx.annotation.LayoutRes;

import com.zq.view.recyclerview.viewholder.RVViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 通过 {@link ItemBinder} 绑定数据的数据项
 */
public class BindableItem<T> extends BaseItem {

  private ItemBinder<T> binder;
  private T data;

  public BindableItem(@LayoutRes int layoutRes, T data, ItemBinder<T> binder) {
    super(layoutRes);
    this.data = data;
    this.binder = binder;
  }

  public static <T> List<BindableItem> createBindables(int layoutRes, List<T> list, ItemBinder<T> binder) {
    // A null list yields null rather than an empty list.
    if (list == null) {
      return null;
    }
    List<BindableItem> items = new ArrayList<>();
    for (T t : list) {
      items.add(createBindable(layoutRes, t, binder));
    }
    return items;
  }

  public static <T> BindableItem<T> createBindable(int layoutRes, T data, ItemBinder<T> binder) {
    return new BindableItem<>(layoutRes, data, binder);
  }

  /**
   * Same as createBindables, but typed as a list of Item.
   */
  public static <T> List<Item> createItemList(int layoutRes, List<T> list, ItemBinder<T> binder) {
    if (list == null) {
      return null;
    }
    List<Item> items = new ArrayList<>();
    for (T t : list) {
      items.add(createBindable(layoutRes, t, binder));
    }
    return items;
  }

  @Override
  public final void onBind(RVViewHolder holder) {
    // Without a binder, binding leaves the holder untouched.
    if (binder != null) {
      binder.bind(holder, data);
    }
  }

}
