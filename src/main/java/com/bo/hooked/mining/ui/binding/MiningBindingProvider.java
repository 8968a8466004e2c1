/*
 * Assembles the mining page from ten child sections, each registered in the composite under its
 * own class as key. Sections that need the page view get it through their constructor; the others
 * take no arguments.
 */
package com.bo.hooked.mining.ui.binding;

import com.bo.hooked.common.mvp.view.BaseView;

import app.mining2.MiningCompositeBinding;

public class MiningBindingProvider extends MiningCompositeBinding {

    public MiningBindingProvider(BaseView view) {
        super(view);
    }

    @Override
    protected void initView(BaseView baseView) {
        // Each child is created in this order, once per provider; `initView` receives the view
        // given to the constructor.
        registerChild(WalletPresenter.class, new WalletPresenter());
        registerChild(MiningPagePresenter.class, new MiningPagePresenter(baseView));
        registerChild(InviteBinding.class, new InviteBinding());
        registerChild(AirdropBinding.class, new AirdropBinding());
        registerChild(GuideDataBinding.class, new GuideDataBinding());
        registerChild(TreasureActivityBinding.class, new TreasureActivityBinding(baseView));
        registerChild(TapRewardPresenter.class, new TapRewardPresenter());
        registerChild(WelfareEntranceBinding.class, new WelfareEntranceBinding(baseView));
        registerChild(RightFloatBinding.class, new RightFloatBinding(baseView));
        registerChild(SecurityPresenter.class, new SecurityPresenter(baseView));
    }
}
