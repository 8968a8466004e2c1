/*
 * Declares attaching to a BaseView and PresenterHolder, adding and removing typed callbacks, and
 * pause, resume and destroy hooks for the view's lifecycle.
 */
package contract;

import com.bo.hooked.common.mvp.view.BaseView;

import presenter.PresenterHolder;

/** A page presenter held by the PresenterHolder: attached to the page view, follows its lifecycle, keeps callbacks. */
public interface Presenter<T extends PresenterCallback> {
    void attach(BaseView view, PresenterHolder holder);

    void addCallback(T callback);

    void removeCallback(T callback);

    void onDestroy();

    void onPause();

    void onResume();
}
