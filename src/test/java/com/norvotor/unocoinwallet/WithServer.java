package com.norvotor.unocoinwallet;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import api.ApiClient;
import server.WalletServer;

/** Base of the flow tests: the server stand-in runs while a test class runs, and the app's base address points at it. */
public abstract class WithServer {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiClient.setBaseUrl(WalletServer.start(0));
    }

    @AfterClass
    public static void stopServer() {
        WalletServer.stop();
    }
}
