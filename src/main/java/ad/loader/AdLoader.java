package ad.loader;

import android.app.Activity;

import ad.adapter.AdAdapter;
import ad.manager.AdLoaderManager;
import ad.request.AdRequest;
import ad.spec.AdSpec;

import app.ads2.AdUtils;

import com.bo.hooked.advert.service.bean.IdsBean;

import java.util.List;

/**
 * Builds one loader manager per call. Each id entry needs an adapter for its channel and a
 * non-null spec, or it is skipped without failing the batch.
 */
public class AdLoader {
    public static AdRequest loadAds(Activity ac, String placement, List<IdsBean> idsBeans
            , AdLoaderManager.Callback<AdSpec> stateCallback){
        AdLoaderManager<AdSpec> loaderManager = new AdLoaderManager();
        loaderManager.setCallback(stateCallback);
        // A null or empty list reports no ad right away and returns the manager without calling
        // load.
        if(idsBeans == null || idsBeans.isEmpty()){
            stateCallback.onNoAd();
            return loaderManager;
        }
        for(IdsBean idBean : idsBeans){
            AdAdapter adapter = AdUtils.getAdapter(idBean.getChannel());
            if(adapter == null){
                continue;
            }
            AdSpec adSpec = adapter.getAdSpec(idBean, placement, ac);
            if(adSpec == null){
                continue;
            }
            loaderManager.addAd(adSpec);
        }
        loaderManager.load();
        return loaderManager;
    }
}
