/*
 * Declares the presenter type whose callbacks receive onTick with an int count and a notifyChanged
 * call.
 */
package contract;

/** The one-second mining tick presenter (CoinTimerPresenter); its callbacks get each tick and each minute. */
public interface MiningListener extends Presenter<MiningListener.Callback> {

    interface Callback extends PresenterCallback {
        void onTick(int count);

        void notifyChanged();
    }
}
