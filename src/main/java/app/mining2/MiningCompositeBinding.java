package app.mining2;

import android.content.Context;

import com.bo.hooked.common.mvp.view.BaseView;
import com.bo.hooked.mining.api.beans.MiningInfoBean;
import com.bo.hooked.mining.api.beans.MiningPageDataBean;
import com.bo.hooked.mining.ui.binding.BaseMiningPresenter;

import java.util.HashMap;
import java.util.Map;

import app.binding.SharedData;
import app.presenter.PresenterHolder;
import app.tap.MiningTapPresenter;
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

    /**
     * initView runs inside the constructor, before any subclass fields are set. It is expected to
     * register the children.
     */
    public MiningCompositeBinding(BaseView view) {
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
        // A second registration of the same class replaces the earlier child.
        childBindings.put(bindingClass, binding);
    }

    /**
     * 注销监听并销毁所有子presenter
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Listeners are removed before the children are destroyed, so no callback reaches a child
        // after its destroy.
        unregisterListeners();
        com.bo.hooked.mining.manager.BindingDispatcher.forEach(childBindings, binding -> {
            binding.onDestroy();
        });
    }

    /**
     * 初始化所有子presenter
     */
    @Override
    public void onCreate(Context context) {
        super.onCreate(context);
        // Shared data must be in place before the children's onCreate, so every child starts from
        // the same instance.
        setupChildren();
        com.bo.hooked.mining.manager.BindingDispatcher.forEach(childBindings, binding -> {
            binding.onCreate(context);
        });
        // Registered after the children are created. Mining events therefore never reach a child
        // that has not been created.
        registerListeners();
    }

    /**
     * 暂停所有子presenter的执行
     */
    @Override
    public void onPause() {
        super.onPause();
        com.bo.hooked.mining.manager.BindingDispatcher.forEach(childBindings, binding -> {
            binding.onPause();
        });
    }

    /**
     * 恢复所有子presenter的执行
     */
    @Override
    public void onResume() {
        super.onResume();
        com.bo.hooked.mining.manager.BindingDispatcher.forEach(childBindings, binding -> {
            binding.onResume();
        });
    }

    @Override
    public void onPageDataChanged(MiningPageDataBean pageData) {
        // Data callbacks are dropped until this binding has been created.
        if (isCreated()) {
            com.bo.hooked.mining.manager.BindingDispatcher.forEach(childBindings, binding -> {
                binding.onPageDataChanged(pageData);
            });
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        com.bo.hooked.mining.manager.BindingDispatcher.forEach(childBindings, binding -> {
            binding.onVisibilityChanged(visible);
        });
    }

    /**
     * 刷新所有子presenter
     */
    @Override
    public void onRefresh() {
        if (isCreated()) {
            com.bo.hooked.mining.manager.BindingDispatcher.forEach(childBindings, binding -> {
                binding.onRefresh();
            });
        }
    }

    @Override
    public void onMiningStateChanged() {
        com.bo.hooked.mining.manager.BindingDispatcher.forEach(childBindings, binding -> {
            binding.onMiningStateChanged();
        });
    }

    @Override
    public void onMiningInfoChanged(MiningInfoBean info) {
        if (isCreated()) {
            com.bo.hooked.mining.manager.BindingDispatcher.forEach(childBindings, binding -> {
                binding.onMiningInfoChanged(info);
            });
        }
    }

    @Override
    public void setPresenterHolder(PresenterHolder baseView) {
        // The holder and view helper are passed down to children that are already registered.
        // Children added later do not receive them.
        super.setPresenterHolder(baseView);
        com.bo.hooked.mining.manager.BindingDispatcher.forEach(childBindings, binding -> {
            binding.setPresenterHolder(baseView);
        });
    }

    @Override
    public void setViewHelper(ViewHelper viewHelper) {
        super.setViewHelper(viewHelper);
        com.bo.hooked.mining.manager.BindingDispatcher.forEach(childBindings, binding -> {
            binding.setViewHelper(viewHelper);
        });
    }

    /**
     * 停止所有子presenter的执行
     */
    @Override
    public void onStop() {
        // Unlike the other lifecycle methods, this does not call super.onStop first.
        com.bo.hooked.mining.manager.BindingDispatcher.forEach(childBindings, binding -> {
            binding.onStop();
        });
    }

    /**
     * 给所有子presenter设置同一份共享数据
     */
    private void setupChildren() {
        // A new SharedData is made on each onCreate and shared by reference among all the
        // children.
        SharedData minerInitData = new SharedData();
        com.bo.hooked.mining.manager.BindingDispatcher.forEach(childBindings, binding -> {
            binding.setSharedData(minerInitData);
        });
    }

    /**
     * 注册presenter监听器
     */
    private void registerListeners() {
        presenterHolder.getPresenter(MiningTapPresenter.class).addListener(this);
        presenterHolder.addListener(this);
    }

    /**
     * 解注册presenter监听器
     */
    private void unregisterListeners() {
        presenterHolder.getPresenter(MiningTapPresenter.class).removeListener(this);
        presenterHolder.removeListener(this);
    }

    protected abstract void initView(BaseView view);
}
