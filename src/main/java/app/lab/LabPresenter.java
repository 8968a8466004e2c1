/*
 * Presenter for the lab view. getLabItems builds a new list on every call and returns it empty, so
 * a caller may modify it without affecting other callers.
 */
package app.lab;

import com.bo.hooked.lab.bean.LabItemBean;
import com.bo.hooked.lab.view.IMainLabView;

import java.util.ArrayList;
import java.util.List;

import com.bo.hooked.common.mvp.presenter.BasePresenter;

public class LabPresenter extends BasePresenter<IMainLabView> {

    public List<LabItemBean> getLabItems() {
        List<LabItemBean> items = new ArrayList<>();
        return items;
    }

}
