/*
 * Holds a fixed list of API base URLs, production and test-environment hosts, filled once when the
 * class loads. The list is public and mutable.
 */
package app.webview.bridge;

import java.util.ArrayList;

/**
 * API base URL 列表。
 */
public final class ApiBaseUrls {

    public static final ArrayList baseUrls = new ArrayList();

    static {
        baseUrls.add("https://auth.service.example/");
        // 测试环境
        baseUrls.add("https://test-auth.service-test.example/");
        baseUrls.add("https://test-wallet.service-test.example/");
        baseUrls.add("https://wallet.service.example/");
    }
}
