/*
 * Fans lifecycle and data callbacks out to child presenters. The children are kept in a map keyed
 * by class, so there is one child per class and their call order is not fixed. The constructor
 * creates the map before calling the abstract initView, so a subclass can register its children
 * there. onAttach gives every child one shared ListenerHub, attaches the children, and only then
 * registers this object with the tap presenter and the holder. onDestroy removes those
 * registrations before it destroys the children.
 */
package app.mining2;

import android.content.Context;

import com.bo.hooked.common.mvp.view.BaseView;
import com.bo.hooked.mining.api.beans.MiningInfoBean;
import com.bo.hooked.mining.api.beans.MiningPageDataBean;
import com.bo.hooked.mining.ui.binding.BaseMiningPresenter;

import java.util.HashMap;
import java.util.Map;

import app.listeners.ListenerHub;
import presenter.PresenterHolder;
import app.tap.MiningTapPresenter;
import com.bo.hooked.mining.manager.CollectionUtils;
import viewhelper.ViewHelper;

/**
 * MiningCompositeBinding 是组合实现类，把生命周期和数据回调分发给所有已注册的子presenter。
 */
public abstract class MiningCompositeBinding extends BaseMiningPresenter {

    /**
     * 子presenter管理器
     * <p>
     * 以类型为键保存所有子presenter，统一分发生命周期和数据回调。
     * </p>
     */
    private Map<Class<? extends BaseMiningPresenter>, BaseMiningPresenter> childBindings;

    public MiningCompositeBinding(BaseView view) {
        // The map must exist before initView runs. Subclass field initializers have not run yet at
        // this point, so initView can rely only on this map and on the base class state.
        this.childBindings = new HashMap<>();
        initView(view);
    }

    /**
     * 向组合presenter添加子presenter
     * <p>
     * 将指定类型和实例的子presenter添加到管理器中
     *
     * @param bindingClass 子presenter的类对象
     * @param binding      子presenter实例
     */
    protected void registerChild(Class<? extends BaseMiningPresenter> bindingClass, BaseMiningPresenter binding) {
        // A second registration for the same class replaces the first child. The replaced child
        // gets no further callbacks, including onDestroy.
        childBindings.put(bindingClass, binding);
    }

    /**
     * 注销监听并销毁所有子presenter
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listeners are removed first, so the tap presenter and the holder stop calling back
        // into this object while its children are torn down.
        unregisterListeners();
        CollectionUtils.forEachMap(childBindings, binding -> {
            binding.onDestroy();
        });
    }

    /**
     * 初始化所有子presenter
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The shared loader is handed out before any child's onAttach, so each child already has
        // it when it attaches.
        setupChildren();
        CollectionUtils.forEachMap(childBindings, binding -> {
            binding.onAttach(context);
        });
        // Registration comes after every child has attached, so callbacks only reach children that
        // are ready. This needs the inherited presenter holder to be set beforehand through
        // setPresenter.
        registerListeners();
    }

    /**
     * 暂停所有子presenter的执行
     */
    public void onPause() {
        // Pausing is treated as stopping, for this object's base and for every child.
        super.onStop();
        CollectionUtils.forEachMap(childBindings, binding -> {
            binding.onStop();
        });
    }

    /**
     * 恢复所有子presenter的执行
     */
    public void onResume() {
        // Resuming is treated as starting, for this object's base and for every child.
        super.onStart();
        CollectionUtils.forEachMap(childBindings, binding -> {
            binding.onStart();
        });
    }

    @Override
    public void onPageData(MiningPageDataBean pageData) {
        // Page data that arrives with no view context is dropped, not queued. The same guard
        // applies to onRefresh and onInfoUpdated.
        if (getViewContext() != null) {
            CollectionUtils.forEachMap(childBindings, binding -> {
                binding.onPageData(pageData);
            });
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // Visibility and mining-state changes are forwarded even when the view context is null.
        CollectionUtils.forEachMap(childBindings, binding -> {
            binding.onVisibilityChanged(visible);
        });
    }

    /**
     * 刷新所有子presenter
     */
    @Override
    public void onRefresh() {
        if (getViewContext() != null) {
            CollectionUtils.forEachMap(childBindings, binding -> {
                binding.onRefresh();
            });
        }
    }

    @Override
    public void onMiningStateChanged() {
        CollectionUtils.forEachMap(childBindings, binding -> {
            binding.onMiningStateChanged();
        });
    }

    @Override
    public void onInfoUpdated(MiningInfoBean info) {
        if (getViewContext() != null) {
            CollectionUtils.forEachMap(childBindings, binding -> {
                binding.onInfoUpdated(info);
            });
        }
    }

    @Override
    public void setPresenter(PresenterHolder baseView) {
        // The holder reaches only the children registered so far. A child registered after this
        // call does not get it.
        super.setPresenter(baseView);
        CollectionUtils.forEachMap(childBindings, binding -> {
            binding.setPresenter(baseView);
        });
    }

    @Override
    public void setViewHelper(ViewHelper viewHelper) {
        super.setViewHelper(viewHelper);
        CollectionUtils.forEachMap(childBindings, binding -> {
            binding.setViewHelper(viewHelper);
        });
    }

    /**
     * 停止所有子presenter的执行
     */
    @Override
    public void onStop() {
        // Only the children are stopped here. onPause is the path that also runs the base onStop.
        CollectionUtils.forEachMap(childBindings, binding -> {
            binding.onStop();
        });
    }

    /**
     * 给所有子presenter设置同一份共享数据
     */
    private void setupChildren() {
        // A fresh hub is made on each attach, and every child shares that same instance.
        ListenerHub minerInitData = new ListenerHub();
        CollectionUtils.forEachMap(childBindings, binding -> {
            binding.setLoader(minerInitData);
        });
    }

    /**
     * 注册presenter监听器
     */
    private void registerListeners() {
        // The tap presenter is fetched without a null check, so it must already exist in the
        // holder when onAttach runs.
        presenter.getPresenter(MiningTapPresenter.class).addCallback(this);
        presenter.addListener(this);
    }

    /**
     * 解注册presenter监听器
     */
    private void unregisterListeners() {
        // Unlike registration, this tolerates a missing tap presenter.
        MiningTapPresenter tapPresenter = presenter.getPresenter(MiningTapPresenter.class);
        if (tapPresenter != null) {
            tapPresenter.removeCallback(this);
        }
        presenter.removeListener(this);
    }

    /**
     * This runs from inside the constructor, before the subclass's own fields are initialized.
     */
    protected abstract void initView(BaseView view);
}
