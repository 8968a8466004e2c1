/*
 * Returns a new VolumeFraction on each call.
 */
package app.volume;

public class VolumeFractionFactory {
    public VolumeFraction create() {
        return new VolumeFraction();
    }
}
