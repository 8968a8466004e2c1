/*
 * Turns each subscription to loadingEvents into one LoadingDialog on the held activity and reports
 * its cancel and dismiss as DialogEvents. Only one dialog is tracked at a time, in loadingDialog:
 * a new subscription first hides the old dialog, and that ends the old stream. hideLoading and
 * destroy work on the same field, and destroy also drops the activity, so any later subscription
 * completes at once.
 */
package tip;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.Window;
import android.view.WindowManager;

import com.bo.hooked.common.mvp.view.controller.dialog.DialogEvent;
import com.bo.hooked.common.mvp.view.controller.dialog.LoadingDialogParam;

import dialog.LoadingDialog;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import provider.TipProvider;

/**
 * TipProvider showing a LoadingDialog over the activity it was made with.
 */
public class TipProviderImpl implements TipProvider {
    private Activity activity;
    /**
     * The dialog now shown, or null; set just before show and cleared by hideLoading or by this
     * dialog's own dismiss.
     */
    private LoadingDialog loadingDialog;

    public TipProviderImpl(Activity activity) {
        this.activity = activity;
    }

    @Override
    public Observable<DialogEvent> loadingEvents(final LoadingDialogParam param) {
        // Nothing is shown until subscription, and each subscriber gets its own dialog.
        return Observable.create(new ObservableOnSubscribe<DialogEvent>() {
            @Override
            public void subscribe(final ObservableEmitter<DialogEvent> emitter) throws Exception {
                // An activity dropped by destroy, or one that is finishing, gets a stream that
                // completes with no events.
                if (activity == null || activity.isFinishing()) {
                    emitter.onComplete();
                    return;
                }
                // Dismissing the previous dialog fires its dismiss listener, which emits DISMISS
                // and completes the previous subscriber's stream.
                hideLoading();
                final LoadingDialog dialog = new LoadingDialog(activity);
                if (param != null) {
                    dialog.setMessage(param.getMessage());
                    dialog.setCancelable(param.isCancelable());
                    dialog.setCanceledOnTouchOutside(false);
                    Window window = dialog.getWindow();
                    if (window != null) {
                        // A negative dim amount keeps the window's own dim.
                        if (param.getDimAmount() >= 0) {
                            window.setDimAmount(param.getDimAmount());
                        }
                        if (param.isFullScreen()) {
                            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                        }
                    }
                }
                // Cancelling a dialog also dismisses it, so CANCEL is always followed by DISMISS
                // and completion.
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        emitter.onNext(DialogEvent.CANCEL);
                    }
                });
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface d) {
                        // hideLoading may already have cleared the field, or a newer dialog may
                        // have replaced it, so it is cleared only while it still points at this
                        // dialog.
                        if (loadingDialog == dialog) {
                            loadingDialog = null;
                        }
                        emitter.onNext(DialogEvent.DISMISS);
                        emitter.onComplete();
                    }
                });
                loadingDialog = dialog;
                dialog.show();
            }
        });
    }

    @Override
    public void hideLoading() {
        LoadingDialog dialog = loadingDialog;
        // Clearing the field before dismiss makes this dialog's dismiss listener find no match and
        // leave the field alone.
        loadingDialog = null;
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void destroy() {
        hideLoading();
        activity = null;
    }
}
