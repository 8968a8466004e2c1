/*
 * Renders a daily sign-in card into the holder's container and keeps it in step with each new
 * WelfareSignBean. updateSignData inflates the card only once and reuses signView afterwards.
 * bindSignCard then fills the titles and the button and rebuilds a seven-column grid of day cells.
 * createCells stamps each day with a show type relative to currDays, and styleItem colors each
 * cell from that type. A button click either closes the view or asks callback for the current
 * day's reward, then reports an event carrying the button status.
 */
package com.bo.hooked.welfare.ui.holder.sign;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bo.hooked.common.mvp.view.BaseView;
import com.bo.hooked.common.ui.framework.widget.JFLinearLayout;
import com.bo.hooked.common.ui.framework.widget.JFTextView;
import com.bo.hooked.common.util.ImageLoader;
import com.bo.hooked.report.spi.service.IReportService;
import com.bo.hooked.welfare.R;
import com.bo.hooked.welfare.api.bean.SignItemBean;
import com.bo.hooked.welfare.api.bean.WelfareSignBean;
import com.bo.hooked.welfare.ui.holder.BaseHolder;
import com.zq.view.recyclerview.adapter.BaseObjectRecyclerAdapter;
import com.zq.view.recyclerview.adapter.cell.CellAdapter;
import com.zq.view.recyclerview.viewholder.RVViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.adapter.BindableItem;
import app.adapter.Item;
import app.adapter.ItemBinder;
import report.events.EventFactory;
import viewhelper.ViewHelper;
import locator.ServiceLocator;

public class SignHolder extends BaseHolder {

    /**
     * Stays null until the first updateSignData call with a non-empty sign list, and is reused
     * afterwards, so the card is added to the container only once.
     */
    private View      signView;

    public SignHolder(BaseView baseView, ViewGroup container) {
        super(baseView, container);
    }

    /**
     * Returns null for a null or empty list. It sets show types in place on the beans, and
     * styleItem later reads them. For example, with currDays 2 and four days, indices 0 and 1 get
     * 1. Index 2 gets 1 if its receive status is "1" and 2 otherwise. Index 3 gets 3.
     */
    private List<Item> createCells(WelfareSignBean sign) {
        if (sign == null || sign.getSigns() == null || sign.getSigns().isEmpty()) {
            return null;
        }
        // show type: 1 = already signed, 2 = today and not yet received, 3 = upcoming
        int currDays = sign.getCurrDays();
        for (int i = sign.getSigns().size() - 1; i >= 0; i--) {
            if (i < currDays) {
                sign.getSigns().get(i).setShowType(1);
            } else if (i == currDays) {
                if (TextUtils.equals(sign.getSigns().get(i).getReceiveStatus(), "1")) {
                    sign.getSigns().get(i).setShowType(1);
                }else {
                    sign.getSigns().get(i).setShowType(2);
                }
            } else {
                sign.getSigns().get(i).setShowType(3);
            }
        }
        // Every bind sets all the text, the image and the colors, so a recycled cell view never
        // keeps a previous day's look.
        return BindableItem.createItemList(R.layout.welfare_cell_sign_item, sign.getSigns(), new ItemBinder<SignItemBean>() {
            @Override
            public void bind(RVViewHolder helper, SignItemBean data) {
                helper.setText(R.id.tv_title, data.getTitle())
                        .setText(R.id.tv_amount, data.getCoins());
                ImageLoader.loadImageDefault(getViewContext(), data.getImg(), helper.getView(R.id.iv_reward));
                styleItem(helper, data);
            }
        });
    }

    private View inflateSignView() {
        return LayoutInflater.from(getViewContext()).inflate(R.layout.welfare_cell_sign, getContainer(), false);
    }

    /**
     * Status "0" closes the view and "1" requests the reward for the day at index currDays; any
     * other status does nothing but report. The event is sent for every non-null sign, whatever
     * its status.
     */
    private void handleButtonClick(WelfareSignBean sign) {
        if (sign == null) return;
        String btnStatus = sign.getBtnStatus();
        if (TextUtils.equals(btnStatus, "0")) {
            closeView();
        } else if (TextUtils.equals(btnStatus, "1")) {
            if (callback != null) {
                // If currDays is outside the list, for example equal to its size, this is null and
                // no reward request is sent.
                SignItemBean signItemBean = getSignItem(sign, sign.getCurrDays());
                if (signItemBean != null)
                    callback.requestSignReward(signItemBean.getDay(), signItemBean.getPeriod(), 1, "");
            }
        }
        Map<String, Object> param = new HashMap<>();
        param.put("btnStatus", btnStatus);
        ServiceLocator.getInstance().getService(IReportService.class).reportEventImmediately(
                EventFactory.createAppEvent("app_177", param));
    }

