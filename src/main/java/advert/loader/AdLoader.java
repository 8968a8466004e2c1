/*
 * Contract for loading an Advert from an ids bean, a page name and an activity.
 */
package advert.loader;

import android.app.Activity;

import com.bo.hooked.advert.service.bean.IdsBean;

import adtype.Advert;

public interface AdLoader {

    Advert load(final IdsBean appKeyBean,String appPage, Activity context);

}
