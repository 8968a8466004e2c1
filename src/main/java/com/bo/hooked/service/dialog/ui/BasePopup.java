/*
 * Base for popup dialog fragments whose content is a typed bean parsed from the popup's data. A
 * caller sets the popup bean and the dismiss callback before showing. When the dialog is built, it
 * is made full width and an open event is reported. Once the view exists, the close listeners are
 * bound and the bean is derived from the subclass's generic argument. If no bean can be derived
 * the popup closes; otherwise the subclass fills the view. Report events carry the popup's code,
 * id and template, the page token, and any extra parameters a subclass supplies.
 */
package com.bo.hooked.service.dialog.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.bo.hooked.common.bean.BaseBean;
import com.bo.hooked.common.dialog.BaseDialogFragment;
import com.bo.hooked.common.util.DialogUtils;
import com.bo.hooked.common.util.JsonUtils;
import com.bo.hooked.report.spi.service.IReportService;
import com.bo.hooked.service.dialog.bean.PopupBean;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import locator.ServiceLocator;
import report.events.EventFactory;
import popup.PopupCallback;
import viewhelper.ViewHelper;
import tracking.TokenProvider;

/**
 * 弹窗基类
 */
public abstract class BasePopup<T extends BaseBean> extends BaseDialogFragment {

    /**
     * Set by the caller; notifyDismiss fires it from both the cancel and the dismiss listener.
     */
    private PopupCallback dismissListener;
    private PopupBean popupBean;

    private void bindDismissListeners() {
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                notifyDismiss();
            }
        });
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                notifyDismiss();
            }
        });
    }

    /**
     * Builds the payload in order: popup fields only when a bean was set, then the page name, then
     * subclass extras, which overwrite any earlier key of the same name.
     */
    private void reportPopupEvent(String eventName) {
        Map<String, Object> params = new HashMap<>();
        if (popupBean != null) {
            params.put("popupCode", popupBean.getCode());
            params.put("popupId", popupBean.getId());
            params.put("template", popupBean.getTemplate());
        }

        params.put("pageName", getPageName());

        Map<String, Object> extra = getExtraParams();
        if (extra != null && !extra.isEmpty()) {
            params.putAll(extra);
        }
        ServiceLocator.getInstance().getService(IReportService.class).reportEventImmediately(EventFactory.createAppEvent(eventName, params));
    }

    /**
     * Empty string when the view context does not implement TokenProvider.
     */
    private String getPageName() {
        if (getViewContext() instanceof TokenProvider) {
            return ((TokenProvider) getViewContext()).getToken();
        }
        return "";
    }

    @Override
    protected final void onDialogViewCreated(View view) {
        super.onDialogViewCreated(view);
        bindDismissListeners();
        // Null means the data was absent, was not a Map, or the generic argument gave no usable
        // class, so the popup closes instead of binding.
        T t = createBean();
        if (t != null) {
            bindContent(getViewHolder(), t);
        } else {
            dismiss();
        }
    }

    protected abstract void bindContent(ViewHelper viewHelper, T t);

    @Override
    protected Dialog createDialog(View view) {
        Dialog dialog = DialogUtils.createDialog(getViewContext(), view);
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Reported at creation time; reportShown sends the other event with the same payload.
        reportPopupEvent("app_106");
        return dialog;
    }

    public void notifyDismiss() {
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    protected PopupBean getPopupBean() {
        return popupBean;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Turns a Map payload into JSON text and parses it into clazz; any other payload type yields
     * null.
     */
    protected T parseData(Class<T> clazz) {
        if (popupBean != null && popupBean.getData() != null && popupBean.getData() instanceof Map) {
            Map dataMap = (Map) popupBean.getData();
            JSONObject jsonObject = new JSONObject(dataMap);
            return JsonUtils.fromJson(jsonObject.toString(), clazz);
        }
        return null;
    }

    protected T createBean() {
        // Reads the type argument from the concrete class's direct superclass, so a subclass
        // declared as BasePopup<SomeBean> resolves, while a further subclass that is not itself
        // parameterized returns null.
        Type genType = getClass().getGenericSuperclass();
        if (genType instanceof ParameterizedType) {
            Type[] params = ((ParameterizedType) genType).getActualTypeArguments();
            if (params.length >= 0) {
                Type temp = params[0];
                if (temp != Object.class) {
                    @SuppressWarnings("unchecked")
                    Class<T> clazz = (Class<T>) temp;
                    // Object and BaseBean arguments are treated as having no bean to parse.
                    if (clazz != BaseBean.class) {
                        return parseData(clazz);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Left for subclasses to call; nothing in this class invokes it.
     */
    protected void reportShown() {
        reportPopupEvent("app_107");
    }

    /**
     * Override to add keys to every report event; null or an empty map adds nothing.
     */
    protected Map<String, Object> getExtraParams() {
        return null;
    }

    public void setDismissListener(PopupCallback dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setPopupBean(PopupBean popupBean) {
        this.popupBean = popupBean;
    }
}
