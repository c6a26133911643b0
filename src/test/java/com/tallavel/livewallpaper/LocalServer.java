package com.tallavel.livewallpaper;

import org.junit.rules.ExternalResource;

import java.io.IOException;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * A local server that the livewallpaper.server setting points at while each test runs. Without a
 * dispatcher it answers what the test enqueues.
 */
public class LocalServer extends ExternalResource {

    /** Answers 404 to every request. */
    public static final Dispatcher NOT_FOUND = new Dispatcher() {
        @Override
        public MockResponse dispatch(RecordedRequest request) {
            return new MockResponse().setResponseCode(404);
        }
    };

    public final MockWebServer server = new MockWebServer();

    public LocalServer() {
    }

    public LocalServer(Dispatcher dispatcher) {
        server.setDispatcher(dispatcher);
    }

    @Override
    protected void before() throws IOException {
        server.start();
        System.setProperty("livewallpaper.server", server.url("/").toString());
    }

    @Override
    protected void after() {
        System.clearProperty("livewallpaper.server");
        try {
            server.shutdown();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
