/*
 * Web endpoints of the backend stand-in: the offline web package list (/hooked-center/config/offline/list)
 * and the package zips under the h5 base. Each package is built in memory from its page (an index.html
 * naming the page and its version); its md5 is computed from the zip. Tests may publish a new version,
 * withdraw a package or announce a wrong md5 through of(server).
 */
package com.bo.hooked.backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class WebEndpoints {

    /** The pages the app shows from offline packages, by folder under h5/. */
    public static final String[] PAGES = {"airdrop", "invite", "wallet", "academy", "todamoon"};

    private static final Map<BackendServer, WebEndpoints> byServer = new ConcurrentHashMap<>();

    /** One offline package: its page, version, zip and the md5 the list announces. */
    public static final class Webpack {
        public final String page;
        public volatile int version = 1;
        /** "online", or "offline" when withdrawn. */
        public volatile String type = "online";
        /** When set, the list announces this md5 instead of the zip's. */
        public volatile String announcedMd5;
        volatile byte[] zip;
        /** The md5 of the zip. */
        public volatile String md5;

        Webpack(String page) {
            this.page = page;
            build();
        }

        synchronized void build() {
            String html = "<html><head><title>" + page + " v" + version + "</title></head><body>" + page
                    + " offline v" + version + "</body></html>";
            zip = zip("index.html", html.getBytes(StandardCharsets.UTF_8));
            md5 = WebEndpoints.md5(zip);
        }
    }

    private final Map<String, Webpack> webpacks = new LinkedHashMap<>();
    private final BackendServer server;

    private WebEndpoints(BackendServer server) {
        this.server = server;
        for (String page : PAGES) {
            webpacks.put(page, new Webpack(page));
        }
    }

    /** The web endpoints of a server. */
    public static WebEndpoints of(BackendServer server) {
        return byServer.get(server);
    }

    static void install(final BackendServer server) {
        final WebEndpoints web = new WebEndpoints(server);
        byServer.put(server, web);
        server.route("/hooked-center/config/offline/list", new BackendServer.Endpoint() {
            @Override
            public BackendServer.Reply handle(BackendServer.Request request) {
                return BackendServer.ok(web.list(request));
            }
        });
        for (Webpack webpack : web.webpacks.values()) {
            web.routeZip(webpack);
        }
    }

    /** The package of a page. */
    public Webpack webpack(String page) {
        return webpacks.get(page);
    }

    /** Publishes the next version of a page's package (a new zip under a new md5). */
    public void publish(String page) {
        Webpack webpack = webpacks.get(page);
        webpack.version++;
        webpack.build();
        routeZip(webpack);
    }

    private void routeZip(final Webpack webpack) {
        final byte[] zip = webpack.zip;
        server.route(zipPath(webpack), new BackendServer.Endpoint() {
            @Override
            public BackendServer.Reply handle(BackendServer.Request request) {
                return BackendServer.file(zip);
            }
        });
    }

    private static String zipPath(Webpack webpack) {
        return "/h5/webpack/" + webpack.page + "-" + webpack.md5 + ".zip";
    }

    private List<Map<String, Object>> list(BackendServer.Request request) {
        String host = request.host.contains(":") ? request.host.substring(0, request.host.indexOf(':')) : request.host;
        List<Map<String, Object>> list = new ArrayList<>();
        int zIndex = 0;
        for (Webpack webpack : webpacks.values()) {
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("id", String.valueOf(++zIndex));
            bean.put("appId", "hooked");
            bean.put("platform", "android");
            bean.put("host", host);
            bean.put("path", "/h5/" + webpack.page + "/");
            bean.put("type", webpack.type);
            bean.put("version", String.valueOf(webpack.version));
            bean.put("zIndex", String.valueOf(zIndex));
            bean.put("preload", "1");
            bean.put("completeBagUrl", request.baseUrl() + zipPath(webpack).substring(1));
            bean.put("completeMd5", webpack.announcedMd5 != null ? webpack.announcedMd5 : webpack.md5);
            list.add(bean);
        }
        return list;
    }

    static byte[] zip(String name, byte[] content) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ZipOutputStream out = new ZipOutputStream(bytes);
            out.putNextEntry(new ZipEntry(name));
            out.write(content);
            out.closeEntry();
            out.close();
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static String md5(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
