/*
 * Two ways in for the same message: a string resource id or literal text.
 */
package provider;

/**
 * Shows a short message, given as text or as a string resource.
 */
public interface DialogProvider {

    void showResource(int resource);

    void showText(String text);
}
