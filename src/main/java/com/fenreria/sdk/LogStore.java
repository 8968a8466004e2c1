/*
 * Buffers log lines in memory and cuts the buffer into keyed entries, which move between an active
 * table and an inactive table as uploads start and fail. flush turns the buffer into an active
 * entry. markUploading moves an entry to inactive, retainOnFailure moves it back, readStats reads
 * only inactive entries, and deleteStats drops an entry from either table.
 */
package com.fenreria.sdk;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

class LogStore implements LogUtils.LogStorage {

    private StringBuffer logBuffer = new StringBuffer();

    private Hashtable<String, String> activeLogs = new Hashtable<>();
    private Hashtable<String, String> inactiveLogs = new Hashtable<>();

    public LogStore() {
    }

    private void append(String content) {
        if (logBuffer.length() > 0) {
            logBuffer.append("\n");
        }
        logBuffer.append(content);
    }

    public List<String> getKeys() {
        List<String> result = new ArrayList<>();
        Enumeration<String> keys = activeLogs.keys();
        while (keys.hasMoreElements()) {
            result.add(keys.nextElement());
        }
        return result;
    }

    @Override
    public boolean retainOnFailure(String key) {
        String content = inactiveLogs.remove(key);
        if (content != null) {
            activeLogs.put(key, content);
            return true;
        }
        return false;
    }

    public synchronized boolean append(int level, String msg) {
        // Once the buffer is over 10 * 1024 characters it is flushed before appending, so the new
        // message starts the next entry.
        if (logBuffer.length() > 10 * 1024) {
            flush();
            LogUtils.resendStoredEvents();
        }
        append(msg);
        return true;
    }

    @Override
    public boolean markUploading(String key) {
        String content = activeLogs.remove(key);
        if (content != null) {
            inactiveLogs.put(key, content);
            return true;
        }
        return false;
    }

    @Override
    public String readStats(String key) {
        return inactiveLogs.get(key);
    }

    public boolean flush() {
        int size = logBuffer.length();
        if (size <= 0) {
            return false;
        }
        String content = logBuffer.toString();
        logBuffer.delete(0, logBuffer.length());
        // The key joins the time in milliseconds and the content length, for example 1000:42. A
        // second flush in the same millisecond with the same length replaces the first entry.
        String key = System.currentTimeMillis() + ":" + content.length();
        activeLogs.put(key, content);
        return true;
    }

    @Override
    public boolean deleteStats(String key) {
        // Both suspended and active entries are removed.
        return (inactiveLogs.remove(key) != null) | (activeLogs.remove(key) != null);
    }
}
