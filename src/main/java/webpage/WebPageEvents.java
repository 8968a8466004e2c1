package webpage;

/**
 * Events a web page hears about its offline package (registered through app.webpack.JsBridge).
 */
public interface WebPageEvents {

    /**
     * A newer package for the page's path is ready.
     */
    void onComplete();
}
