/*
 * Full-screen dialog that shows a finished tool upgrade without animation: the old and new tool
 * icons with their speed labels, under a white-to-yellow title with a black stroke. Content is
 * bound once when the view is created, the got-it button dismisses the dialog, and event app_167
 * is reported at the same time.
 */
package com.bo.hooked.mining.ui.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.bo.hooked.common.dialog.BaseDialogFragment;
import com.bo.hooked.common.ui.biz.font.StrokeTextView;
import com.bo.hooked.common.util.DialogUtils;
import com.bo.hooked.common.util.ImageLoader;
import com.bo.hooked.common.util.ScreenUtils;
import com.bo.hooked.mining.R;
import com.bo.hooked.mining.api.beans.MintItemBean;
import com.bo.hooked.report.spi.service.IReportService;

import fieldtags.FieldTagHelper;

import report.events.EventFactory;
import locator.ServiceLocator;

public class MintSuccessDialog extends BaseDialogFragment {
    /**
     * Source and target tools shown side by side; newInstance sets both, and bindContent needs
     * both.
     */
    @FieldTagHelper.Tag
    private MintItemBean fromItem;
    @FieldTagHelper.Tag
    private MintItemBean toItem;


    public static MintSuccessDialog newInstance(MintItemBean from, MintItemBean to) {
        if (from == null || to == null) {
            return null;
        }
        MintSuccessDialog dialog = new MintSuccessDialog();
        dialog.setFromItem(from);
        dialog.setToItem(to);
        return dialog;
    }

    private void bindClose() {
        getViewHolder().setOnClickListener(R.id.tv_got_it, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void bindContent() {
        // With either item missing, the layout keeps its default title style, icons and labels.
        if (fromItem == null || toItem == null) {
            return;
        }
        applyTitleGradient();
        ImageLoader.loadImageDefault(getContext(), fromItem.getToolsIcon(),
                (ImageView) getViewHolder().findView(R.id.iv_old_tools));
        ImageLoader.loadImageDefault(getContext(), toItem.getToolsIcon(),
                (ImageView) getViewHolder().findView(R.id.iv_new_tools));
        getViewHolder()
                .setText(R.id.tv_left_label, fromItem.getSpeed())
                .setText(R.id.tv_right_label, toItem.getSpeed());
    }

    private void applyTitleGradient() {
        StrokeTextView view = (StrokeTextView) getViewHolder().findView(R.id.tv_title);
        // The gradient runs from white at the top of the title to yellow one text size down.
        // Drawing uses fill plus a black 3 dp stroke, and invalidate redraws the title with the
        // new paint.
        LinearGradient gradient = new LinearGradient(0, 0, 0, view.getPaint().getTextSize(),
                Color.parseColor("#FFFFFFFF"),
                Color.parseColor("#FFF6E748"),
                Shader.TileMode.CLAMP);
        view.getPaint().setShader(gradient);
        //绘制样式
        view.setStyle(Paint.Style.FILL_AND_STROKE);
        //线条颜色
        view.setStrokeColor(Color.BLACK);
        //线条宽度
        view.setStrokeWidth(ScreenUtils.dp2px(getContext(), 3));
        view.invalidate();
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.mining_success_dialog_mint;
    }

    @Override
    protected void onDialogViewCreated(View view) {
        super.onDialogViewCreated(view);
        bindContent();
        bindClose();
        // Reports app_167, the same event id that MintDialog reports when its view is created.
        ServiceLocator.getInstance().get(IReportService.class).reportEvent(EventFactory.createAppEvent("app_167", null));

    }

    @Override
    protected Dialog createDialog(View view) {
        Dialog dialog = DialogUtils.createDialog(getContext(), view);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            // The window fills the screen and is centered, as in MintDialog.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        return dialog;
    }


    public void setToItem(MintItemBean toItem) {
        this.toItem = toItem;
    }

    public void setFromItem(MintItemBean fromItem) {
        this.fromItem = fromItem;
    }


}
