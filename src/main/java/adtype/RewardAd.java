/*
 * Adds a reward outcome to an ad: listeners added here hear true or false each time onRewardResult
 * is called.
 */
package adtype;

/**
 * An ad that rewards the user once watched; the backend's answer to the reward request verifies it.
 */
public interface RewardAd extends Advert {

    void addOnRewardVerifyListener(RewardVerifyListener listener);

    /** The backend granted the reward asked for with code. */
    void onRewardResult(String code, Object reward);

    interface RewardVerifyListener {
        void onRewardVerify(boolean verified);
    }
}
