/*
 * Serves fixed JSON replies on a loopback port and points NetHandler's base URL at it, so later
 * requests in the test go there until the URL is changed again.
 */
package com.daltedex.cookbook.mainpage;

import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/** A server that answers the named calls with fixed results (and 404 to any other), for replies the stand-in's data never gives. */
class CannedServer {
    private final HttpServer mServer;

    CannedServer(final Map<String, String> results) throws IOException {
        // Port 0 lets the system pick a free port, which the constructor reads back for the base
        // URL.
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // Keys on the last path segment only: /a/b/get_video_list looks up get_video_list. The
            // map is read on each request, so tests can swap a reply after the server starts.
            String result = results.get(path.substring(path.lastIndexOf('/') + 1));
            if (result == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                // Wraps the result in a success envelope with result code 2000.
                byte[] bytes = ("{\"result_code\":2000,\"err_msg\":\"OK\",\"result\":" + result + "}")
                        .getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            }
            exchange.close();
        });
        mServer.start();
        NetHandler.setBaseUrl("http://127.0.0.1:" + mServer.getAddress().getPort() + "/");
    }

    void stop() {
        mServer.stop(0);
    }
}
