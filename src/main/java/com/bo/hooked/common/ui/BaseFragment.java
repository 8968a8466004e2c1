/*
 * Base MVP fragment that turns lifecycle, hidden-state and user-visible-hint callbacks into
 * onVisible and onInvisible calls through a LifecycleVisibilityDispatcher. onAttach records the
 * host activity. onCreate builds the presenter from the subclass's type argument and registers
 * with AppContext. The final onCreateView inflates getLayoutId, then runs initView, the
 * loading-dialog setup and initData in that order. Loading, tips and dialogs go through a
 * BaseViewProxy, which onDestroyView tears down.
 */
package com.bo.hooked.common.ui;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bo.hooked.common.mvp.presenter.BasePresenter;
import com.bo.hooked.common.mvp.presenter.PresenterProviders;
import com.bo.hooked.common.mvp.view.BaseView;
import com.bo.hooked.common.util.FontScaleUtils;
import com.bo.hooked.common.util.RxJavaUtils;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

import app.AppContext;
import dialog.DialogController;
import provider.DialogProvider;
import provider.TipProvider;
import tracking.PageEventTracker;
import tracking.TokenProvider;
import viewhelper.ViewHelper;
import viewhelper.ViewHelperImpl;
import app.tracking.FragmentVisibilityState;
import app.tracking.LifecycleVisibilityDispatcher;
import app.tracking.VisibilityChangeListener;

public abstract class BaseFragment<P extends BasePresenter> extends Fragment implements BaseView, TokenProvider {

    protected P presenter;
    /**
     * Last visibility passed to onVisible or onInvisible. It starts false, so an initial report of
     * not visible is ignored.
     */
    public boolean visible;
    protected FragmentActivity activity;
    protected Context context;
    /**
     * True until the first onVisible, which clears it and calls onFirstVisible once per fragment
     * instance.
     */
    protected boolean firstVisible = true;
    private DialogController dialogController;
    private ViewHelper viewFinder;
    private BaseViewProxy viewProxy;

    protected LifecycleVisibilityDispatcher visibilityHelper;

    {
        // Built in the initializer so both exist before any lifecycle callback. The proxy gets no
        // ActivityResultDispatcher, and this class never calls dispatchActivityResult.
        visibilityHelper = new LifecycleVisibilityDispatcher(new FragmentVisibilityState(this));
        viewProxy = new BaseViewProxy(getLifecycle(), visibilityHelper, null);
    }

    @Override public void closeView() {
        // Finishes the whole host activity, not only this fragment; does nothing before onAttach.
        if (activity != null) activity.finish();
    }

    @Override public void hideLoading() {
        viewProxy.hideLoading();
    }

    @NonNull @Override public TipProvider getTipProvider() {
        return viewProxy.getTipProvider();
    }

    @NonNull @Override public DialogProvider getDialogProvider() {
        return viewProxy.getDialogProvider();
    }

    @Nullable @Override public Context getContext() {
        // Returns null when detached, else a new wrapper on each call, so two calls never give
        // the same object. Its resources pass through FontScaleUtils.resetFontScale.
        Context base = super.getContext();
        if (base == null) return null;
        return new ContextWrapper(base) {
            @Override
            public Resources getResources() {
                Resources resources = super.getResources();
                FontScaleUtils.resetFontScale(resources);
                return resources;
            }
        };
    }

    @Override public void showLoading() {
        viewProxy.showLoading();
    }

    /**
     * @return null if not exist
     */
    public Map<String, Object> getPageParams() { return null; }

    protected void onDialogDismissed() {}

    private void initDialogController() {
        // Uses the inflated root as the dialog's container, so it has to run after onCreateView
        // has set the view finder.
        dialogController = new DialogController(getParentActivity(), (ViewGroup) getViewFinder().getView(), new DialogController.DismissListener() {
            @Override
            public void onDismissed() {
                onDialogDismissed();
            }
        });
        viewProxy.setLoadingDialog(dialogController);
    }

