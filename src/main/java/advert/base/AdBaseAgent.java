/*
 * Resolves an ad provider from the subclass's generic type argument and drives a one-shot ad load.
 * init stores a string callback before calling the subclass's loadAd, and subclasses report
 * results through notifyListener, which reads that stored callback. getAdSpec hands off to
 * AdLoader.load only when the concrete agent also implements AdLoader.
 */
package advert.base;

import android.app.Activity;

import com.bo.hooked.advert.provider.IADProvider;
import com.bo.hooked.advert.service.bean.IdsBean;

import advert.loader.AdLoader;
import app.advert.StringCallback;
import adtype.Advert;
import locator.ServiceLocator;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class AdBaseAgent<T extends IADProvider> {

    /**
     * Set only by init and read by notifyListener; if init has not run, notifications are dropped.
     */
    private StringCallback listener;

    public T createProvider() {
        // Reads the first type argument of the direct generic superclass and fetches that service
        // from ServiceLocator. A subclass that is not parameterized, or whose argument is Object
        // or IADProvider itself, gets null.
        Type superclass = getClass().getGenericSuperclass();
        if (superclass instanceof ParameterizedType) {
            Type[] params = ((ParameterizedType) superclass).getActualTypeArguments();
            if (params.length >= 0) {
                Type pt = params[0];
                if (pt != Object.class) {
                    Class<T> aClass = (Class<T>) pt;
                    if (aClass != IADProvider.class) {
                        return ServiceLocator.getInstance().get(aClass);
                    }
                }
            }
        }
        return null;
    }

    protected void notifyListener(String vId) {
        if (listener != null) listener.onResult(vId);
    }

    /**
     * The listener is assigned before loadAd runs, so a subclass that reports synchronously inside
     * loadAd still reaches the callback.
     */
    public final void init(Activity activity, StringCallback l) {
        this.listener = l;
        loadAd(activity);
    }

    protected abstract void loadAd(Activity activity);

    /**
     * Returns null for agents that are not AdLoader.
     */
    public final Advert getAdSpec(IdsBean idsBean, String p_id, Activity activity) {
        if (this instanceof AdLoader) {
            return ((AdLoader) this).load(idsBean, p_id, activity);
        }
        return null;
    }

    public boolean isAvailable() {
        return true;
    }
}
