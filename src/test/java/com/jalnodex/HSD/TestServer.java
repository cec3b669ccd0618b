/*
 * Prepares tests for network calls. start launches HsdServer once per JVM and, when the test has a
 * new Application, stops and clears RequestManager's singleton queue by reflection. The server's
 * SMS-code map is kept in the system properties, where smsCode reads it. failNext sends the server
 * a request on its test path, and waitFor drives the main looper so that Volley deliveries posted
 * there run. start must come first, because smsCode reads the map that start stores.
 */
package com.jalnodex.HSD;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.android.volley.RequestQueue;
import com.jalnodex.HSD.net.RequestManager;
import com.jalnodex.HSD.server.HsdServer;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Starts the replacement server (stubs/server) once per test JVM at the address of the server_url
 * setting, and waits for answers: Volley answers on its own threads and delivers on the main looper.
 */
public final class TestServer {

    /**
     * Robolectric may load the tests, and this class, in more than one class loader; the running
     * server's SMS codes (a JDK map) stand under this system property for all of them.
     */
    private static final String SMS_CODES = "com.jalnodex.HSD.server.smsCodes";

    /** The app the app's request queue was made for. */
    private static Application queueApp;

    private TestServer() {
    }

    public static void start() throws IOException {
        // All class loaders see the same Properties object, so locking it keeps two loaders from
        // starting two servers.
        synchronized (System.getProperties()) {
            if (System.getProperties().get(SMS_CODES) == null) {
                // The address comes from the app's server_url string, so the app's requests reach
                // this server without any change.
                HsdServer server = HsdServer.start(RuntimeEnvironment.getApplication().getString(R.string.server_url));
                System.getProperties().put(SMS_CODES, server.smsCodes);
            }
        }
        // Compared by identity, so the reset runs once for each test's Application.
        if (queueApp != RuntimeEnvironment.getApplication()) {
            // Each test has a fresh app, and the app's request queue (a singleton) starts afresh with
            // it: Volley holds back a request while one to the same address waits for its delivery,
            // and an answer posted as the last test ended is never delivered.
            queueApp = RuntimeEnvironment.getApplication();
            try {
                // These field names must match RequestManager's; if they don't, the lookup fails
                // with the AssertionError below.
                Field instance = RequestManager.class.getDeclaredField("instance");
                Field queue = RequestManager.class.getDeclaredField("requestQueue");
                instance.setAccessible(true);
                queue.setAccessible(true);
                if (instance.get(null) != null) {
                    ((RequestQueue) queue.get(instance.get(null))).stop();
                    // Clearing the static field leaves no queue tied to the previous app.
                    instance.set(null, null);
                }
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The last check code the server "sent" to this mobile, or null. */
    @SuppressWarnings("unchecked")
    public static String smsCode(String mobile) {
        // Returns null when no code was sent to that mobile. If start() has not run in this JVM,
        // the map is absent and this throws NullPointerException.
        return ((Map<String, String>) System.getProperties().get(SMS_CODES)).get(mobile);
    }

    /** Makes the server's next answer on this path (e.g. "/api/merchant/list") fail, as a broken network would. */
    public static void failNext(String path) throws IOException {
        // server_url must end in "/" for this path to join it, and path is appended without
        // encoding.
        String url = RuntimeEnvironment.getApplication().getString(R.string.server_url) + "test/fail?path=" + path;
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Reading the response stream is what sends the request; the answer body is discarded.
        connection.getInputStream().close();
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling first runs deliveries already posted, so a condition they satisfy passes
            // without any sleep.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no answer within 10 s");
            }
            // The sleep gives Volley's threads time to work between looper passes.
            Thread.sleep(20);
        }
    }
}
