/*
 * Holds the app's components in static lists and drives their lifecycle in one fixed order.
 * initAll registers a hard-coded list of factory class names, loads each through the given
 * ComponentLoader, and attaches every loaded component. launchComponents then runs init on all of
 * them before launching and timing each one. Configuration changes, pause and destroy go to every
 * component in load order. initAll must run only once, since each call appends and loads the names
 * again.
 */
package component;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.bo.hooked.common.framework.component.api.Component;

import java.util.ArrayList;
import java.util.List;

public class ComponentManager {
    /**
     * Factory class names in registration order; this order decides the order components are
     * attached, initialized, launched, paused and destroyed.
     */
    private static final List<String> componentNames = new ArrayList<>();
    /**
     * Loaded components; a name whose factory fails to load is skipped, so indexes here need not
     * match componentNames.
     */
    private static final List<Component> components = new ArrayList<>();
    /**
     * Receiver for per-component launch durations; reportTiming does nothing while it is null.
     */
    private static TimingListener timingListener;

    public static void initAll(ComponentLoader componentLoader, Application application, Context context) {
        registerFactories(componentLoader);

        // attach runs for every component here, before launchComponents, so all are attached
        // before any is initialized.
        int count = getComponentCount();
        for (int i = 0; i < count; ++i) {
            getComponent(i).attach(application, context);
        }
    }

    private static void initComponents(Context context) {
        for (int i = 0; i < getComponentCount(); ++i) {
            getComponent(i).init(context);
        }
    }

    /**
     * Reports the milliseconds since start under the component's name, or its simple class name
     * when getName is empty; e.g. start 1000 and now 1040 reports 40. The listener is copied to a
     * local so the single null check covers the call.
     */
    private static void reportTiming(Component component, long start) {
        if (component != null) {
            final String name = TextUtils.isEmpty(component.getName()) ? component.getClass().getSimpleName() : component.getName();
            final TimingListener listener = timingListener;
            if (listener != null) {
                listener.report(name, System.currentTimeMillis() - start);
            }
        }
    }

    public static void launchComponents(Context context) {
        // Every component is initialized before the first is launched, so launch code can rely on
        // the others' init having run.
        initComponents(context);
        for (int i = 0; i < getComponentCount(); ++i) {
            // Only launch is timed, not init.
            final long start = System.currentTimeMillis();
            getComponent(i).launch(context);
            reportTiming(getComponent(i), start);
        }
    }

    public static Component getComponent(int i) {
        return components.get(i);
    }

    public static int getComponentCount() {
        return components.size();
    }

    private static void loadComponents(ComponentLoader componentLoader) {
        for (int i = 0; i < componentNames.size(); i++) {
            try {
                // getComponent is called at once, so each factory's createComponent runs during
                // loading.
                components.add(componentLoader.loadComponent(componentNames.get(i)).getComponent());
            } catch (ClassNotFoundException e) {
                // A missing factory class is printed and skipped, and the remaining names still
                // load.
                e.printStackTrace();
            }
        }
    }

    private static void registerFactories(ComponentLoader componentLoader) {
        componentNames.add("com.bo.hooked.browser.compponent.BrowserComponentFactory");
        componentNames.add("com.bo.hooked.ads.component.ADComponentFactory");
        componentNames.add("com.bo.hooked.third.component.ThirdComponentFactory");
        componentNames.add("com.bo.hooked.mine.component.MineComponentFactory");
        componentNames.add("com.bo.hooked.answer.component.AnswerComponentFactory");
        componentNames.add("com.bo.hooked.mining.component.MiningComponentFactory");
        componentNames.add("com.bo.hooked.wallet.component.WalletComponentFactory");
        componentNames.add("com.bo.hooked.invite.component.InviteComponentFactory");
        componentNames.add("com.bo.hooked.account.component.AccountComponentFactory");
        componentNames.add("com.bo.hooked.lab.component.LabComponentFactory");
        componentNames.add("com.bo.hooked.push.component.PushComponentFactory");
        componentNames.add("com.bo.hooked.component.MoonComponentFactory");
        componentNames.add("com.bo.hooked.security.component.SecurityComponentFactory");
        componentNames.add("com.bo.hooked.report.component.ReportComponentFactory");
        componentNames.add("com.bo.hooked.common.component.CommonComponentFactory");
        componentNames.add("com.bo.hooked.component.AppComponentFactory");

        loadComponents(componentLoader);
    }

    public static void dispatchConfigurationChanged(Configuration newConfig) {
        for (int i = 0; i < getComponentCount(); ++i) {
            getComponent(i).onConfigurationChanged(newConfig);
        }
    }

    public static void destroyComponents() {
        for (int i = 0; i < getComponentCount(); ++i) {
            getComponent(i).destroy();
        }
    }

    public static void pauseComponents() {
        for (int i = 0; i < getComponentCount(); ++i) {
            getComponent(i).pause();
        }
    }

    /**
     * Receives a component name and its launch time in milliseconds.
     */
    public interface TimingListener {
        void report(String componentName, long time);
    }
}
