/*
 * Serves page and resource bytes from a disk cache or the network, and records what it fetched as
 * offline configs in an AdCache. openUrl starts a new pending config for a page and fetches it. A
 * null response or a 304 falls back to the cached file, and a fresh 2xx body comes back as a
 * stream that a background thread fills in 1024-byte chunks. When caching is requested, the bytes
 * the caller reads are kept and, on close, written to the WebCache with the page's subresources
 * recorded in the pending config. openResource and openCachedResource never touch the network.
 */
package com.fenreria.sdk;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ResourceLoader {
    private static final String TAG = "ResourceLoader";
    /**
     * Replaced by each openUrl call and given an HTML asset by openCachedFile. CachingInputStream
     * copies the reference when it is created, so a later openUrl does not change the config that
     * stream saves.
     */
    private OfflineConfig pendingConfig;
    private AdCache configManager;
    private WebCache fileStore;
    private Context context;
    private HttpFetcher sourceLoader;

    public ResourceLoader(Context context, AdCache configManager, HttpFetcher sourceLoader, WebCache fileStore) {
        this.context = context;
        this.configManager = configManager;
        this.sourceLoader = sourceLoader;
        this.fileStore = fileStore;
    }

    private void updateResources(String url, byte[] html) {
        updateResources(url, html, pendingConfig);
    }

    /**
     * Runs on the saving thread after a body is stored. Each resource URL found in the HTML keeps
     * its entry from the config already stored for the page, or is added with null and 0. The
     * target is then saved through addConfig, which also puts it in the map.
     */
    private void updateResources(String url, byte[] html, OfflineConfig target) {
        Set<String> resources = PageLoader.extractResources(url, html, null);
        OfflineConfig cur = configManager.getConfig(url);
        for (String srcUrl : resources) {
            new OfflineConfig.AssetConfig().setUrl(srcUrl);
            OfflineConfig.AssetConfig old = null;
            if (cur != null) {
                old = cur.findResource(srcUrl);
            }
            if (old != null) {
                target.updateResource(srcUrl, old);
            } else {
                target.putResource(srcUrl, null, 0);
            }
        }
        configManager.addConfig(target);
    }

    /**
     * Returns null for a missing, non-regular or empty file. Otherwise it points the pending
     * config's HTML asset at the file and touches the file through FileComparators before
     * returning the open stream.
     */
    private InputStream openCachedFile(String url) {
        File file = fileStore.getFile(url);
        if (file == null || !file.exists() || !file.isFile() || file.length() == 0) {

            return null;
        }
        try {
            InputStream cachedStream = new FileInputStream(file);
            if (pendingConfig != null) {
                OfflineConfig.AssetConfig html = new OfflineConfig.AssetConfig();
                html.setUrl(url);
                html.setPath(file.getPath());
                pendingConfig.setHtml(html);
            }
            FileComparators.touch(file);
            return cachedStream;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 从本地或者服务器获取文件
     */
    private InputStream openRemote(String url, Map<String, String> headers, boolean saveToCache) {
        // A null response falls back to the cached copy, which may itself be null.
        HttpResponseWrapper resp = sourceLoader.fetch(context, url, headers, 5000L);
        if (resp == null) {
            return openCachedFile(url);
        }
        Map<String, List<String>> respHeaders = resp.getHeaders();
        // On 304 the cached copy is served. Only when that copy exists are the new headers saved
        // and the stored config's HTML update time refreshed. The response is closed either way,
        // so a 304 without a cached file returns null.
        if (resp.getStatusCode() == 304) {
            InputStream diskStream = openCachedFile(url);
            if (diskStream != null) {
                fileStore.saveHeaders(url, respHeaders);
                OfflineConfig offlineConfig = configManager.getConfig(url);
                if (offlineConfig != null) {
                    OfflineConfig.AssetConfig html = offlineConfig.getHtml();
                    if (html != null) {
                        html.setUpdateTime(System.currentTimeMillis());
                        configManager.addConfig(offlineConfig);
                    }
                }
            }
            resp.close();
            return diskStream;
        }
        // Any other status outside 200–299, such as 404 or 500, returns null with no cache
        // fallback.
        if (resp.getStatusCode() < 200 || resp.getStatusCode() >= 300) {
            resp.close();
            return null;
        }
        if (resp.getStream() == null) {
            resp.close();
            return null;
        }
        // Without caching, the returned stream closes the response when the caller closes it.
        if (!saveToCache) {
            return new BufferedSourceStream(resp);
        }
        // Headers are saved before the body. The body reaches disk only through
        // CachingInputStream's close.
        fileStore.saveHeaders(url, respHeaders);
        return new CachingInputStream(url, resp);
    }


    public InputStream openResource(String url) {
        InputStream inputStream;
        // An unexpired cached file wins. An expired one is still served when NetworkClient reports
        // the stored config as offline capable; otherwise the result is null even if the file
        // exists.
        if (!fileStore.isExpired(url) && null != (inputStream = openCachedFile(url))) {
            return inputStream;
        }
        if (NetworkClient.isOfflineCapable(configManager.getConfig(url))) {
            if (null != (inputStream = openCachedFile(url))) {
                return inputStream;
            }
        }
        return null;
    }

    /**
     * Looks up resourceUrl in the config stored for the page URL and opens its local file. A
     * missing config, resource or path, or an empty file, gives null.
     */
    public InputStream openCachedResource(String url, String resourceUrl) {

        OfflineConfig offlineConfig = configManager.getConfig(url);
        if (offlineConfig == null) {
            return null;
        }
        OfflineConfig.AssetConfig conf = offlineConfig.findResource(resourceUrl);
        if (conf == null) {
            return null;
        }
        String localPath = conf.getPath();
        if (localPath == null) {
            return null;
        }
        File file = new File(localPath);
        if (file.exists() && file.isFile() && file.length() != 0) {
            try {
                InputStream in = new FileInputStream(file);
                return in;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Call this before reading the page so that pendingConfig describes it. The HTML URL is
     * recorded in its query-stripped form, while the full URL is fetched.
     */
    public InputStream openUrl(String url, Map<String, String> headers, boolean saveToCache) {
        pendingConfig = new OfflineConfig();
        pendingConfig.setHtmlUrl(UrlUtils.stripQuery(url));
        return openRemote(url, headers, saveToCache);
    }


    /**
     * Copies every byte returned by read() into a growing buffer. BufferedSourceStream overrides
     * only read(), and InputStream's default array reads call read() per byte, so bulk reads are
     * captured too.
     */
    public class CachingInputStream extends BufferedSourceStream {
        private String url;
        private byte[] buffer;
        private int count = 0;
        private long expectedLength;
        private OfflineConfig config;

        public CachingInputStream(String url, HttpResponseWrapper resp) {
            super(resp);
            this.url = url;
            this.config = pendingConfig;
            // saveToCache treats -1 here as an unknown length and skips the completeness check.
            this.expectedLength = resp.available();
            buffer = new byte[10240];
        }

        private void appendByte(byte theByte) {
            // Starts at 10240 bytes and grows by 4096 whenever full. For example, the 10241st byte
            // grows it to 14336.
            if (count >= buffer.length) {
                int newLength = buffer.length + 4096;
                buffer = Arrays.copyOf(buffer, newLength);
            }
            int index = count++;
            buffer[index] = theByte;
        }

        // Stores the read bytes only when the whole response was received.
        private void saveToCache() {
            // With an expected length of 5000, a caller that closes after reading 3000 bytes saves
            // nothing. A zero count also saves nothing.
            if (expectedLength != -1 && expectedLength != count) {
                return;
            }
            if (count == 0) {
                return;
            }
            Thread thread = new Thread() {
                @Override
                public void run() {
                    super.run();
                    // The copy trims the unused tail. The work runs on a new thread, so close
                    // returns without waiting for the disk write and config save.
                    byte[] temp = Arrays.copyOf(buffer, count);
                    String localFile = fileStore.save(url, temp);
                    OfflineConfig.AssetConfig html = new OfflineConfig.AssetConfig();
                    html.setUrl(url);
                    html.setPath(localFile);
                    html.setResponseTime(System.currentTimeMillis());
                    html.setUpdateTime(System.currentTimeMillis());
                    config.setHtml(html);
                    updateResources(url, temp, config);
                }
            };
            thread.start();
        }

        @Override
        public void close() throws IOException {
            // Closing the base stream clears its chunk queue but not this class's buffer, so the
            // save that follows still sees every byte read.
            super.close();
            saveToCache();
        }

        @Override
        public int read() {
            int res = super.read();
            if (res >= 0) {
                appendByte((byte) res);
            }
            return res;
        }
    }

    /**
     * Separates the consumer from the source. A reader thread started by the constructor pulls the
     * source in 1024-byte chunks into a locked queue, and read() takes bytes off that queue,
     * waiting on the lock when it is empty.
     */
    public static class BufferedSourceStream extends InputStream {
        private InputStream sourceStream;
        private int bytesRead;
        private boolean finished = false;
        private HttpResponseWrapper response;
        private volatile Thread readerThread;
        private LinkedList<Chunk> chunks = new LinkedList<>();
        private int bufferedBytes = 0;
        private final Object lock = new Object();
        private Chunk currentChunk;
        private int chunkOffset;

        public BufferedSourceStream(HttpResponseWrapper response) {
            super();
            this.response = response;
            sourceStream = response.getStream();
            readerThread = new Thread(new ReaderTask(), "Source reader for ");
            readerThread.start();
        }

        private void advanceChunk() {
            // chunkOffset is the index of the last byte returned, -1 before the first. For a chunk
            // of length 3 it goes 0, 1, 2, and at 2 the next call switches to the following queued
            // chunk if there is one.
            if (currentChunk == null || chunkOffset >= currentChunk.getLength() - 1) {
                synchronized (lock) {
                    if (chunks.size() > 0) {
                        chunkOffset = -1;
                        currentChunk = chunks.removeFirst();
                        if (currentChunk != null) {
                            currentChunk.getLength();
                        }
                    }
                }
            }
        }

        private int readChunkByte() {
            advanceChunk();
            if (currentChunk != null && chunkOffset < (currentChunk.getLength() - 1)) {
                bytesRead += 1;
                ++chunkOffset;
                byte theByte = currentChunk.getData()[chunkOffset];
                // Masking gives 0–255, so a byte of 0xFF is not mistaken for the -1 end marker.
                int result = theByte & 0xFF;
                return result;
            }
            return -1;
        }

        private void readLoop() {
            while (true) {
                // The lock is held during each source read, so a consumer entering the lock waits
                // until that read returns. Every new chunk, end of data or IOException sends a
                // notify.
                synchronized (lock) {
                    byte[] buffer = new byte[1024];
                    int count;
                    try {
                        count = sourceStream.read(buffer);
                    } catch (IOException e) {
                        finished = true;
                        lock.notify();
                        return;
                    }
                    if (count <= 0) {
                        finished = true;
                        lock.notify();
                        return;
                    }
                    LinkedList<Chunk> list = chunks;
                    // chunks becomes null once the stream is closed, and chunks read after that
                    // are counted but discarded.
                    if (list != null) {
                        list.addLast(new Chunk(buffer, count));
                    }
                    bufferedBytes += count;
                    lock.notify();
                }
            }
        }

        private void clearBuffers() {
            chunks = null;
            currentChunk = null;
        }


        public Map<String, List<String>> getHeaders() {
            if (response == null) {
                return null;
            }
            return response.getHeaders();
        }

        @Override
        public void close() throws IOException {
            super.close();
            clearBuffers();
            try {
                sourceStream.close();
            } catch (Exception e) {
            }
            try {
                response.close();
            } catch (Exception e) {
            }
        }

        @Override
        public int read() {
            // A null queue means the stream was closed or was already drained to the end.
            if (chunks == null) {
                return -1;
            }
            int localResult;
            if ((localResult = readChunkByte()) >= 0) {
                return localResult;
            }
            // Waits on the lock only while the reader has not finished, then tries the queue once
            // more.
            synchronized (lock) {
                if (!finished) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            if ((localResult = readChunkByte()) >= 0) {
                return localResult;
            }
            //read finished, close source stream
            if (finished) {
                // Once the source has finished and the queue is empty, the buffers are dropped so
                // later calls return -1 at once.
                clearBuffers();
            }
            return -1;
        }

        private class ReaderTask implements Runnable {
            @Override
            public void run() {
                readLoop();
            }
        }

        private static class Chunk {
            private byte[] data;
            private int length;

            public Chunk(byte[] data, int length) {
                this.data = data;
                this.length = length;
            }

            public int getLength() {
                return length;
            }

            public byte[] getData() {
                return data;
            }
        }
    }
}
