/*
 * Base for a step that can be run, can signal a listener to move on, and finishes only once. After
 * finish(), run() and notifyNext() do nothing.
 */
package flow;

public abstract class OnceAction {
    private NextListener listener;
    private boolean done = false;

    public final void run() {
        if (done) {
            return;
        }
        onRun();
    }

    public final void finish() {
        if (done) {
            return;
        }
        // Set before onFinish() so that a finish() call made from inside onFinish() returns at
        // once instead of repeating it.
        done = true;
        onFinish();
    }

    public boolean isFinished() {
        return done;
    }

    public final void notifyNext() {
        if (done) {
            return;
        }
        if (listener != null) {
            listener.onNext();
        }
    }

    public void setOnCallNextListener(NextListener listener) {
        this.listener = listener;
    }

    protected abstract void onRun();
    protected abstract void onFinish();

    public interface NextListener {
        void onNext();
    }
}
