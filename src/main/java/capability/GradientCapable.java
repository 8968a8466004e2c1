/*
 * The gradient colors are only read as an array; only the orientation can be set.
 */
package capability;

/**
 * A view whose background can be a linear gradient.
 */
public interface GradientCapable {
    int[] getGradientColor();

    int getGradientOrientation();

    void setGradientOrientation(int orientation);
}
