/*
 * Composite binding for the mining screen that, in initView, registers five child bindings, each
 * paired with its class. Every child except WalletAmountBinding receives the same BaseView.
 */
package mining.ui;

import app.mining2.MiningCompositeBinding;

import com.bo.hooked.common.mvp.view.BaseView;
import com.bo.hooked.mining.ui.binding.RightFloatBinding;
import com.bo.hooked.mining.ui.binding.SecurityPresenter;
import com.bo.hooked.mining.ui.binding.TreasureActivityBinding;

public class MiningBindingPresenter extends MiningCompositeBinding {
    public MiningBindingPresenter(BaseView view) {
        super(view);
    }

    @Override
    protected void initView(BaseView view) {
        registerChild(WalletAmountBinding.class, new WalletAmountBinding());
        registerChild(TreasureActivityBinding.class, new TreasureActivityBinding(view));
        registerChild(MiningTapBinding.class, new MiningTapBinding(view));
        registerChild(RightFloatBinding.class, new RightFloatBinding(view));
        registerChild(SecurityPresenter.class, new SecurityPresenter(view));
    }
}
