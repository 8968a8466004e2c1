/*
 * Gives every mining-page section a shared base: the attached context, the `ViewHelper` that finds
 * views, the `PresenterHolder`, a listener hub and a lazily built `Router`. Its lifecycle hooks
 * (`onAttach`, `onCreate`, `onStart`, `onStop`, `onDestroy`, visibility, refresh, load failure and
 * state changes) are no-ops here, apart from the `started` flag and the context. Subclasses
 * override only what they need. Info updates go to `MiningInfoDispatcher`. The shared helpers put
 * an amount and an optional left icon into a `TextView`, or send an analytics event.
 */
package com.bo.hooked.mining.ui.binding;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import com.bo.hooked.common.util.ScreenUtils;
import com.bo.hooked.common.util.ViewUtils;
import com.bo.hooked.mining.api.beans.MiningInfoBean;
import com.bo.hooked.report.spi.service.IReportService;
import com.bo.hooked.service.mining.bean.HookeCoinBean;

import java.util.Map;

import report.events.EventFactory;
import app.listeners.ListenerHub;
import locator.ServiceLocator;
import pagedata.MiningInfoDispatcher;
import presenter.PresenterHolder;
import app.navigation.Router;
import app.tap.MiningTapPresenter;
import viewhelper.ViewHelper;

public abstract class BaseMiningPresenter implements PresenterHolder.PresenterCallback, MiningTapPresenter.Callback {
    protected PresenterHolder presenter;
    private ListenerHub loader;
    private Context context;
    private ViewHelper viewHelper;
    private boolean started;

    private Router router;

    public boolean isStarted() {
        return started;
    }

    public ViewHelper getViewHelper() {
        return viewHelper;
    }

    public BaseMiningPresenter() {
    }

    public void setViewHelper(ViewHelper viewHelper) {
        this.viewHelper = viewHelper;
    }
    /**
     * Created on first use and reused afterwards; it takes getViewContext, so it must not be called
     * before onAttach.
     */
    protected Router getRouter() {
        if (router == null) {
            router = new Router(getViewContext());
        }
        return router;
    }

    @CallSuper
    public void onStart() {
        this.started = true;
    }

    @CallSuper
    public void onStop() {
        this.started = false;
    }

    public Context getViewContext() {
        return context;
    }

    public void onAttach(Context context) {
        // Every helper that needs a `Context` (drawables, dp conversion, `Router`) reads this
        // value, so they return nothing useful before this call.
        this.context = context;
    }

    public void onCreate() {

    }

    @Override
    public void onDestroy() {

    }

    public void onVisibilityChanged(boolean visible) {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadFailed() {

    }

    @Override
    public void onMiningStateChanged() {

    }

    @Override
    public void onInfoUpdated(MiningInfoBean bean) {
        // Info updates are handed to `MiningInfoDispatcher` with this section; subclasses that
        // override this method with an empty body stop that hand-off.
        MiningInfoDispatcher.dispatch(this, bean);
    }

    protected void reportEvent(String t, Map<String, Object> params) {
        // Builds an app event from the type and parameters, and sends it at once through the
        // report service found by `ServiceLocator`.
        ServiceLocator.getInstance().getService(IReportService.class).reportEventImmediately(EventFactory.createAppEvent(t, params));
    }

    public ListenerHub getLoader() {
        return loader;
    }

    public void setLoader(ListenerHub loader) {
        this.loader = loader;
    }

    /**
     * A null coin bean gives null text, which `bindTextAndDrawable` treats as empty, clearing both
     * the text and the icon.
     */
    protected void bindCoinText(TextView tv, HookeCoinBean peso, int textSize, @DrawableRes int drawableId) {
        Drawable drawable = ContextCompat.getDrawable(getViewContext(), drawableId);

        String peso2 = null;
        if (null != peso) {
            peso2 = peso.getShowAmount();
        }

        bindTextAndDrawable(tv, peso2, textSize, drawable);
    }

    protected void bindTextWithIcon(TextView tv, String peso, int textSize, @DrawableRes int drawableId) {
        Drawable drawable = ContextCompat.getDrawable(getViewContext(), drawableId);
        bindTextAndDrawable(tv, peso, textSize, drawable);
    }

    /**
     * Empty or null text blanks the view and removes any compound drawable. Otherwise the text is
     * set through `ViewUtils.setTextWithSmallDecimal` at `textSize`, and the drawable, if given,
     * is placed on the left.
     */
    protected void bindTextAndDrawable(TextView tv, String textValue, int textSize, Drawable drawable) {
        if (!TextUtils.isEmpty(textValue)) {
            ViewUtils.setTextWithSmallDecimal(tv, textValue, textSize);
            if (null != drawable) {
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicWidth());
                // Gap between icon and text: 3 dp, turned into pixels for the current screen
                // density.
                tv.setCompoundDrawablePadding(ScreenUtils.dp2px(getViewContext(), 3.0F));
                tv.setCompoundDrawables(drawable, null, null, null);
            } else {
                // Clearing here matters on rebinding: an icon set for earlier data would otherwise
                // stay next to new text.
                tv.setCompoundDrawables(null, null, null, null);
            }
        } else {
            tv.setText("");
            tv.setCompoundDrawables(null, null, null, null);
        }
    }

    public void setPresenter(PresenterHolder presenter) {
        this.presenter = presenter;
    }
}
