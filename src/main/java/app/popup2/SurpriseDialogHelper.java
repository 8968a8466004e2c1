/*
 * Shows a SurpriseDialog when the bean has an image URL, and otherwise shows its toast text, if
 * any. It does nothing for a null bean, a null view, a null context, or a context that is not
 * itself a FragmentActivity.
 */
package app.popup2;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.bo.hooked.common.dialog.BaseDialogFragment;
import com.bo.hooked.common.mvp.view.BaseView;
import com.bo.hooked.dialog.ui.SurpriseDialog;
import com.bo.hooked.service.dialog.bean.SurpriseBean;

import app.toast.ToastUtils;

/**
 * 惊喜弹窗显示封装工具类。
 * <p>
 * 根据 {@link SurpriseBean} 内容决定显示弹窗或提示 toast。
 * </p>
 */
public class SurpriseDialogHelper {

    /**
     * 显示简单的惊喜弹窗，如果有图片显示图片弹窗，否则显示提示
     */
    public static void showSurprise(BaseView presenter, SurpriseBean bean, String tag) {
        if (bean == null || presenter == null || presenter.getViewContext() == null) {
            return;
        }

        FragmentActivity activity = getActivity(presenter);
        if (activity == null) {
            return;
        }
        // With neither an image nor toast text, nothing is shown.
        if (TextUtils.isEmpty(bean.getImgUrl())) {
            if (!TextUtils.isEmpty(bean.getToast())) {
                ToastUtils.showToast(activity, bean.getToast());
            }
            return;
        }
        BaseDialogFragment dialog = SurpriseDialog.newInstance(bean);
        FragmentManager fm = activity.getSupportFragmentManager();
        if (fm != null) {
            // The fragment tag is the caller's tag with "_Tag" appended.
            dialog.show(fm, tag + "_Tag");
        }
    }

    private static FragmentActivity getActivity(BaseView presenter) {
        // Only a context that is itself a FragmentActivity qualifies. A wrapped context returns
        // null.
        if (presenter.getViewContext() instanceof FragmentActivity) {
            return (FragmentActivity) presenter.getViewContext();
        }
        return null;
    }

}