    private void recordPage() {
        final String pageName = getToken();
        // Sends nothing unless getPagePath is overridden to return a non-empty path.
        if (!TextUtils.isEmpty(pageName)) {
            RxJavaUtils.subscribeInBackground(new ObservableOnSubscribe<Object>() {
                @Override public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                    PageEventTracker.getInstance().trackPageExpose(pageName, getPageParams());
                    emitter.onComplete();
                }
            });
        }
    }

    @Override public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override public void onAttach(Context context) {
        // The host must be a FragmentActivity, or this cast throws.
        activity = (FragmentActivity) context;
        // The proxy builds its tip and dialog providers lazily from this activity, so the activity
        // has to be set before they are first requested.
        viewProxy.attachActivity(activity);
        super.onAttach(context);
        // Keeps the wrapper built at attach time as the same object until the next onAttach.
        this.context = getContext();
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        presenter = createPresenter();
        viewProxy.getVisibilityHelper().addVisibilityChangeListener(new VisibilityChangeListener() {
            @Override public void onVisibilityChanged(boolean visible) {
                // Passes on only real changes, so repeated reports of the same state never call
                // onVisible or onInvisible twice in a row.
                if (BaseFragment.this.visible == visible) return;
                BaseFragment.this.visible = visible;
                if (visible) {
                    onVisible();
                } else {
                    onInvisible();
                }
            }
        });
        // Paired with unregister in onDestroy.
        AppContext.getInstance().register(this);
        recordPage();
    }

    @Nullable @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = null;
        int layoutId = getLayoutId();
        // A layout id of 0 or less returns no view and skips initView, the dialog setup and
        // initData; getViewFinder then stays null.
        if (layoutId > 0) {
            root = inflater.inflate(layoutId, container, false);
            // Set before initView so subclasses can use getViewFinder there.
            viewFinder = new ViewHelperImpl(root);
            initView(root);
            initDialogController();
            initData();
        }
        return root;
    }

    @Override public void onDestroy() {
        super.onDestroy();
        AppContext.getInstance().unregister(this);
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        // Destroys the tip provider and hides the loading dialog when the view goes away.
        viewProxy.destroy();
    }

    @Override public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hidden state, pause and resume, and the user-visible hint all feed this dispatcher. Its
        // listener, registered in onCreate through the proxy, calls onVisible or onInvisible.
        visibilityHelper.onHiddenChanged(hidden);
    }

    @Override public void onPause() {
        super.onPause();
        visibilityHelper.onPaused();
    }

    @Override public void onResume() {
        super.onResume();
        visibilityHelper.onResumed();
    }

    @Override public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visibilityHelper.setUserVisible(isVisibleToUser);
    }

    protected P createPresenter() {
        P presenter = null;
        // Same lookup as in BaseActivity: BaseFragment<FooPresenter> as the direct superclass
        // gives FooPresenter.class. A raw superclass or BasePresenter gives null.
        Type type = getClass().getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            Type[] types = ((ParameterizedType) type).getActualTypeArguments();
            if (types.length >= 0 && types[0] != Object.class) {
                Class<P> p = (Class<P>) types[0];
                if (p != BasePresenter.class) {
                    presenter = PresenterProviders.getPresenter(this, p);
                }
            }
        }
        return presenter;
    }

    public FragmentActivity getParentActivity() {
        return activity;
    }

    public ViewHelper getViewFinder() {
        return viewFinder;
    }

    @CallSuper protected void onVisible() {
        if(firstVisible) {
            firstVisible = false;
            onFirstVisible();
        }

        getToken();
    }

    @CallSuper protected void onInvisible() {
    }

    protected void onFirstVisible() {

    }

    protected abstract int getLayoutId();

    /**
     * Receives the inflated root after the view finder is set, and runs before the dialog
     * controller and initData.
     */
    protected abstract void initView(View root);

    /**
     * Runs once the view is built, after initView.
     */
    protected void initData() {
    }

    /**
     * The page's path; null for a page without one.
     */
    @Nullable
    public String getPagePath() {
        return null;
    }

    /**
     * A page's token is its path.
     */
    @Nullable
    @Override
    public String getToken() {
        return getPagePath();
    }

    @Override
    public Context getViewContext() {
        // Returns the raw host activity, not the wrapper from getContext; null before onAttach.
        return activity;
    }
}
