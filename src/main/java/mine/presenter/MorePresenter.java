/*
 * Builds the two rows of the More screen, about us and account deletion, each a jump to its route,
 * with labels read from the attached view's context.
 */
package mine.presenter;

import com.bo.hooked.common.mvp.presenter.BasePresenter;
import com.bo.hooked.mine.R;
import com.bo.hooked.mine.bean.MineMoreBean;
import com.bo.hooked.mine.view.IMoreView;

import java.util.ArrayList;
import java.util.List;

public class MorePresenter  extends BasePresenter<IMoreView> {

    public MorePresenter() {
    }

    public List<MineMoreBean> getMoreItems() {

        List<MineMoreBean> mineMore = new ArrayList<>();

        //关于我们
        mineMore.add(new MineMoreBean(R.drawable.mine_icon_about_us, getResString(R.string.mine_about_us_bar_title), "/mine/about", "jump"));


        //帐户删除
        mineMore.add(
                new MineMoreBean(R.drawable.mine_icon_del_acc, getResString(R.string.mine_del_acc_item_title),
                        "/mine/del/activity", "jump").setHasLine(false));

        return mineMore;
    }


    public String getResString(int resId) {
        return getView().getViewContext().getString(resId);
    }
}
