/*
 * Builds an AdRequest for one placement from a list of ad id entries. Each entry's channel picks
 * an agent, and that agent turns the entry into an Advert. Every Advert produced is added to the
 * request, load is started, and the request is returned.
 */
package ad.loader;

import android.app.Activity;

import advert.base.AdBaseAgent;
import ad.request.AdRequest;
import adtype.Advert;

import app.ads2.AdUtils;

import com.bo.hooked.advert.service.bean.IdsBean;

import java.util.List;

public class AdLoader {
    public static AdRequest loadAds(Activity ac, String placement, List<IdsBean> idsBeans
            , AdRequest.Callback<Advert> stateCallback){
        AdRequest<Advert> loaderManager = new AdRequest<>();
        loaderManager.setCallback(stateCallback);
        // A null or empty list reports no ad through the callback at once and returns the request
        // without calling load.
        if(idsBeans == null || idsBeans.isEmpty()){
            stateCallback.onNoAd();
            return loaderManager;
        }
        for(IdsBean idBean : idsBeans){
            AdBaseAgent adapter = AdUtils.getAdapter(idBean.getChannel());
            // Entries whose channel has no agent, or whose agent returns no Advert, are skipped;
            // if every entry is skipped, load still runs on an empty request.
            if(adapter == null){
                continue;
            }
            Advert adSpec = adapter.getAdSpec(idBean, placement, ac);
            if(adSpec == null){
                continue;
            }
            loaderManager.addAd(adSpec);
        }
        loaderManager.load();
        return loaderManager;
    }
}
