package com.pelderix.adapter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.aiming.mdt.sdk.AdtAds;
import com.aiming.mdt.server.AdServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AdtAdapterTest {

    private static File folder;
    private static AdServer server;
    private static String url;

    private final Application app = RuntimeEnvironment.getApplication();
    private final AdtAdapter adapter = AdtAdapter.getInstance();

    @BeforeClass
    public static void startServer() throws Exception {
        folder = Files.createTempDirectory("adt").toFile();
        server = new AdServer(folder, 0);
        url = server.getUrl();
        System.setProperty("adt.server", url);
        write("app1.json", "{placements:{}, hosts:{TK:'" + url + "'}}");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static void write(String name, String text) throws Exception {
        Files.write(new File(folder, name).toPath(), text.getBytes("UTF-8"));
    }

    @Before
    public void init() {
        AdtAds.init(app);
        adapter.initialize(app, "app1");
    }

    @Test
    public void initializeReadsTheAppsConfigFromTheServer() {
        adapter.initialize(app, "app1");
        assertTrue(adapter.isInitialized());
        adapter.initialize(app, "unknown");
        assertFalse(adapter.isInitialized());
    }
}
