/*
 * View contract for a mint dialog: progress updates, completion and dismissal.
 */
package com.bo.hooked.mining.view;

import com.bo.hooked.common.mvp.view.BaseView;

public interface IMintDialogView extends BaseView {

    void onProgress(int progressValue);

    void onMintDone();

    void dismiss();
}
