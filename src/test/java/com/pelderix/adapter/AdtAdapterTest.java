/*
 * Tests AdtAdapter under Robolectric against an AdServer that serves a temporary folder.
 * startServer fills the folder once per class with the app config, a 64x10 png, a file that is not
 * an image, a video and an html resource. campaigns builds the ad server answer that a test hands
 * to a workflow. Before each test, init initializes the adapter with app1 and clears the
 * workflows' callback lists and the server's request log. load then loads one instance and waits
 * in settle. Assertions read the callbacks in the shared flows array, the paths the server logged
 * and the intents Robolectric recorded.
 */
package com.pelderix.adapter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aiming.mdt.core.bean.Instance;
import com.aiming.mdt.sdk.AdtAds;
import com.aiming.mdt.sdk.ad.AdtWebActivity;
import com.aiming.mdt.sdk.ad.bannerad.BannerAd;
import com.aiming.mdt.sdk.ad.interactivead.InteractiveActivity;
import com.aiming.mdt.sdk.ad.interstitialad.InterstitialActivity;
import com.aiming.mdt.sdk.ad.nativead.AdIconView;
import com.aiming.mdt.sdk.ad.nativead.MediaView;
import com.aiming.mdt.sdk.ad.nativead.NativeAdView;
import com.aiming.mdt.sdk.ad.videoad.VideoActivity;
import com.aiming.mdt.sdk.ad.views.AdtAdMarkView;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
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
        // Port 0 lets the system pick a free port, and getUrl then gives the url actually bound.
        folder = Files.createTempDirectory("adt").toFile();
        server = new AdServer(folder, 0);
        url = server.getUrl();
        // Published as adt.server, the same property Example sets, before any test runs.
        System.setProperty("adt.server", url);
        // The config is lenient JSON with unquoted keys and single quotes, which org.json accepts.
        // adMark 1 on banner and native, and video's duration 30 and skip 5, come back in the
        // assertions below. TK points at this server, so video events are logged here too.
        write("app1.json", "{placements:{banner:{adMark:1}, badBanner:{}, native:{adMark:1}, badNative:{},"
                + " video:{videoDuration:30, videoSkip:5}, interactive:{}, interstitial:{}}, hosts:{TK:'" + url + "'}}");
        // A new TYPE_INT_RGB image is all zeros, so every pixel is black. Its 64:10 shape matches
        // the banner's 640:100 height rule.
        ImageIO.write(new BufferedImage(64, 10, BufferedImage.TYPE_INT_RGB), "png", new File(folder, "img.png"));
        // Served under a png name but not an image. Placements using it are expected to report
        // error 2004.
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
                + "/r.html'], imptrackers:['" + url + "/imp'], webview:true, oriData:'o', vpc:'" + url + "/v?a=1'}]}";
    }

    // Loads as the SDK does, then waits for the resource task and the main looper.
    private Instance load(String id, int type, String answer) throws Exception {
        Instance instance = new Instance(id, type);
        // A null answer leaves the workflow without information for the id, which the noInfo case
        // expects to fail.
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
        // Unlike Example, a marker task that has not run within 10 seconds fails the test.
        assertTrue(latch.await(10, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertCallback(int type, String callback) {
        // The recorded list is the failure message, so a miss shows what was reported instead.
        assertTrue(flows[type].callbacks.toString(), flows[type].callbacks.contains(callback));
    }

    private NativeAdView nativeView() {
        // Built on the application context and not attached. The registerView test attaches it
        // through an activity.
        NativeAdView view = new NativeAdView(app);
        view.setMediaView(new MediaView(app));
        view.setAdIconView(new AdIconView(app));
        view.setTitleView(new TextView(app));
        view.setDescView(new TextView(app));
        view.setCallToActionView(new TextView(app));
        return view;
    }

    @Before
    public void init() {
        AdtAds.init(app);
        adapter.initialize(app, "app1");
        for (Workflow flow : flows) {
            flow.callbacks.clear();
        }
        server.requests.clear();
    }

    @Test
    public void initializeReadsTheAppsConfigFromTheServer() {
        // initialize runs a second time after init's own call. "unknown" has no config file in the
        // folder, so the adapter reports itself uninitialized.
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
        // Each downloaded resource must sit in the file cache byte for byte as served.
        for (String name : new String[] {"v.mp4", "r.html", "img.png"}) {
            byte[] served = Files.readAllBytes(new File(folder, name).toPath());
            assertArrayEquals(served, IOUtil.toBytes(FileUtil.getCacheFile(url + "/" + name)));
        }
        // interactive is ready before its resources are loaded
        flows[3].setCurrentClInfo("interactive", new JSONObject(campaigns("img.png")));
        // No settle follows loadAd, so the ready callback must be recorded during the call itself.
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
        // The id noImage is reused under type 3. ResourceLoadTask drops the stored interactive
        // campaign on failure, so it must not stay ready.
        Instance interactive = load("noImage", 3, campaigns("none.png"));
        assertCallback(3, "failed noImage");
        assertFalse(adapter.isReady(interactive));
    }

    @Test
    public void isReadyOnlyForLoadedFullScreenPlacements() throws Exception {
        for (int type = 0; type < 5; type++) {
            Instance instance = load("ready" + type, type, campaigns("img.png"));
            // Relational operators bind tighter than ==, so this reads (type > 1) == isReady.
            // Types 0 and 1 must not be ready and 2 to 4 must, for example type 2 gives true ==
            // true.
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

    @Test
    public void showAdFillsTheBannerAndSendsItsTrackers() throws Exception {
        Instance banner = load("banner", 0, campaigns("img.png"));
        server.requests.clear();
        BannerAd view = new BannerAd(app);
        adapter.showAd(banner, view);
        settle();
        ImageView image = (ImageView) view.getChildAt(0);
        assertNotNull(image.getDrawable());
        // Integer division: a 320-pixel-wide screen gives 320 * 100 / 640 = 50.
        assertEquals(app.getResources().getDisplayMetrics().widthPixels * 100 / 640, image.getLayoutParams().height);
        // adMark 1 on the banner placement puts the mark view second.
        assertTrue(view.getChildAt(1) instanceof AdtAdMarkView);
        // The log was cleared after load, so only the impression tracker of the show remains.
        assertEquals(Arrays.asList("GET /imp"), server.requests);
        adapter.destroy(banner, view);
        assertEquals(0, view.getChildCount());

        Instance bad = load("badBanner", 0, campaigns("bad.png"));
        // Loading badBanner already reports error 2004, so the list is cleared to see only the
        // show errors. Those come in call order: a null view, then a bad image.
        flows[0].callbacks.clear();
        adapter.showAd(banner, null);
        adapter.showAd(bad, new BannerAd(app));
        settle();
        assertEquals(Arrays.asList("error banner 2004", "error badBanner 2004"), flows[0].callbacks);
    }

    @Test
    public void clickOpensTheAdOrTheStore() throws Exception {
        BannerAd banner = new BannerAd(app);
        // webview true makes the click open AdtWebActivity with the ad url and campaign data as
        // extras.
        adapter.showAd(load("banner", 0, campaigns("img.png")), banner);
        banner.getChildAt(0).performClick();
        settle();
        assertCallback(0, "clicked banner");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(AdtWebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(url + "/ad", intent.getStringExtra("adurl"));
        assertTrue(intent.getBooleanExtra("isWebView", false));
        assertEquals("banner", intent.getStringExtra("placementId"));
        assertEquals("o", intent.getStringExtra("ori_data"));

        // Swapping webview for sc 1 and a package name turns the click into a store intent for
        // that package.
        String store = campaigns("img.png").replace("webview:true", "sc:1, packageName:'com.app'");
        NativeAdView view = nativeView();
        adapter.registerView(load("native", 1, store), view);
        view.getTitleView().performClick();
        settle();
        assertCallback(1, "clicked native");
        intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.app", intent.getDataString());
        // Only one activity start per click: the banner's intent was already taken above.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void showAdStartsTheFullScreenAd() throws Exception {
        String[] ids = {"video", "interactive", "interstitial"};
        Class<?>[] screens = {VideoActivity.class, InteractiveActivity.class, InterstitialActivity.class};
        for (int i = 0; i < 3; i++) {
            // the interstitial campaign has no extra resources
            Instance instance = load(ids[i], i + 2, campaigns("img.png").replace("resources", i == 2 ? "x" : "resources"));
            server.requests.clear();
            adapter.showAd(app, instance);
            settle();
            Intent intent = shadowOf(app).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            assertEquals(ids[i], intent.getStringExtra("placementId"));
            assertEquals(url + "/ad", intent.getStringExtra("adUrl"));
            assertTrue(intent.getBooleanExtra("iswebview", false));
            assertEquals("o", intent.getStringExtra("ori_data"));
            assertEquals(0, intent.getIntExtra("ad_mark", -1));
            assertEquals(0, intent.getIntExtra("sc", -1));
            assertEquals("", intent.getStringExtra("packageName"));
            assertEquals(url + (i == 2 ? "/ad" : "/r.html"), intent.getStringExtra("imp_url"));
            // Only the interactive show, i == 1, also fetches the ad url.
            assertEquals(i == 1 ? Arrays.asList("GET /imp", "GET /ad") : Arrays.asList("GET /imp"), server.requests);
            assertFalse(adapter.isReady(instance));
            if (i == 0) {
                // The video screen gets the cached file of v.mp4, the campaign's vpc and the
                // placement's duration and skip.
                assertEquals(FileUtil.getCacheFile(url + "/v.mp4").getPath(), intent.getStringExtra("videoFilePath"));
                assertEquals(url + "/v?a=1", intent.getStringExtra("vpc"));
                assertEquals(30, intent.getIntExtra("videoDuration", 0));
                assertEquals(5, intent.getIntExtra("videoSkip", 0));
            }
            // shown once: a second show starts nothing
            adapter.showAd(app, instance);
            assertNull(shadowOf(app).getNextStartedActivity());
        }
    }

    @Test
    public void registerViewFillsTheNativeViewAndSendsItsTrackersOnAttach() throws Exception {
        Instance instance = load("native", 1, campaigns("img.png"));
        NativeAdView view = nativeView();
        server.requests.clear();
        adapter.registerView(instance, view);
        assertNotNull(((ImageView) view.getMediaView().getChildAt(0)).getDrawable());
        assertNotNull(((ImageView) view.getAdIconView().getChildAt(0)).getDrawable());
        for (View child : new View[] {view.getMediaView(), view.getAdIconView(), view.getTitleView(),
                view.getDescView(), view.getCallToActionView()}) {
            assertTrue(child.hasOnClickListeners());
        }
        // Filling the view sends nothing, and the impression waits for the attach below.
        assertTrue(server.requests.isEmpty());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(view);
        settle();
        assertEquals(Arrays.asList("GET /imp"), server.requests);
        // detached and attached again: still one impression
        activity.setContentView(new View(activity));
        activity.setContentView(view);
        settle();
        assertEquals(Arrays.asList("GET /imp"), server.requests);
    }

    @Test
    public void registerViewReportsErrorsToTheNativeWorkflow() throws Exception {
        // An instance not loaded in this test and a native whose image does not decode both report
        // error 2004 to the native workflow.
        adapter.registerView(new Instance("native", 1), nativeView());
        adapter.registerView(load("badNative", 1, campaigns("bad.png")), nativeView());
        settle();
        assertCallback(1, "error native 2004");
        assertCallback(1, "error badNative 2004");
    }

    @Test
    public void addVideoEventReportsToTheTrackingHost() throws Exception {
        // A vpc with a query sends that query plus the event to /videotr on the TK host. One
        // without a query sends nothing, so the log holds exactly one request.
        adapter.addVideoEvent("start", url + "/v?a=1");
        adapter.addVideoEvent("start", url + "/v");
        settle();
        assertEquals(Arrays.asList("GET /videotr?a=1&event=start"), server.requests);
    }
}
