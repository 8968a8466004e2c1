package advert.loader;

import android.app.Activity;

import com.bo.hooked.advert.service.bean.IdsBean;

import advert.core.AdController;

/**
 * Loads the ad for appPage using appKeyBean and returns its controller.
 */
public interface AdLoader {

    AdController load(final IdsBean appKeyBean,String appPage, Activity context);

}
