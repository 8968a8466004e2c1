/*
 * Keeps one visible flag that starts hidden and notifies listeners only when it flips, so repeated
 * show or hide calls send nothing after the first.
 */
package app.tracking;

public class ToggleVisibilityController extends VisibilityNotifier {
    private boolean visible = false;

    public boolean isVisible() {
        return visible;
    }

    public void hide() {
        if (visible) {
            visible = false;
            notifyVisibilityChanged(false);
        }
    }

    public void show() {
        if (!visible) {
            visible = true;
            notifyVisibilityChanged(true);
        }
    }
}
