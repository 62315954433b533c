package com.ixronix.meetmeena;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import apiserver.StubApiServer;

/**
 * The stub API server on the app's base_url setting, the stub data, and a wait that lets the main
 * looper run.
 */
public class TestSupport {

    public static final File DATA = new File("stubs/data");

    public static String baseUrl() {
        return RuntimeEnvironment.getApplication().getString(R.string.base_url);
    }

    public static HttpServer startServer(File dataDir) throws Exception {
        return StubApiServer.start(dataDir, URI.create(baseUrl()).getPort());
    }

    /** The stub data file, its "{base}" made the server's address, read as type. */
    public static <T> T readData(String name, Class<T> type) throws Exception {
        String json = new String(Files.readAllBytes(new File(DATA, name).toPath()), StandardCharsets.UTF_8);
        return new Gson().fromJson(json.replace("{base}", baseUrl()), type);
    }

    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline)
                fail("condition not met in time");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The titles that the list's rows show. */
    public static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.tvImageName)).getText().toString());
        return titles;
    }

    /** The stub API server for each test: on the stub data before it, stopped after it. */
    public static class ServerRule extends ExternalResource {

        private HttpServer server;

        @Override
        protected void before() throws Exception {
            restart(DATA);
        }

        @Override
        protected void after() {
            stop();
        }

        public void restart(File dataDir) throws Exception {
            stop();
            server = startServer(dataDir);
        }

        /** A server on the same port whose every answer breaks off after 1 KB, as a lost connection does. */
        public void breakOff() throws Exception {
            stop();
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(baseUrl()).getPort()), 0);
            server.createContext("/", exchange -> {
                exchange.sendResponseHeaders(200, 0);
                exchange.getResponseBody().write(new byte[1024]);
                exchange.getResponseBody().flush();
                throw new IOException("connection lost");
            });
            server.start();
        }

        public void stop() {
            if (server != null)
                server.stop(0);
            server = null;
        }
    }
}
