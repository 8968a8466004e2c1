/*
 * Keeps the message in a field and binds it whenever it changes and once more when the content
 * view is set, so setMessage works before or after the dialog is shown.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bo.hooked.common.R;

/**
 * Small dialog with a spinner and an optional message, shown while work is in progress.
 */
public class LoadingDialog extends Dialog {
    private String message;

    public LoadingDialog(Context context) {
        super(context, R.style.CommonLoadingDialog);
    }

    public void setMessage(String message) {
        this.message = message;
        bindMessage();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_dialog_loading);
        bindMessage();
    }

    private void bindMessage() {
        TextView tvMessage = findViewById(R.id.tv_loading_message);
        // Before onCreate sets the layout, the lookup finds nothing and the message waits for
        // onCreate; null or empty text hides the view.
        if (tvMessage != null) {
            tvMessage.setText(message);
            tvMessage.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        }
    }
}
