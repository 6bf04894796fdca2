/*
 * Stand-in for the app's own backend (webcall.action, the upload servlets and the image hosts),
 * which can't be had here. The *.example host names point at this machine (stubs/hosts, handed to
 * the JVM as jdk.net.hosts.file); this server answers them on port 80 (-Dserver.port) from data
 * that it keeps in memory.
 */
package com.raltadex.server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public final class ServerStandIn {

    private static HttpServer server;

    private ServerStandIn() {
    }

    /** Starts the server once for this JVM; later calls do nothing. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        int port = Integer.getInteger("server.port", 80);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            byte[] body = "not found".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }
}
