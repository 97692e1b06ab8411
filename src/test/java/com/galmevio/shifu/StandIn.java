package com.galmevio.shifu;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galmevio.shifu.di.KodeinX;
import com.github.salomonbrys.kodein.Kodein;
import com.github.salomonbrys.kodein.TypesKt;
import com.github.salomonbrys.kodein.bindings.InstanceBinding;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import kotlin.Unit;

/** Starts stubs/server.py once for the test run, talks to it, and waits for the app's async work. */
public final class StandIn {
    public static final String URL = "http://127.0.0.1:8765/";

    private StandIn() {
    }

    /** Starts the stand-in server unless one already answers, and reloads its seed data. */
    public static synchronized void start() throws Exception {
        try {
            call("GET", "iiko/deliveries", null);
            return;
        } catch (Exception notRunning) {
            // started below
        }
        Process server = new ProcessBuilder("python3", "stubs/server.py", "8765").redirectErrorStream(true).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
    }

    /** One request to the stand-in; answers the body. */
    public static String call(String method, String path, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(URL + path).openConnection();
        connection.setRequestMethod(method);
        if (body != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
            return in.lines().collect(Collectors.joining("\n"));
        }
    }

    /** Extends the app's container with one binding overridden, for the screens created after. */
    public static <T> void bind(Class<T> type, T instance) {
        Kodein app = KodeinX.kodein;
        KodeinX.kodein = Kodein.Companion.invoke(false, builder -> {
            builder.extend(app, true);
            builder.bindDirect(null, true).from(new InstanceBinding<>(TypesKt.TT(type), instance));
            return Unit.INSTANCE;
        });
    }

    /** Runs the main looper until the condition holds, 20 s at most. */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            Thread.sleep(50);
        }
        return false;
    }

    /** Lets late answers arrive: runs the main looper for half a second. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
