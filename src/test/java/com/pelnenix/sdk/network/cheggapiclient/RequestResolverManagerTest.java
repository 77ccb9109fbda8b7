/*
 * Tests for the manager that hands authenticated requests and error responses to pluggable
 * resolvers and holds later ones while a resolve runs. Each manager is created after the injector
 * is swapped for a dynamic proxy that answers only getRequestResolvers. The stub resolvers count
 * starts and never call back, so each test ends a resolve itself through onResolveSuccess or
 * onResolveFailure. Callbacks append tagged outcomes to one list whose order the assertions check.
 * Two further tests use the real app injector's network layer, one for cancellation delivery and
 * one for a retried blocking request against a local HTTP server.
 */
package com.pelnenix.sdk.network.cheggapiclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.pelnenix.flashcards.app.FlashcardsApp;
import com.pelnenix.sdk.app.PelnenixApplication;
import com.pelnenix.sdk.inject.SDKInjector;
import com.pelnenix.sdk.network.apiclient.APIError;
import com.pelnenix.sdk.network.apiclient.APIRequest;
import com.pelnenix.sdk.network.apiclient.APIRequestCallback;
import com.pelnenix.sdk.network.apiclient.ExecutionInfo;
import com.pelnenix.sdk.network.apiclient.Method;
import com.pelnenix.sdk.network.apiclient.NetworkLayer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A plain Application, so the app's start-up does not run and the proxy injector is the only one
 * in play; the last two tests override this with the app class to get the real network layer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequestResolverManagerTest {

    /**
     * Captured at construction so the After method can restore the static injector that the proxy
     * replaces.
     */
    private final SDKInjector previous = PelnenixApplication.getSDKInjector();
    private final List<String> events = new ArrayList<>();

    /**
     * Stub resolver with a fixed block level, one answer for both the request and response checks,
     * and a count of resolves started; it never invokes the callback.
     */
    private class Resolver implements RequestResolver {
        final int level;
        final boolean can;
        int started;

        Resolver(int level, boolean can) {
            this.level = level;
            this.can = can;
        }

        public int getBlockLevel() { return level; }
        public boolean canResolveRequest(APIRequest<?> request) { return can; }
        public void resolveRequest(APIRequest<?> request, ResolverResultCallback callback) { started++; }
        public boolean canResolveResponse(APIError error) { return can; }
        public void resolveResponse(APIError error, ResolverResultCallback callback) { started++; }
    }

    private RequestResolverManager manager(final RequestResolver... resolvers) {
        // Any other injector method returns null, so only the resolver list carries real data; the
        // manager is created only after the swap.
        PelnenixApplication.setSDKInjector((SDKInjector) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{SDKInjector.class}, new InvocationHandler() {
                    public Object invoke(Object proxy, java.lang.reflect.Method m, Object[] args) {
                        return m.getName().equals("getRequestResolvers") ? Arrays.asList(resolvers) : null;
                    }
                }));
        return new RequestResolverManager();
    }

    /**
     * A GET request to a fixed local URL with the given authentication flag and block level; the
     * manager tests never fetch it.
     */
    private static APIRequest<String> request(boolean authenticated, int blockLevel) {
        APIRequest<String> request = new APIRequest<>(Method.GET, "http://localhost/x", String.class, authenticated);
        request.setBlockLevel(blockLevel);
        return request;
    }

    /**
     * Records success as "tag:ok", failure as "tag:" plus the error message, and cancellation as
     * "tag:canceled"; the same tag goes to the superclass, and cancelRequest("b") below reaches
     * the callback tagged b.
     */
    private RequestResolverManager.ResolveResultCallback callback(final String tag) {
        return new RequestResolverManager.ResolveResultCallback(tag) {
            public void onResolveSuccess() { events.add(tag + ":ok"); }
            public void onResolveFailure(APIError error) { events.add(tag + ":" + error.getMessage()); }
            public void onRequestCanceled() { events.add(tag + ":canceled"); }
        };
    }

    @After
    public void restoreInjector() {
        PelnenixApplication.setSDKInjector(previous);
    }

    @Test
    public void onlyTheLowestResolverAboveTheRequestLevelThatAcceptsItIsUsed() {
        // Levels 1 to 4, passed in descending order, so the outcome cannot come from list order.
        Resolver low = new Resolver(1, true), declines = new Resolver(2, false), high = new Resolver(3, true), higher = new Resolver(4, true);
        RequestResolverManager manager = manager(higher, high, declines, low);

        // An unauthenticated request is not resolved: the result is false and nothing starts.
        assertFalse(manager.resolveRequest(request(false, 0), callback("anonymous")));
        // For a level-1 request, level 1 is not above it and level 2 declines, so level 3 ("high")
        // starts and level 4 is never reached.
        assertTrue(manager.resolveRequest(request(true, 1), callback("a")));
        // Accepted, but high is already running a resolve, so the response waits instead of
        // starting it again; high's count stays 1.
        assertTrue(manager.resolveResponse(request(true, 1), new APIError("403"), callback("b")));
        // No resolver sits above level 4, so the result is false.
        assertFalse(manager.resolveRequest(request(true, 4), callback("top")));
        // Start counts in the order low, declines, high, higher.
        assertEquals(Arrays.asList(0, 0, 1, 0), Arrays.asList(low.started, declines.started, high.started, higher.started));
    }

    @Test
    public void requestsWaitForOneResolveAndAreReleasedInOrder() {
        Resolver resolver = new Resolver(1, true);
        RequestResolverManager manager = manager(resolver);
        // The first request starts the resolver; b and c arrive while it runs and are queued, so
        // the count stays 1.
        manager.resolveRequest(request(true, 0), callback("a"));
        manager.resolveResponse(request(true, 0), new APIError("403"), callback("b"));
        manager.resolveRequest(request(true, 0), callback("c"));
        assertEquals(1, resolver.started);

        // Canceling by tag reports b at once, before any resolve completes.
        manager.cancelRequest("b");
        // Success releases the remaining waiters in arrival order, a then c.
        manager.onResolveSuccess(resolver);
        assertEquals(Arrays.asList("b:canceled", "a:ok", "c:ok"), events);

        // With no resolve running, a new request starts the resolver a second time.
        manager.resolveRequest(request(true, 0), callback("d"));
        assertEquals(2, resolver.started);
        // Failure passes the error's message to the waiter, giving "d:declined".
        manager.onResolveFailure(resolver, new PelnenixAPIError("declined"));
        // A second completion with no waiters adds nothing, so the size stays four.
        manager.onResolveSuccess(resolver);
        assertEquals("d:declined", events.get(3));
        assertEquals(4, events.size());
    }

    /** Runs the main looper, where the network layer delivers, for half a second. */
    private static void deliver() throws InterruptedException {
        // Fifty rounds of idling with 10 ms sleeps give background threads time to post their
        // results to the main looper.
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    @Test
    @Config(application = FlashcardsApp.class)
    public void aCanceledRequestIsReportedCanceledOnce() throws Exception {
        final List<String> heard = new CopyOnWriteArrayList<>();
        NetworkLayer network = PelnenixApplication.getSDKInjector().getNetworkLayer();
        APIRequest<String> request = request(false, 0);
        // The tag that cancelRequest uses to find this request.
        request.setRequestTag("to-cancel");
        network.submitRequest(request, new APIRequestCallback<String>() {
            public void onResponse(ExecutionInfo info, String response) { heard.add("response"); }
            public void onError(ExecutionInfo info, APIError error) { heard.add("error"); }
            public void onCanceled(ExecutionInfo info) { heard.add("canceled"); }
        });
        // Canceled straight after submit, before the looper runs, so whatever the request's
        // outcome it must be reported only as canceled.
        network.cancelRequest("to-cancel");
        deliver();
        // Exactly one event: no response or error after the cancel, and no second cancel report.
        assertEquals(Arrays.asList("canceled"), heard);
    }

    @Test
    @Config(application = FlashcardsApp.class)
    public void aBlockingRequestWaitsForItsRetry() throws Exception {
        // Counts the requests reaching the server; the handler runs on the server's own thread.
        final AtomicInteger attempts = new AtomicInteger();
        // Binding to port 0 picks a free loopback port, which is read back below to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                // the first attempt gets no answer and times out
                if (attempts.incrementAndGet() > 1) {
                    byte[] body = "answer".getBytes();
                    exchange.sendResponseHeaders(200, body.length);
                    exchange.getResponseBody().write(body);
                    exchange.close();
                }
            }
        });
        server.start();
        try {
            final APIRequest<String> request = new APIRequest<>(Method.GET,
                    "http://localhost:" + server.getAddress().getPort() + "/", String.class, false);
            // With a timeout of 500 and one retry, the unanswered first attempt times out and the
            // retry receives "answer", so the server sees two attempts.
            request.setTimeout(500);
            request.setRetryCount(1);
            // executeRequest blocks, so it runs on its own thread while this thread keeps idling
            // the main looper; waiting here would stall that delivery.
            FutureTask<String> call = new FutureTask<>(new Callable<String>() {
                public String call() throws Exception {
                    return PelnenixApplication.getSDKInjector().getNetworkLayer().executeRequest(request);
                }
            });
            new Thread(call).start();
            while (!call.isDone()) {
                deliver();
            }
            assertEquals("answer", call.get());
            assertEquals(2, attempts.get());
        } finally {
            // Stops with no delay, whether the test passed or failed.
            server.stop(0);
        }
    }
}
