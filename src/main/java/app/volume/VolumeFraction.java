/*
 * Maps volume over maximum into the range 0 to 1; e.g. 7 of 15 gives about 0.47.
 */
package app.volume;

public class VolumeFraction {
    //计算volume的音量百分比
    public float ratio(int volume, int fraction) {

        if (fraction <= 0 || volume <= 0) return 0;

        float result = (float) volume / (float) fraction;

        if (result > 1) return 1;

        return result;
    }
}
