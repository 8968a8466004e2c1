/*
 * Built with the host context, which it keeps for navigation. The button first closes the dialog,
 * then routes to /account/ban/activity through ARouter, and finishes the host only when that
 * context is an Activity; otherwise the host stays behind.
 */
package dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bo.hooked.account.R;

/**
 * Dialog telling that the service is not available in the device's region (the geo filter said
 * so); it can't be cancelled, and its button opens the ban screen in place of the current one.
 */
public class IpBanDialog extends Dialog {
    private final Context hostContext;

    public IpBanDialog(Context context) {
        super(context, R.style.CommonBaseTheme_Dialog);
        this.hostContext = context;
        // Neither back nor an outside touch closes it, so the user leaves through the button.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_dialog_ip_ban);
        findViewById(R.id.account_btn_ip_ban_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                ARouter.getInstance().build("/account/ban/activity").navigation(hostContext);
                if (hostContext instanceof Activity) {
                    ((Activity) hostContext).finish();
                }
            }
        });
    }
}
