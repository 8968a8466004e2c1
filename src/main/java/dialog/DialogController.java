/*
 * Owns at most one LoadingDialog, made on the first show and kept for later ones. hide dismisses
 * it, and release drops every reference, after which show does nothing because the activity is
 * gone.
 */
package dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.ViewGroup;

/**
 * Shows and hides one screen's loading dialog; a fragment's controller shows it only while the
 * fragment's root is attached to a window.
 */
public class DialogController {
    private Activity activity;
    private ViewGroup container;
    private DismissListener dismissListener;
    private LoadingDialog loadingDialog;

    public interface DismissListener {
        void onDismissed();
    }

    public DialogController(Activity activity, DismissListener listener) {
        this(activity, null, listener);
    }

    public DialogController(Activity activity, ViewGroup container, DismissListener listener) {
        this.activity = activity;
        this.container = container;
        this.dismissListener = listener;
    }

    public void show() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // When there is a container, a root with no window token is not attached, so showing is
        // skipped.
        if (container != null && container.getWindowToken() == null) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity);
            // Outside touches don't close it. Every dismissal, from hide or elsewhere, reaches the
            // DismissListener until release clears it.
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (dismissListener != null) {
                        dismissListener.onDismissed();
                    }
                }
            });
        }
        // Calling show while the dialog is visible is a no-op.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hide() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            try {
                // dismiss can throw once the window is gone, for example after the activity ends;
                // the error is only printed.
                loadingDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void release() {
        if (loadingDialog != null) {
            // The listener is removed before hide, so tearing down does not report a dismissal.
            loadingDialog.setOnDismissListener(null);
        }
        hide();
        loadingDialog = null;
        dismissListener = null;
        activity = null;
        container = null;
    }
}
