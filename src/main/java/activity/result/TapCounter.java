/*
 * Counts taps that arrive within a fixed gap of each other and calls the listener when the run of
 * taps reaches the threshold. After firing, the count starts over from zero.
 */
package activity.result;

/**
 * 一个工具类，用于判断短时间重复点击N次
 */
public class TapCounter {
    public interface OnCountReachedListener {
        void onReached();
    }

    private int count;
    private long lastTapTime;
    private long intervalMillis;
    private int threshold;
    private OnCountReachedListener listener;

    public TapCounter(int threshold, long intervalMillis) {
        this.threshold = threshold;
        this.intervalMillis = intervalMillis;
    }

    public void registerTap() {
        long now = System.currentTimeMillis();
        // The first tap ever, with lastTapTime still 0, counts without a timing check.
        if (lastTapTime <= 0) {
            count++;
        } else if (now - lastTapTime < intervalMillis) {
            count++;
        } else {
            // A gap at or above the interval starts a new run that includes this tap.
            count = 1;
        }
        // Example with threshold 3 and interval 500: taps at 0, 200 and 400 ms give counts 1, 2
        // and 3, so the listener fires and the count resets. The check is for equality after the
        // count goes up, so a threshold below 1 never fires.
        if (count == threshold) {
            count = 0;
            if (listener != null) {
                listener.onReached();
            }
        }
        lastTapTime = now;
    }

    public void setListener(OnCountReachedListener listener) {
        this.listener = listener;
    }

}
