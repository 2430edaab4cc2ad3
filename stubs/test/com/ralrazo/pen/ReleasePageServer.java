/*
 * Stand-in for the release page server that MainActivity's update check reads
 * (https://www.coolapk.com/apk/277539, which cannot be had here): a loopback HTTP server that
 * serves the release page for the version and the five lines of notes it is given, or a page
 * given whole.
 */
package com.ralrazo.pen;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

public class ReleasePageServer implements AutoCloseable {

    private final HttpServer server;
    private final AtomicInteger answered = new AtomicInteger();

    /** Serves the release page of version (major.minor.patch) with its five lines of notes. */
    public ReleasePageServer(String version, String... notes) throws IOException {
        this("<html><head><title>Pen.release.v" + version + "</title></head><body>"
                + "<p class=\"apk_left_title_info\">更新内容<br />" + String.join("<br />", notes)
                + "<br /></p></body></html>");
    }

    /** Serves page, whatever its shape. */
    public ReleasePageServer(String page) throws IOException {
        byte[] body = page.getBytes(StandardCharsets.UTF_8);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Every path gets the same page with status 200, unlike the real site, which serves the
        // release page only at its own path.
        server.createContext("/", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
            answered.incrementAndGet();
        });
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** How many requests it has answered. */
    public int answered() {
        return answered.get();
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
