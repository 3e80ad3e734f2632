package com.pelderix.adapter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.aiming.mdt.core.bean.Instance;
import com.aiming.mdt.sdk.AdtAds;
import com.aiming.mdt.sdk.executor.LoadExecutor;
import com.aiming.mdt.sdk.util.FileUtil;
import com.aiming.mdt.sdk.util.IOUtil;
import com.aiming.mdt.sdk.workflow.BannerWorkflow;
import com.aiming.mdt.sdk.workflow.InteractiveWorkflow;
import com.aiming.mdt.sdk.workflow.InterstitialWorkflow;
import com.aiming.mdt.sdk.workflow.NativeWorkflow;
import com.aiming.mdt.sdk.workflow.VideoWorkflow;
import com.aiming.mdt.sdk.workflow.Workflow;
import com.aiming.mdt.server.AdServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.json.JSONObject;

@RunWith(RobolectricTestRunner.class)
public class AdtAdapterTest {

    private static File folder;
    private static AdServer server;
    private static String url;
    // by placement type
    private static final Workflow[] flows = {BannerWorkflow.getInstance(), NativeWorkflow.getInstance(),
            VideoWorkflow.getInstance(), InteractiveWorkflow.getInstance(), InterstitialWorkflow.getInstance()};

    private final Application app = RuntimeEnvironment.getApplication();
    private final AdtAdapter adapter = AdtAdapter.getInstance();

    @BeforeClass
    public static void startServer() throws Exception {
        folder = Files.createTempDirectory("adt").toFile();
        server = new AdServer(folder, 0);
        url = server.getUrl();
        System.setProperty("adt.server", url);
        write("app1.json", "{placements:{}, hosts:{TK:'" + url + "'}}");
        ImageIO.write(new BufferedImage(64, 10, BufferedImage.TYPE_INT_RGB), "png", new File(folder, "img.png"));
        write("bad.png", "not an image");
        write("v.mp4", "video bytes");
        write("r.html", "<html></html>");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static void write(String name, String text) throws Exception {
        Files.write(new File(folder, name).toPath(), text.getBytes("UTF-8"));
    }

    // The ad server's answer: one campaign with the given main image.
    private static String campaigns(String img) {
        return "{campaigns:[{title:'T', description:'D', adUrl:'" + url + "/ad', mainimgUrl:'" + url + "/" + img
                + "', iconUrl:'" + url + "/img.png', videoUrl:'" + url + "/v.mp4', resources:['" + url
                + "/r.html'], imptrackers:['" + url + "/imp']}]}";
    }

    // Loads as the SDK does, then waits for the resource task and the main looper.
    private Instance load(String id, int type, String answer) throws Exception {
        Instance instance = new Instance(id, type);
        if (answer != null) {
            flows[type].setCurrentClInfo(id, new JSONObject(answer));
        }
        adapter.loadAd(app, instance);
        settle();
        return instance;
    }

    private static void settle() throws Exception {
        final CountDownLatch latch = new CountDownLatch(1);
        LoadExecutor.execute(latch::countDown);
        assertTrue(latch.await(10, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertCallback(int type, String callback) {
        assertTrue(flows[type].callbacks.toString(), flows[type].callbacks.contains(callback));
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

    @Test
    public void loadReportsEachFormatReady() throws Exception {
        load("banner", 0, campaigns("img.png"));
        assertCallback(0, "ready banner");
        load("badBanner", 0, campaigns("bad.png"));
        assertCallback(0, "error badBanner 2004");
        load("native", 1, campaigns("img.png"));
        assertCallback(1, "ready native type=0 title=T desc=D cta=install");
        load("video", 2, campaigns("img.png"));
        assertCallback(2, "ready video");
        load("interstitial", 4, campaigns("img.png"));
        assertCallback(4, "ready interstitial");
        for (String name : new String[] {"v.mp4", "r.html", "img.png"}) {
            byte[] served = Files.readAllBytes(new File(folder, name).toPath());
            assertArrayEquals(served, IOUtil.toBytes(FileUtil.getCacheFile(url + "/" + name)));
        }
        // interactive is ready before its resources are loaded
        flows[3].setCurrentClInfo("interactive", new JSONObject(campaigns("img.png")));
        adapter.loadAd(app, new Instance("interactive", 3));
        assertCallback(3, "ready interactive");
    }

    @Test
    public void loadFailsWithoutACampaignOrAResource() throws Exception {
        load("noInfo", 2, null);
        assertCallback(2, "failed noInfo");
        load("noCampaign", 4, "{campaigns:[]}");
        assertCallback(4, "failed noCampaign");
        load("noImage", 1, campaigns("none.png"));
        assertCallback(1, "failed noImage");
        Instance interactive = load("noImage", 3, campaigns("none.png"));
        assertCallback(3, "failed noImage");
        assertFalse(adapter.isReady(interactive));
    }

    @Test
    public void isReadyOnlyForLoadedFullScreenPlacements() throws Exception {
        for (int type = 0; type < 5; type++) {
            Instance instance = load("ready" + type, type, campaigns("img.png"));
            assertTrue(type > 1 == adapter.isReady(instance));
        }
        assertFalse(adapter.isReady(new Instance("neverLoaded", 2)));
    }

    @Test
    public void removeCampaignDropsALoadedPlacement() throws Exception {
        Instance video = load("removed", 2, campaigns("img.png"));
        adapter.removeCampaign("removed");
        assertFalse(adapter.isReady(video));
    }
}
