/*
 * Plugin whose onCreate looks up IThirdService through the ServiceLocator and passes it the
 * Context to set up the third-party libraries.
 */
package third;

import android.content.Context;

import com.bo.hooked.service.third.IThirdService;

import app.plugin.BasePlugin;
import locator.ServiceLocator;

/**
 * Starts the third-party service (route /third/service) once the components are launched.
 */
public class ThirdComponent extends BasePlugin {

    @Override
    public void onCreate(Context context) {
        IThirdService service = ServiceLocator.getInstance().getService(IThirdService.class);
        // With no IThirdService registered, start-up goes on without this setup.
        if (service != null) {
            service.initThirdParty(context);
        }
    }
}
