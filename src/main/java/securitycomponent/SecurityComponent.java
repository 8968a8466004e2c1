package securitycomponent;

import app.plugin.BasePlugin;

/**
 * The security module's component; it needs no start-up step of its own (its service is the route
 * /security/service that ARouter makes on first use).
 */
public class SecurityComponent extends BasePlugin {
}
