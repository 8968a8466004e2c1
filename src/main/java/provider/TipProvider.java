/*
 * Controls one loading tip: loadingEvents shows it and reports how it closed, hideLoading closes
 * it, and destroy is also offered.
 */
package provider;

import com.bo.hooked.common.mvp.view.controller.dialog.DialogEvent;
import com.bo.hooked.common.mvp.view.controller.dialog.LoadingDialogParam;

import io.reactivex.Observable;

/**
 * Shows and hides a view's loading tip; the loading events tell how the tip was closed.
 */
public interface TipProvider {

    /**
     * Shows the loading tip; emits DISMISS or CANCEL once when it closes, then completes.
     */
    Observable<DialogEvent> loadingEvents(LoadingDialogParam param);

    void hideLoading();

    void destroy();
}
