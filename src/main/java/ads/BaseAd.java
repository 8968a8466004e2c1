/*
 * Shared state and event fan-out for network ads. A subclass implements load and reports the
 * network's answers through onLoaded, onError, onDisplayed, onHidden, onClicked and setRewarded.
 * Each load result goes once to the callback that loadAd stored. Display, dismiss, click, fail and
 * reward events go to every listener added through the add methods, in the order they were added.
 */
package ads;

import android.app.Activity;
import android.text.TextUtils;

import com.bo.hooked.advert.service.bean.IdsBean;

import java.util.ArrayList;
import java.util.List;

import ad.request.AdRequest;
import adcallback.AdDisplayListener;
import adtype.Advert;
import adtype.RewardAd;
import adview.DismissibleAd;

/**
 * Base of the network ads: keeps the ad unit, the load callback and the listeners, and hands the
 * network's events (loaded, error, displayed, hidden, clicked, reward granted) on to them.
 */
public abstract class BaseAd implements RewardAd, DismissibleAd {

    protected final IdsBean ids;
    protected final String placementId;
    private final Activity activity;

    /**
     * Set by a subclass through setRewarded, cleared by reset(), and read by onRewardResult.
     */
    private boolean rewarded;
    /**
     * Callback of the load in progress; null before any load and once the first result has reached
     * it.
     */
    private AdRequest.LoadCallback<Advert> loadCallback;

    /**
     * Listeners stay for the life of the object, and adding the same listener twice makes it hear
     * each event twice.
     */
    private final List<FailListener> failListeners = new ArrayList<>();
    private final List<ClickListener> clickListeners = new ArrayList<>();
    private final List<AdDisplayListener> displayListeners = new ArrayList<>();
    private final List<DismissListener> dismissListeners = new ArrayList<>();
    private final List<RewardVerifyListener> rewardListeners = new ArrayList<>();

    public BaseAd(IdsBean ids, String placementId, Activity activity) {
        this.ids = ids;
        this.placementId = placementId;
        this.activity = activity;
    }

    /** Asks the network for an ad of this unit. */
    protected abstract void load(IdsBean ids, Activity activity);

    @Override
    public IdsBean getAdInfo() {
        return ids;
    }

    @Override
    public void loadAd(AdRequest.LoadCallback<Advert> callback) {
        loadCallback = callback;
        // The callback is stored first because a network that answers synchronously inside load
        // calls onLoaded or onError, and both read it.
        load(ids, activity);
    }

    @Override
    public void addADFailListener(FailListener listener) {
        failListeners.add(listener);
    }

    @Override
    public void addADClickListener(ClickListener listener) {
        clickListeners.add(listener);
    }

    @Override
    public void addADDisplayListener(AdDisplayListener listener) {
        displayListeners.add(listener);
    }

    @Override
    public void addADDismissListener(DismissListener listener) {
        dismissListeners.add(listener);
    }

    @Override
    public void addOnRewardVerifyListener(RewardVerifyListener listener) {
        rewardListeners.add(listener);
    }

    /** Clears the state of the last load. */
    protected void reset() {
        rewarded = false;
    }

    protected void setRewarded(boolean rewarded) {
        this.rewarded = rewarded;
    }

    public boolean isRewarded() {
        return rewarded;
    }

    protected void onLoaded() {
        // The callback is taken and cleared before it is called. A second result of the same load
        // is therefore not delivered, and a new loadAd started from inside the callback keeps its
        // own callback.
        AdRequest.LoadCallback<Advert> callback = loadCallback;
        loadCallback = null;
        if (callback != null) {
            callback.onAdLoaded(this);
        }
    }

    /** A failed load goes to the load callback; the fail listeners hear every error. */
    protected void onError(Throwable throwable) {
        AdRequest.LoadCallback<Advert> callback = loadCallback;
        loadCallback = null;
        if (callback != null) {
            callback.onAdLoadFailed();
        }
        // Iterating over a copy lets a listener add listeners during the event without a
        // ConcurrentModificationException. The other fan-outs do the same.
        for (FailListener listener : new ArrayList<>(failListeners)) {
            listener.onAdFailed(throwable);
        }
    }

    protected void onDisplayed() {
        for (AdDisplayListener listener : new ArrayList<>(displayListeners)) {
            listener.onAdDisplayed();
        }
    }

    protected void onHidden() {
        for (DismissListener listener : new ArrayList<>(dismissListeners)) {
            listener.onAdDismissed();
        }
    }

    protected void onClicked() {
        for (ClickListener listener : new ArrayList<>(clickListeners)) {
            listener.onAdClicked();
        }
    }

    /** The reward is verified when the backend granted it for this ad's placement after a watch. */
    @Override
    public void onRewardResult(String code, Object reward) {
        // With rewarded true and code equal to placementId, the result is true. A flagged watch
        // answered for another code gives false, and so does an unflagged one. TextUtils.equals
        // treats two nulls as equal.
        boolean verified = rewarded && TextUtils.equals(code, placementId);
        for (RewardVerifyListener listener : new ArrayList<>(rewardListeners)) {
            listener.onRewardVerify(verified);
        }
    }
}
