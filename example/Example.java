/*
 * Drives AdtAdapter through the SDK's load, show, video event and destroy calls under Robolectric,
 * then prints what happened. run starts an AdServer on the input folder at the port of adt.server,
 * and play takes the app id from a json file name. play loads each instance in cl.json, shows
 * those whose load reported ready, then sends a video event and destroys the banner and native
 * views. After each step settle waits for queued work and collects the callbacks the five
 * workflows recorded. describe prints the views the adapter filled. The flows array is indexed by
 * placement type, and one banner view and the last native view are reused from show to destroy.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aiming.mdt.core.bean.Instance;
import com.aiming.mdt.sdk.AdtAds;
import com.aiming.mdt.sdk.ad.bannerad.BannerAd;
import com.aiming.mdt.sdk.ad.nativead.AdIconView;
import com.aiming.mdt.sdk.ad.nativead.MediaView;
import com.aiming.mdt.sdk.ad.nativead.NativeAd;
import com.aiming.mdt.sdk.ad.nativead.NativeAdView;
import com.aiming.mdt.sdk.executor.LoadExecutor;
import com.aiming.mdt.sdk.workflow.BannerWorkflow;
import com.aiming.mdt.sdk.workflow.InteractiveWorkflow;
import com.aiming.mdt.sdk.workflow.InterstitialWorkflow;
import com.aiming.mdt.sdk.workflow.NativeWorkflow;
import com.aiming.mdt.sdk.workflow.VideoWorkflow;
import com.aiming.mdt.sdk.workflow.Workflow;
import com.aiming.mdt.server.AdServer;
import com.pelderix.adapter.AdtAdapter;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The start: plays the SDK's part for the adapter under Robolectric, on the input folder that the
 * ad server stand-in serves (system property "example", default example/). Run it with
 * mvn -B test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AdtAdapter adapter = AdtAdapter.getInstance();
    // by placement type
    private final Workflow[] flows = {BannerWorkflow.getInstance(), NativeWorkflow.getInstance(),
            VideoWorkflow.getInstance(), InteractiveWorkflow.getInstance(), InterstitialWorkflow.getInstance()};

    @Test
    public void run() throws Exception {
        File folder = new File(System.getProperty("example", "example"));
        String server = System.getProperty("adt.server", "http://localhost:8637");
        // Writing the resolved value back makes the default url visible to code that reads
        // adt.server later, and it is the same url whose port the server binds.
        System.setProperty("adt.server", server);
        // URL.getPort gives -1 when the url names no port, so adt.server must carry an explicit
        // one, as the default does.
        AdServer adServer = new AdServer(folder, new URL(server).getPort());
        // The server stops even when play throws, and its request log is still printed afterwards.
        try {
            play(folder);
        } finally {
            adServer.stop();
        }
        System.out.println("5. ad server requests:");
        for (String request : adServer.requests) {
            System.out.println("   " + request);
        }
    }

    private void play(File folder) throws Exception {
        String appId = null;
        // folder.list() gives null for a missing folder or a non-directory, and then this loop
        // throws. The app id is the last *.json name other than cl.json in listing order:
        // app1.json gives app1, cutting 5 of its 9 characters. It stays null when there is no such
        // file.
        for (String name : folder.list()) {
            if (name.endsWith(".json") && !name.equals("cl.json")) {
                appId = name.substring(0, name.length() - 5);
            }
        }
        AdtAds.init(app);
        adapter.initialize(app, appId);
        System.out.println("1. initialize " + appId + ": isInitialized " + adapter.isInitialized());

        System.out.println("2. load");
        // cl.json maps each instance id to its placement type and to the answer the ad server
        // gives for it.
        JSONObject cl = new JSONObject(new String(Files.readAllBytes(new File(folder, "cl.json").toPath()), "UTF-8"));
        List<Instance> ready = new ArrayList<>();
        String vpc = null;
        for (Iterator<String> ids = cl.keys(); ids.hasNext(); ) {
            String id = ids.next();
            Instance instance = new Instance(id, cl.getJSONObject(id).getInt("type"));
            JSONObject answer = cl.getJSONObject(id).getJSONObject("answer");
            // A type outside 0 to 4 throws here. The answer reaches the workflow before loadAd, as
            // AdtAdapterTest.load also does.
            flows[instance.getPlacementType()].setCurrentClInfo(id, answer);
            // Type 2 is the video workflow. The vpc of its first campaign is kept for step 4, and
            // the last video instance wins. optString gives an empty string when the campaign has
            // no vpc.
            if (instance.getPlacementType() == 2) {
                vpc = answer.getJSONArray("campaigns").getJSONObject(0).optString("vpc");
            }
            System.out.println(" " + id + " (type " + instance.getPlacementType() + ")");
            adapter.loadAd(app, instance);
            List<String> callbacks = settle();
            // The joined list is searched because some ready callbacks carry more after the id,
            // such as the native one with its title and texts. A failed callback rules the
            // instance out even then.
            if (!callbacks.contains("failed " + id) && callbacks.toString().contains("ready " + id)) {
                ready.add(instance);
            }
            System.out.println("   isReady " + adapter.isReady(instance));
        }

        System.out.println("3. show");
        // One banner view serves every banner instance and is the one destroyed in step 4.
        BannerAd bannerAd = new BannerAd(app);
        NativeAdView nativeView = null;
        for (Instance instance : ready) {
            System.out.println(" " + instance.getPlacementId());
            if (instance.getPlacementType() == 0) {
                adapter.showAd(instance, bannerAd);
                settle();
                System.out.println("   banner holds " + describe(bannerAd));
                // Child 0 is the image the adapter puts first into the banner. With an empty
                // banner getChildAt gives null and the click throws.
                bannerAd.getChildAt(0).performClick();
                System.out.println("   clicked the banner's image");
            } else if (instance.getPlacementType() == 1) {
                // The native view is put into a built activity because its impression trackers go
                // out only once the view is attached, after registerView has filled it.
                Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
                nativeView = new NativeAdView(activity);
                nativeView.setMediaView(new MediaView(activity));
                nativeView.setAdIconView(new AdIconView(activity));
                nativeView.setTitleView(new TextView(activity));
                nativeView.setDescView(new TextView(activity));
                nativeView.setCallToActionView(new TextView(activity));
                for (View child : new View[] {nativeView.getMediaView(), nativeView.getAdIconView(),
                        nativeView.getTitleView(), nativeView.getDescView(), nativeView.getCallToActionView()}) {
                    nativeView.addView(child);
                }
                adapter.registerView(instance, nativeView);
                activity.setContentView(nativeView);
                settle();
                System.out.println("   native view holds " + describe(nativeView));
                nativeView.getCallToActionView().performClick();
                System.out.println("   clicked the call to action");
            } else {
                adapter.showAd(app, instance);
            }
            settle();
            Intent intent;
            // Drains every activity start Robolectric recorded since the last call. An intent
            // without a component, such as a store ACTION_VIEW with a market url, is printed by
            // action and data.
            while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
                String target = intent.getComponent() != null ? intent.getComponent().getShortClassName()
                        : intent.getAction() + " " + intent.getDataString();
                System.out.println("   started " + target + " " + (intent.getExtras() == null ? "" : intent.getExtras()));
            }
            System.out.println("   isReady " + adapter.isReady(instance));
        }

        System.out.println("4. video event and destroy");
        // vpc stays null when cl.json lists no video instance.
        adapter.addVideoEvent("start", vpc);
        settle();
        for (Instance instance : ready) {
            if (instance.getPlacementType() == 0) {
                adapter.destroy(instance, bannerAd);
                System.out.println(" destroy " + instance.getPlacementId() + ": banner holds " + describe(bannerAd));
            } else if (instance.getPlacementType() == 1) {
                // Native destroy gets a new NativeAd, not the view. nativeView is set here because
                // the same ready list went through step 3.
                adapter.destroy(instance, new NativeAd());
                System.out.println(" destroy " + instance.getPlacementId() + ": native view holds " + describe(nativeView));
            }
        }
    }

    // Waits for the load executor and the main looper, then prints and returns the workflows' new callbacks.
    private List<String> settle() throws Exception {
        // Queues a marker task on LoadExecutor and waits for it to run. The result of await is not
        // checked, so after 30 seconds the step goes on as if settled.
        final CountDownLatch latch = new CountDownLatch(1);
        LoadExecutor.execute(latch::countDown);
        latch.await(30, TimeUnit.SECONDS);
        // Idling runs whatever was posted to the main thread, so callbacks posted there are
        // recorded before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> callbacks = new ArrayList<>();
        for (Workflow flow : flows) {
            for (String callback : flow.callbacks) {
                System.out.println("   " + flow.getClass().getSimpleName() + ": " + callback);
            }
            callbacks.addAll(flow.callbacks);
            // Clearing makes each call return only the callbacks since the previous one.
            flow.callbacks.clear();
        }
        return callbacks;
    }

    /**
     * Renders a view tree as text, for example BannerAd[ImageView(64x10 #000000, height 50)].
     * Children come in brackets from List.toString.
     */
    private static String describe(View view) {
        if (view instanceof ImageView) {
            // A drawable other than a BitmapDrawable throws here, and a missing drawable prints
            // ImageView().
            BitmapDrawable image = (BitmapDrawable) ((ImageView) view).getDrawable();
            // Masking with 0xffffff drops the alpha byte, so an opaque black pixel prints as
            // #000000.
            return image == null ? "ImageView()" : String.format("ImageView(%dx%d #%06x, height %d)",
                    image.getBitmap().getWidth(), image.getBitmap().getHeight(),
                    image.getBitmap().getPixel(0, 0) & 0xffffff, view.getLayoutParams().height);
        }
        if (view instanceof TextView) {
            return view.getClass().getSimpleName() + "('" + ((TextView) view).getText() + "')";
        }
        // Any view that is neither an image nor a text view is cast to ViewGroup, so a plain View
        // throws ClassCastException.
        List<String> children = new ArrayList<>();
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            children.add(describe(((ViewGroup) view).getChildAt(i)));
        }
        return view.getClass().getSimpleName() + children;
    }
}
