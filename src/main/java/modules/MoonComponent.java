package modules;

import app.plugin.BasePlugin;

/**
 * The moon module's component. No part of the app asks anything of it at start-up, so it keeps
 * the plain plugin steps.
 */
public class MoonComponent extends BasePlugin {
}
