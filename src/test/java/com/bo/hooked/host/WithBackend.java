package com.bo.hooked.host;

import com.bo.hooked.backend.BackendServer;

import java.net.URI;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import config.ApiConfig;

/**
 * A test class run against the backend stand-in: it starts on the address of hooked.api.base before the
 * class's tests (so before the app of each test starts) and stops after them.
 */
public abstract class WithBackend {
    protected static BackendServer backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new BackendServer(URI.create(ApiConfig.getBaseUrl()).getPort());
        backend.start();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }
}
