/*
 * Shows messages as toasts through ToastUtils, using the context given at construction. Resource
 * ids are resolved to strings before they are shown.
 */
package app.toast2;

import android.content.Context;

import provider.DialogProvider;
import app.toast.ToastUtils;

public class Toaster implements DialogProvider {

    private Context context;

    public Toaster(Context context) {
        this.context = context;
    }

    @Override
    public void showResource(int resource) {
        showText(context.getResources().getString(resource));
    }

    @Override
    public void showText(String text) {
        ToastUtils.showToast(context, text);
    }

}
