package com.dratatix.hg.zhidabus;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;

import busserver.BusServer;

/**
 * Starts the bus server replacement once, on a free port of this machine, and points the app's
 * setting at it before any request model reads it.
 */
public final class TestServer {

    private TestServer() {
    }

    public static void start() throws IOException {
        if (System.getProperty("zhidabus.server") == null) {
            HttpServer server = BusServer.start(0);
            System.setProperty("zhidabus.server", "http://127.0.0.1:" + server.getAddress().getPort());
        }
    }
}
