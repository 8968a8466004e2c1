package app.adapter;

import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.zq.view.recyclerview.viewholder.RVViewHolder;

import app.observer.CellListener;

/**
 * 列表数据项
 */
public interface Item {

  /**
   * 项的布局资源 ID
   */
  @LayoutRes
  int getLayoutRes();

  /**
   * BaseItem defaults this to 1 when no view type is given.
   */
  int getViewType();

  /**
   * 绑定的 {@link RVViewHolder}
   *
   * 项绑定时返回绑定的ViewHolder，项解绑时返回null
   */
  @Nullable
  RVViewHolder getBoundHolder();

  /**
   * 创建 {@link RVViewHolder}
   */
  RVViewHolder createHolder(ViewGroup parent);


  /**
   * 数据项绑定到指定的 {@link RVViewHolder}
   *
   * @param holder 要绑定的 {@link RVViewHolder}
   */
  void bind(RVViewHolder holder);

  /**
   * 解绑
   */
  void unbind(RVViewHolder holder);

  /**
   * 将数据填充到指定的 {@link RVViewHolder}
   */
  void onBind(RVViewHolder holder);

  /**
   * 数据改变通知监听器注册
   */
  void registerObserver(CellListener observer);

  /**
   * {@link Item} 绑定/解绑事件监听器注册
   */
  void addOnAttachStateChangeListener(ItemAttachListener listener);

  /**
   * {@link Item} 绑定/解绑事件监听器解除注册
   */
  void removeOnAttachStateChangeListener(ItemAttachListener listener);

  /**
   * 数据改变通知订阅解除注册
   */
  void unregisterObserver(CellListener observer);

  /**
   * The value is cast unchecked to whatever type the caller expects, so a wrong type fails only
   * where it is used.
   */
  @Nullable
  <T> T getExtra(String key);
}
