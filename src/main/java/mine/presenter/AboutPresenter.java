/*
 * Builds the three rows of the About screen: a contact email row with a copy action, then terms
 * and privacy rows that open web pages at the configured URLs. Every label is read from string
 * resources through the attached view's context, so the list can only be built while a view is
 * attached.
 */
package mine.presenter;

import com.bo.hooked.common.mvp.presenter.BasePresenter;
import com.bo.hooked.mine.R;
import com.bo.hooked.mine.bean.MineAboutBean;
import com.bo.hooked.mine.view.IAboutView;

import config.ApiConfig;

import java.util.ArrayList;
import java.util.List;

public class AboutPresenter  extends BasePresenter<IAboutView> {


    public AboutPresenter() {
    }

    public List<MineAboutBean> getAboutItems() {
        // Insertion order is the display order; only the last row calls setHasLine(false).
        List<MineAboutBean> aboutBeanList = new ArrayList<>();

        //联系我们
        aboutBeanList.add(
                new MineAboutBean(getResString(R.string.mine_about_us_email_label) + " ", "",
                        "email").setSubName(getResString(R.string.mine_contact_us_email))
                        .setRightText(getResString(R.string.mine_more_copy_text)));


        //使用条款
        aboutBeanList.add(
                new MineAboutBean(getResString(R.string.mine_about_us_terms),
                        ApiConfig.termsUrl, "h5"));

        //隐私协议
        aboutBeanList.add(
                new MineAboutBean(getResString(R.string.mine_about_us_privacy),
                        ApiConfig.privacyUrl, "h5").setHasLine(false));

        return aboutBeanList;

    }


    /**
     * Resolves through getView(), so it depends on a view being attached.
     */
    private String getResString(int resId) {
        return getView().getViewContext().getString(resId);
    }
}