    /**
     * Bounds-checked lookup that returns null instead of throwing for a null sign, a null list, or
     * a position below zero or at least the list size.
     */
    private SignItemBean getSignItem(WelfareSignBean sign, int position) {
        if (sign != null && sign.getSigns() != null && position >= 0 && position < sign.getSigns().size()) {
            return sign.getSigns().get(position);
        }
        return null;
    }

    private void styleItem(RVViewHolder holder, SignItemBean itemBean) {
        JFTextView tvTitle = holder.getView(R.id.tv_title);
        JFLinearLayout lLContent = holder.getView(R.id.ll_content);
        TextView tvAmount = holder.getView(R.id.tv_amount);
        ImageView ivReward = holder.getView(R.id.iv_reward);

        // These starting values are what show type 3 and any unrecognised type end up with.
        int textTitleColor = Color.parseColor("#FFF6A122");
        int tvAmuntColor = Color.parseColor("#FF000000");
        int textTitlebgColor = Color.parseColor("#FFFFFCD7");
        int contentColor = Color.WHITE;

        // Type 1 dims the cell with gray amount text, translucent content and a half-transparent
        // image. Type 2 gives today a filled title with white text. Alpha is reset in every branch
        // because cell views are reused.
        switch (itemBean.getShowType()) {
            case 1:
                textTitleColor = Color.parseColor("#FFFFD596");
                tvAmuntColor = Color.parseColor("#FFCCCCCC");
                contentColor = Color.parseColor("#80FFFFFF");
                textTitlebgColor = Color.parseColor("#FFFFFCD7");
                ivReward.setAlpha(0.5f);
                break;
            case 2:
                tvAmuntColor = Color.parseColor("#FFFE540A");
                textTitlebgColor = Color.parseColor("#FFFE540A");
                ivReward.setAlpha(1.0f);
                textTitleColor = Color.WHITE;
                break;
            default:
                ivReward.setAlpha(1.0f);
                break;
        }
        // All four colors are written after the switch, whatever the branch, so no style is left
        // over from an earlier bind.
        tvTitle.setSolidColor(textTitlebgColor);
        tvTitle.setTextColor(textTitleColor);
        lLContent.setSolidColor(contentColor);
        tvAmount.setTextColor(tvAmuntColor);

    }

    private void bindSignCard(ViewHelper helper, WelfareSignBean sign) {
        helper.setText(R.id.tv_left_title, sign.getLeftTitle())
                .setText(R.id.tv_right_title, sign.getRightTitle())
                .setText(R.id.tv_receive, sign.getBtnTitle());
        // An empty image URL skips loading, leaving whatever the image view already shows.
        if (!TextUtils.isEmpty(sign.getLeftImg())) {
            ImageLoader.loadImageDefault(getViewContext(), sign.getLeftImg(), helper.getView(R.id.iv_welfare_bag));
        }
        String btnStatus = sign.getBtnStatus();
        // Status "2" only changes the background to the unclickable one. The listener below is
        // still attached, and handleButtonClick takes no action for "2" apart from reporting.
        if (TextUtils.equals(btnStatus, "2")) {
            helper.setBackgroundResource(R.id.tv_receive, R.drawable.common_bg_btn_unclick);
        } else {
            helper.setBackgroundResource(R.id.tv_receive, R.drawable.common_bg_btn_red);
        }
        helper.setOnClickListener(R.id.tv_receive, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleButtonClick(sign);
            }
        });
        RecyclerView rvSign = helper.getView(R.id.rv_sign);
        // Later binds reuse the existing adapter and only swap its data. The first bind sets up
        // the seven-column grid and the adapter.
        if (rvSign.getAdapter() instanceof CellAdapter) {
            CellAdapter adapter = (CellAdapter) rvSign.getAdapter();
            adapter.setDataList(createCells(sign));
        } else {
            rvSign.setLayoutManager(new GridLayoutManager(getViewContext(), 7));
            BaseObjectRecyclerAdapter<Item, RVViewHolder> cellAdapter = new CellAdapter(getViewContext());
            rvSign.setAdapter(cellAdapter);
            cellAdapter.setDataList(createCells(sign));
        }
    }

    public void updateSignData(WelfareSignBean sign) {
        // Empty data is ignored before inflation, so no card appears until there is at least one
        // day to show.
        if (sign == null || sign.getSigns() == null || sign.getSigns().isEmpty()) return;
        if (signView == null) {
            signView = inflateSignView();
            addViewToContainer(signView);
        }
        bindSignCard(getViewHelper(), sign);
    }

}
