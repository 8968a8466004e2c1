/*
 * Fills the page header with the account's nickname and avatar. It wires the avatar and nickname
 * to the profile page and the wallet amount and icon to the wallet page, reporting an event for
 * each. onAttach binds the clicks once. onStart reloads the user info and subscribes to
 * WalletManager, and onStop unsubscribes, so wallet callbacks arrive only between start and stop.
 * The page-data, info and wallet callbacks do nothing here.
 */
package app.mining2;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import com.bo.hooked.common.util.ImageLoader;
import com.bo.hooked.common.util.PriceFormatter;
import com.bo.hooked.mining.R;
import com.bo.hooked.mining.api.beans.MiningInfoBean;
import com.bo.hooked.mining.api.beans.MiningPageDataBean;
import com.bo.hooked.mining.biz.coin.calculate.core.WalletManager;
import com.bo.hooked.mining.ui.binding.BaseMiningPresenter;
import com.bo.hooked.service.account.bean.UserInfoBean;
import com.bo.hooked.service.account.service.IAccountService;
import com.bo.hooked.service.mining.bean.HookeCoinBean;
import com.bo.hooked.service.mining.bean.WalletBean;

import java.util.HashMap;

import config.ApiConfig;
import app.navigation.Router;
import locator.ServiceLocator;
import mining.MiningCallback;

/**
 * 用户头部区域：显示头像和昵称，并处理个人资料和钱包入口的点击。
 */
public class UserHeaderBinding extends BaseMiningPresenter implements MiningCallback {

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        bindClickListeners();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Removal here pairs with the addListener in onStart, so repeated start and stop cycles
        // keep one registration.
        WalletManager.getInstance().removeListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The user info is reread on every start, so the header picks up changes made while the
        // page was stopped.
        loadUserInfo();
        WalletManager.getInstance().addListener(this);
    }

    /**
     * 加载用户信息
     */
    private void loadUserInfo() {
        // 获取用户信息
        UserInfoBean userInfo = ServiceLocator.getInstance().getService(IAccountService.class).getUserInfo();
        // 加载用户头像和昵称
        if (userInfo == null) {
            // Without user info, the header keeps whatever it showed before.
            return;
        }
        getViewHelper().setText(R.id.tv_nickname, userInfo.getNickName());
        // Both the placeholder and the error image are the transparent color, so a failed load
        // leaves the avatar blank.
        ImageLoader.loadImage(getViewContext(), userInfo.getAvatarUrl(), (ImageView) getViewHelper().findView(R.id.iv_header), R.color.common_trans, R.color.common_trans);
    }

    /**
     * 打开用户资料页面
     * <p>
     * 子类可以重写此方法以处理自定义的导航逻辑
     */
    protected void openProfile() {
        Router navigation = new Router(getViewContext());
        navigation.openProfile();
        // The event is sent with an empty map after navigation has been requested.
        reportEvent("app_113", new HashMap<>());

    }

    /**
     * 打开钱包页面
     * <p>
     * 子类可以重写此方法以处理自定义的导航逻辑
     */
    protected void openWallet() {
        Router navigation = new Router(getViewContext());
        // The wallet is opened through the configured wallet URL, not through a named page.
        navigation.openByPrefix(ApiConfig.getWalletUrl());
        reportEvent("app_114", new HashMap<>());
    }

    /**
     * Overrides must call super, or all four click handlers are lost. Each setOnClickListener
     * returns the helper, which allows the chain.
     */
    @CallSuper
    protected void bindClickListeners() {
        // 头像和昵称点击跳转个人资料页，钱包金额和图标点击跳转钱包页
        getViewHelper().setOnClickListener(R.id.iv_header, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openProfile();
            }
        }).setOnClickListener(R.id.tv_nickname, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openProfile();
            }
        }).setOnClickListener(R.id.tv_wallet_amount, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWallet();
            }
        }).setOnClickListener(R.id.iv_wallet_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWallet();
            }
        });
    }

    @Override
    public void onPageData(MiningPageDataBean pageData) {
        // 空实现，子类可以重写以处理页面数据更新
    }

    @Override
    public void onInfoUpdated(MiningInfoBean info) {
        // 空实现，子类可以重写以处理挖矿信息更新
    }

    /**
     * 显示金币金额
     * <p>
     * 如果 HookeCoinBean 不为 null，则显示金币金额。
     *
     * @param coinBean   金币Bean对象
     * @param viewId     view的id
     * @param iconResId  图标资源ID
     */
    protected void showCoinAmount(HookeCoinBean coinBean, int viewId, int iconResId) {
        if (coinBean != null) {
            // A null bean leaves the view unchanged.
            String priceFormat = PriceFormatter.formatAmount(getViewContext(), coinBean.getAmount());
            bindTextWithIcon((TextView) getViewHelper().findView(viewId), priceFormat, 12, iconResId);
            ((TextView) getViewHelper().findView(viewId)).setCompoundDrawablePadding(0);
        }
    }

    /**
     * Wallet changes arrive while the page is started but are not shown here.
     */
    @Override
    public void onWalletChanged(WalletBean walletBean) {

    }
}
