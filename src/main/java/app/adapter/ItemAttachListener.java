package app.adapter;

import com.zq.view.recyclerview.viewholder.RVViewHolder;

/**
 * {@link Item}绑定/解绑事件监听器
 */
public interface ItemAttachListener {

  /**
   * 数据项已绑定
   *
   * @param holder 绑定的 {@link RVViewHolder}
   */
  void onAttached(RVViewHolder holder);

  /**
   * 数据项已解绑
   *
   * @param holder 之前绑定的 {@link RVViewHolder}
   */
  void onDetached(RVViewHolder holder);
}
