package app.adapter;

import com.zq.view.recyclerview.viewholder.RVViewHolder;

/**
 * {@link RVViewHolder} 绑定接口
 */
public interface ItemBinder<T> {

  /**
   * 将数据项绑定到指定列表项界面
   *
   * @param holder 数据项界面
   * @param t      绑定的数据项
   */
  void bind(RVViewHolder holder, T t);
}
