/*
 * Runs a JDK HttpServer on a free loopback port. Each request's body is read in full and recorded,
 * then the next queued answer is taken first-in first-out, or an empty 404 is sent when none is
 * queued. Tests therefore enqueue answers before triggering a call, and use takeRequest afterwards
 * to inspect what was sent. Both queues are blocking queues because the handler runs on the
 * server's threads while the test thread reads them.
 */
package testsupport;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** An HTTP server on 127.0.0.1 that plays the servers the SDK talks to: answers in the order queued, requests recorded. */
public final class LocalServer implements AutoCloseable {
    public static final class Request {
        public final String method, uri, body;
        public final Map<String, java.util.List<String>> headers;

        Request(String method, String uri, Map<String, java.util.List<String>> headers, String body) {
            this.method = method;
            this.uri = uri;
            this.headers = headers;
            this.body = body;
        }
    }

    private final HttpServer server;
    private final BlockingQueue<String[]> answers = new LinkedBlockingQueue<>();
    private final BlockingQueue<Request> requests = new LinkedBlockingQueue<>();

    public LocalServer() throws IOException {
        // Port 0 lets the system choose a free port, and a backlog of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream in = new ByteArrayOutputStream();
            try (InputStream body = exchange.getRequestBody()) {
                // The request body is read to the end before any response is sent.
                body.transferTo(in);
            }
            requests.add(new Request(exchange.getRequestMethod(), exchange.getRequestURI().toString(),
                    exchange.getRequestHeaders(), in.toString(StandardCharsets.UTF_8)));
            // poll() does not wait, so an answer queued after the request arrives is not used for
            // it.
            String[] answer = answers.poll();
            if (answer == null) {
                answer = new String[]{"404", ""};
            }
            byte[] bytes = answer[1].getBytes(StandardCharsets.UTF_8);
            // HttpExchange reads a length of -1 as no body and 0 as chunked, so an empty answer
            // must send -1.
            exchange.sendResponseHeaders(Integer.parseInt(answer[0]), bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    /** http://127.0.0.1:port, no trailing slash. */
    public String url() {
        // The real port is read back from the bound address, since 0 was requested.
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public LocalServer enqueue(int status, String body) {
        answers.add(new String[]{String.valueOf(status), body});
        return this;
    }

    /** The next recorded request, or null when none came within the time-out. */
    public Request takeRequest(long seconds) throws InterruptedException {
        // Waits up to the given seconds, and each request can be taken only once.
        return requests.poll(seconds, TimeUnit.SECONDS);
    }

    @Override
    public void close() {
        // A delay of 0 stops at once, without waiting for open exchanges to finish.
        server.stop(0);
    }
}
