/*
 * Base MVP activity that wires shared behaviour into the lifecycle. onCreate attaches the activity
 * to a BaseViewProxy, builds the view finder and creates the presenter named by the subclass's
 * type argument. It then injects intent extras or restores saved fields, records a page exposure
 * and sets up the loading dialog. Loading, tips and dialogs are forwarded to the proxy, which
 * shares the ToggleVisibilityController that onResume shows and onPause hides. The base context is
 * wrapped by the common provider, and resources pass through FontScaleUtils.
 */
package com.bo.hooked.common.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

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

import activity.result.ActivityResultDispatcher;
import app.AppContext;
import dialog.DialogController;
import fieldtags.FieldTagHelper;
import inject.InjectorHolder;
import provider.DialogProvider;
import provider.TipProvider;
import statusbar.StatusBarHelper;
import tracking.PageEventTracker;
import tracking.TokenProvider;
import viewhelper.ViewHelper;
import viewhelper.ViewHelperImpl;
import app.tracking.ToggleVisibilityController;

public abstract class BaseActivity<P extends BasePresenter> extends AppCompatActivity implements BaseView,
        TokenProvider {
    /**
     * Null when the subclass names no concrete presenter type; see createPresenter.
     */
    protected P presenter;
    private DialogController dialogController;
    private ViewHelper viewFinder;

    // basic state support
    private ToggleVisibilityController stateHolder = new ToggleVisibilityController();
    // basic view function support
    private BaseViewProxy viewProxy = new BaseViewProxy(getLifecycle(), stateHolder, new ActivityResultDispatcher());

    @Override public void closeView() {
        finish();
    }

    /**
     * This and showLoading do nothing until initDialogController, the last step of onCreate, has
     * given the proxy its dialog controller.
     */
    @Override public void hideLoading() {
        viewProxy.hideLoading();
    }

    @NonNull @Override public TipProvider getTipProvider() {
        return viewProxy.getTipProvider();
    }

    @NonNull @Override public DialogProvider getDialogProvider() {
        return viewProxy.getDialogProvider();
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
        // The controller is built on this activity and stored in the proxy, which shows and hides
        // it for showLoading and hideLoading; onDestroy releases it.
        dialogController = new DialogController(this, new DialogController.DismissListener() {
            @Override
            public void onDismissed() {
                onDialogDismissed();
            }
        });
        viewProxy.setLoadingDialog(dialogController);
    }

    private void recordPage() {
        final String pageName = getToken();
        // Only screens whose getToken is non-empty are tracked; getRoutePath is null by default,
        // so nothing is sent unless a subclass overrides it.
        if (!TextUtils.isEmpty(pageName)) {
            RxJavaUtils.subscribeInBackground(new ObservableOnSubscribe<Object>() {
                @Override public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                    // getPageParams is read here, when the subscription runs, not when recordPage
                    // is called.
                    PageEventTracker.getInstance().trackPageExpose(pageName, getPageParams());
                    emitter.onComplete();
                }
            });
        }
    }

    protected P createPresenter() {
        P presenter = null;
        // Reads the first type argument of the direct superclass. For FooActivity extends
        // BaseActivity<FooPresenter> this is FooPresenter.class, which goes to PresenterProviders.
        // A raw or non-generic superclass, such as a subclass of FooActivity, or BasePresenter
        // itself as the argument, gives null.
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

    public ViewHelper getViewFinder() {
        return viewFinder;
    }

    @NonNull
    public ToggleVisibilityController getStateHolder() {
        return stateHolder;
    }

    /**
     * Overrides must call super, which runs the injector on this activity. onCreate calls this
     * only on a fresh start, not on restore.
     */
    @CallSuper protected void injectExtras(Intent intent) {
        InjectorHolder.getInstance().inject(this);
    }

    /**
     * Called from onContentChanged, so it runs again after every setContentView.
     */
    protected void setStatusBar() {
        StatusBarHelper.setStatusBar(this, true, true);
    }

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        // Rebuilds the override from the base context's current configuration and keeps only the
        // override's uiMode, so the night-mode and UI-type bits are the only setting it can
        // change.
        if (overrideConfiguration != null) {
            final int uiMode = overrideConfiguration.uiMode;
            overrideConfiguration.setTo(getBaseContext().getResources().getConfiguration());
            overrideConfiguration.uiMode = uiMode;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    @Override protected void attachBaseContext(Context newBase) {
        // Every base context this activity receives goes through ICommonProvider.wrapContext
        // first.
        super.attachBaseContext(AppContext.getInstance().getCommonProvider().wrapContext(newBase));
    }

    @Override public Resources getResources() {
        Resources resources = super.getResources();
        // FontScaleUtils.resetFontScale is applied on every call, not only on the first one.
        FontScaleUtils.resetFontScale(resources);
        return resources;
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The proxy hands each result to the ActivityResultDispatcher created for this activity in
        // its field initializer.
        viewProxy.dispatchActivityResult(requestCode, resultCode, data);
    }

    @Override public void onBackPressed() {
        super.onBackPressed();
    }

    @Override public void onConfigurationChanged(Configuration newConfig) {
        // A font scale other than 1 triggers getResources, which runs
        // FontScaleUtils.resetFontScale before the framework applies the new configuration.
        if (newConfig.fontScale != 1) getResources();
        super.onConfigurationChanged(newConfig);
        AppContext.getInstance().getCommonProvider().wrapContext(this);
    }

    @Override public void onContentChanged() {
        super.onContentChanged();
        setStatusBar();
    }

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come first: the proxy builds its tip and dialog providers once, with whatever
        // activity it holds at that moment.
        viewProxy.attachActivity(this);
        viewFinder = new ViewHelperImpl(getWindow().getDecorView());
        presenter = createPresenter();

        // A fresh start injects extras from the launch intent. A recreated activity instead
        // restores the fields saved by onSaveInstanceState, so the extras are not read again.
        if (savedInstanceState == null) {
            injectExtras(getIntent());
        } else {
            FieldTagHelper.restoreState(this, savedInstanceState);
        }
        recordPage();
        initDialogController();
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override protected void onDestroy() {
        try {
            super.onDestroy();
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
        // Runs even when super.onDestroy throws, because that exception is printed and swallowed.
        dialogController.release();
    }

    @Override protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override protected void onPause() {
        super.onPause();
        // The visibility controller shared with the proxy is hidden on pause and shown again in
        // onResume.
        stateHolder.hide();
        TextUtils.isEmpty(getToken());
    }

    @Override protected void onResume() {
        super.onResume();
        stateHolder.show();
        TextUtils.isEmpty(getToken());
    }

    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        FieldTagHelper.saveState(this, outState);
    }

    @Override protected void onStart() {
        super.onStart();
    }

    @Override protected void onStop() {
        super.onStop();
    }

    @Override
    public Context getViewContext() {
        return this;
    }

    /**
     * The screen's ARouter path; null for a screen without one.
     */
    @Nullable
    public String getRoutePath() {
        return null;
    }

    /**
     * A screen's page token is its route path.
     */
    @Nullable
    @Override
    public String getToken() {
        return getRoutePath();
    }
}
