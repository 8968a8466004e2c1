/*
 * A single getter through which a caller fetches the Activity when it needs it.
 */
package provider;

import android.app.Activity;

/**
 * Gives the activity a web page's bridge acts on.
 */
public interface ActivityProvider {

    Activity getActivity();
}
