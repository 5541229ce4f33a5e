/*
 * Base class for the Robolectric tests. Before each test it copies stubs/data into a fresh
 * temporary folder, starts StandInServer on a free port over that copy, points ibo.api.url at it
 * and resets the shared login state. After each test it stops the server. Because each test has
 * its own copy, it may edit or delete files under data without touching stubs/data. waitFor is how
 * tests wait for asynchronous work.
 */
package com.cyvato.iboplayerpro;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cyvato.iboplayerpro.models.IboOldUserInfoModel;
import com.cyvato.iboplayerpro.models.IboOldUserInfoModel.Data;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import common.AppState;
import server.StandInServer;

/** Shared setup: the stand-in server on a copy of stubs/data, and a wait that runs the main looper. */
public abstract class Support {
    protected HttpServer server;
    protected File data;

    @Before
    public void startServer() throws Exception {
        data = Files.createTempDirectory("data").toFile();
        // Files.walk yields the root first and each parent before its children, so every directory
        // exists before files are copied into it; try-with-resources closes the stream.
        try (Stream<Path> files = Files.walk(Path.of("stubs/data"))) {
            for (Path p : (Iterable<Path>) files::iterator) {
                // Relativizing against stubs/data and resolving under data rebuilds the same tree;
                // the root maps to data itself, which createDirectories accepts as already
                // present.
                Path to = data.toPath().resolve(Path.of("stubs/data").relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(to); else Files.copy(p, to);
            }
        }
        // Port 0 lets the system pick a free port, which base() reads back.
        server = StandInServer.start(0, data);
        System.setProperty("ibo.api.url", base());
        // Both are static, so they are reset here to keep one test's login state out of the next.
        AppState.current.authenticated = false;
        IBOApplication.userInfo = null;
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    protected String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    protected String xtreamUrl() {
        return base() + "get.php?username=demo&password=demo";
    }

    /**
     * Builds a user with key 1234, expiry 2030-01-01 and the given isTrial flag, one "Blue" theme
     * whose image is on this server, and one playlist "p1" at url.
     */
    protected IboOldUserInfoModel user(String url, int isTrial) {
        return new IboOldUserInfoModel(new Data(1234, "2030-01-01", isTrial,
                Collections.singletonList(new Data.Theme("Blue", base() + "themes/blue.png")),
                Collections.singletonList(new Data.Url("p1", "Main", url))), "", true, "00000");
    }

    protected static void waitFor(BooleanSupplier condition) {
        // Each round runs all due main-looper work and then checks the condition; 500 rounds of 20
        // ms sleeps give the 10 s in the failure message, while background threads keep working
        // during the sleeps.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("condition not met in 10 s");
    }
}
