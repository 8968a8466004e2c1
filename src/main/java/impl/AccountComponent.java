package impl;

import app.plugin.BasePlugin;

/**
 * The account module's component; the account module needs no start-up step of its own (its
 * service is a route that ARouter makes on first use).
 */
public class AccountComponent extends BasePlugin {
}
