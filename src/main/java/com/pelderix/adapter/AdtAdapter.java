/*
 * Serves as the built-in ad source for five placement types. The type codes are 0 banner, 1
 * native, 2 video, 3 interactive and 4 interstitial. loadAd reads the first campaign from the
 * placement's workflow and queues its resource URLs for background preloading. onCampaignReady
 * then stores the campaign by placement id and tells the matching workflow it is ready. The shared
 * campaigns map is read by isReady, the full-screen showAd and registerView. Each display path
 * reports an impression and then removes the entry, so one load backs one display. Clicks go
 * through handleClick, which either opens the store and follows the ad URL in an off-screen web
 * view, or starts a web activity.
 */
package com.pelderix.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.aiming.mdt.core.bean.Campaign;
import com.aiming.mdt.core.bean.HostKey;
import com.aiming.mdt.core.bean.Instance;
import com.aiming.mdt.core.bean.Placement;
import com.aiming.mdt.core.util.AdConfigHelper;
import com.aiming.mdt.core.util.JsonHelper;
import com.aiming.mdt.sdk.AdtAds;
import com.aiming.mdt.sdk.ad.AdtWebActivity;
import com.aiming.mdt.sdk.ad.bannerad.BannerAd;
import com.aiming.mdt.sdk.ad.bannerad.BannerAdAdapter;
import com.aiming.mdt.sdk.ad.interactivead.InteractiveActivity;
import com.aiming.mdt.sdk.ad.interactivead.InteractiveAdAdapter;
import com.aiming.mdt.sdk.ad.interstitialad.InterstitialActivity;
import com.aiming.mdt.sdk.ad.interstitialad.InterstitialAdAdapter;
import com.aiming.mdt.sdk.ad.nativead.AdIconView;
import com.aiming.mdt.sdk.ad.nativead.MediaView;
import com.aiming.mdt.sdk.ad.nativead.NativeAd;
import com.aiming.mdt.sdk.ad.nativead.NativeAdAdapter;
import com.aiming.mdt.sdk.ad.nativead.NativeAdView;
import com.aiming.mdt.sdk.ad.videoad.VideoActivity;
import com.aiming.mdt.sdk.ad.videoad.VideoAdAdapter;
import com.aiming.mdt.sdk.ad.views.AdTWebView;
import com.aiming.mdt.sdk.ad.views.AdtAdMarkView;
import com.aiming.mdt.sdk.bean.AdInfo;
import com.aiming.mdt.sdk.executor.LoadExecutor;
import com.aiming.mdt.sdk.util.AdLogger;
import com.aiming.mdt.sdk.util.ApplicationUtil;
import com.aiming.mdt.sdk.util.FileUtil;
import com.aiming.mdt.sdk.util.GpUtil;
import com.aiming.mdt.sdk.util.HttpUtil;
import com.aiming.mdt.sdk.util.IOUtil;
import com.aiming.mdt.sdk.util.ImgUtil;
import com.aiming.mdt.sdk.worker.DispAndClickWorker;
import com.aiming.mdt.sdk.worker.InitWorker;
import com.aiming.mdt.sdk.workflow.BannerWorkflow;
import com.aiming.mdt.sdk.workflow.InteractiveWorkflow;
import com.aiming.mdt.sdk.workflow.InterstitialWorkflow;
import com.aiming.mdt.sdk.workflow.NativeWorkflow;
import com.aiming.mdt.sdk.workflow.VideoWorkflow;
import com.aiming.mdt.sdk.workflow.Workflow;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One singleton implements all five adapter interfaces, so the overloaded showAd and destroy
 * methods are picked by the argument types each workflow passes.
 */
public class AdtAdapter implements BannerAdAdapter, InteractiveAdAdapter,
        InterstitialAdAdapter, NativeAdAdapter, VideoAdAdapter{

    /**
     * Created eagerly when the class loads; the private constructor keeps this the only instance.
     */
    private final static AdtAdapter instance = new AdtAdapter();

    // placementId <--> campaigns
    private Map<String, Campaign> campaigns = new ConcurrentHashMap<>();

    private AdtAdapter() {
    }

    public static AdtAdapter getInstance() {
        return instance;
    }

    /***
     * 获取广告数据
     *
     * @param instance
     */
    private Campaign fetchCampaign(Instance instance) {
        String placementId = instance.getPlacementId();
        Workflow workflow = getWorkflow(instance);
        if (workflow == null) {
            return null;
        }

        // Only the first element of the "campaigns" array is used. Null comes back when the type
        // has no workflow, the workflow has no info for the placement, the key is absent or the
        // array is empty. loadAd turns null into a load failure.
        JSONObject currentInfo = workflow.getCurrentClInfo(placementId);
        if (currentInfo != null && currentInfo.has("campaigns")) {
            JSONArray campaignArray = currentInfo.optJSONArray("campaigns");
            if (campaignArray != null && campaignArray.length() > 0) {
                JSONObject campaignObj = campaignArray.optJSONObject(0);
                if (campaignObj != null) {
                    return JsonHelper.jsonToCampaign(campaignObj);
                }
            }
        }
        return null;
    }

    /**
     * Dropping the entry makes isReady return false for this placement; removing an absent id does
     * nothing.
     */
    public void removeCampaign(String placementId) {
        campaigns.remove(placementId);
    }

    private Workflow getWorkflow(Instance instance) {
        // An unknown type code is logged and gives null, which makes fetchCampaign return null as
        // well.
        int placementType = instance.getPlacementType();
        switch (placementType) {
            case 0:
                return BannerWorkflow.getInstance();
            case 1:
                return NativeWorkflow.getInstance();
            case 2:
                return VideoWorkflow.getInstance();
            case 3:
                return InteractiveWorkflow.getInstance();
            case 4:
                return InterstitialWorkflow.getInstance();
            default:
                Log.d("AdtAdapter", "placement type error");
                break;
        }
        return null;
    }

    /***
     * 加载外部资源，campaign就绪
     * @param instance
     * @param campaign
     */
    private void prepareCampaign(Instance instance, Campaign campaign) {
        // 把要预加载的资源放入一个队列
        List<String> resources = new ArrayList<>();

        // 视频
        if (!campaign.getResources().isEmpty()) {
            // The queue holds the extra resources first, then the video URL, main image and icon,
            // in that order.
            resources.addAll(campaign.getResources());
        }

        resources.add(campaign.getVideoUrl());
        // 主图片
        resources.add(campaign.getMainimgUrl());
        // icon图
        resources.add(campaign.getIconUrl());

        // Loading runs on LoadExecutor, so this method returns before any resource is fetched.
        ResourceLoadTask loadTask = new ResourceLoadTask(instance, resources, campaign);
        LoadExecutor.execute(loadTask);
        // 激励互动广告单独处理
        if (instance.getPlacementType() == 3) {
            // Interactive placements are stored and reported ready at once, without waiting for
            // the load task. For that reason onCampaignReady only logs for type 3.
            campaigns.put(instance.getPlacementId(), campaign);
            InteractiveWorkflow.getInstance().onInstanceReady(instance);
        }
    }

    /***
     * 处理广告点击事件
     * @param placementId
     * @param adUrl
     * @param isWebView
     * @param sc
     * @param packageName
     * @param oriData
     */
    public void handleClick(final String placementId, final String adUrl, final boolean isWebView, final int sc, final String packageName, final String oriData) {
        // Without an application context the click does nothing here; the caller has already sent
        // its click report and callback.
        final Context context = ApplicationUtil.getApplication();
        if (context == null) {
            return;
        }

        // The work is posted to the UI thread because a WebView must be created and driven there,
        // and the click may come from any thread.
        ApplicationUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    AdLogger.d("doClick,isWebView:" + isWebView);
                    // The store path runs only for a non-webview campaign with sc equal to 1. It
                    // opens the package's store page, then loads the ad URL in a web view that is
                    // never attached, so the URL's redirect chain is still followed.
                    if (!isWebView && sc == 1) {
                        //去商店
                        GpUtil.goGp("market://details?id=" + packageName);
                        AdTWebView webView = new AdTWebView(context);
                        final Map<String, String> headers = new HashMap<>();
                        // The no-cache header goes with the first load and with every redirect the
                        // client reloads itself.
                        headers.put("Cache-Control", "no-cache");
                        webView.setWebViewClient(new WebViewClient() {
                            @Override
                            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                AdLogger.d("shouldOverrideUrlLoading:" + url);
                                Uri uri = Uri.parse(url);
                                String scheme = uri.getScheme();
                                // Redirects to market: or intent: URIs can't load in a web view.
                                // The client rewrites them to the web store details page, keeping
                                // the same encoded query, e.g. "id=pkg".
                                if ("market".equals(scheme) || "intent".equals(scheme)) {
                                    String query = uri.getEncodedQuery();
                                    AdLogger.d("query:" + query);
                                    view.loadUrl("https://play.google.com/store/apps/details?" + query);
                                } else {
                                    view.loadUrl(url, headers);
                                }
                                // Returning true means the client has handled the navigation
                                // itself by calling loadUrl, so the web view doesn't load the URL
                                // a second time.
                                return true;
                            }
                        });
                        webView.loadUrl(adUrl, headers);
                        // Returning here skips the activity launch below.
                        return;
                    }
                    //打开webview or 浏览器
                    Intent intent = new Intent(context, AdtWebActivity.class);
                    // NEW_TASK is needed because the context is the application, not an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("adurl", adUrl);
                    intent.putExtra("isWebView", isWebView);
                    intent.putExtra("placementId", placementId);
                    intent.putExtra("ori_data", oriData);

                    context.startActivity(intent);
                } catch (Exception ex) {
                    // Any failure is logged and swallowed, so a click can't crash the UI thread.
                    AdLogger.d("AdTWebView error", ex);
                }
            }
        });


    }

    @Override
    public void initialize(Context context, String appId) {
        // The context is not used; configuration is requested for the given app id only.
        InitWorker.readConfigFromService(appId);
    }

    @Override
    public boolean isInitialized() {
        // Both the SDK flag and a loaded config are required; either one alone gives false.
        return AdtAds.isInitialized() && AdConfigHelper.getConfig() != null;
    }

    @Override
    public void loadAd(Context context, Instance instance) {
        // 获取广告数据
        Campaign campaign = fetchCampaign(instance);
        // A null campaign fails the load at once. Otherwise readiness is reported later, through
        // onCampaignReady or, for interactive ads, inside prepareCampaign.
        if (campaign != null) {
            // 预加载外部资源
            prepareCampaign(instance, campaign);
        } else {
            notifyLoadFailed(instance);
        }
    }


    @Override
    public void showAd(Instance instance, BannerAd bannerView) {
        String placementId = instance.getPlacementId();
        // A null container reports error 2004 on the UI thread and stops.
        if (bannerView == null) {
            BannerWorkflow.getInstance().errorCallbackOnUIThread(placementId, 2004);
            return;
        }
        // The banner re-reads the campaign from its workflow instead of the campaigns map. A
        // missing campaign or placement returns without any callback.
        final Campaign campaign = fetchCampaign(instance);
        final Placement placement = AdConfigHelper.getPlacement(placementId);
        if (campaign == null || placement == null) {
            return;
        }

        // 获取广告图片
        File file = FileUtil.getCacheFile(campaign.getMainimgUrl());
        Bitmap bitmap = null;
        // The main image must already be in the cache file and decode to a bitmap; a missing file
        // or a failed decode reports 2004.
        if (file != null && file.exists()) {
            byte[] imgBytes = IOUtil.toBytes(file);
            bitmap = ImgUtil.getBitmap(imgBytes);
        }
        if (bitmap == null) {
            BannerWorkflow.getInstance().errorCallbackOnUIThread(placementId, 2004);
            return;
        }

        // Default params are set only when the container has none, giving full width and wrapped
        // height.
        if (bannerView.getLayoutParams() == null) {
            bannerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        // 广告视图
        Context context = bannerView.getContext();
        ImageView bannerImg = new ImageView(context);
        // Clearing the container first removes the image and mark from any earlier display.
        bannerView.removeAllViews();
        bannerView.addView(bannerImg);
        bannerImg.getLayoutParams().width = RelativeLayout.LayoutParams.MATCH_PARENT;
        int w;
        // Before layout the measured width is 0, so the screen width is used instead.
        if (bannerView.getWidth() == 0) {
            w = context.getResources().getDisplayMetrics().widthPixels;
        } else {
            w = bannerView.getWidth();
        }
        // Height follows a 640:100 ratio with integer division. For example, a width of 1080 gives
        // 108000 / 640 = 168 px.
        bannerImg.getLayoutParams().height = w * 100 / 640;
        bannerImg.setScaleType(ImageView.ScaleType.FIT_CENTER);


        // 设置监听器
        bannerImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 调用点击接口
                DispAndClickWorker.getInstance().click(campaign, placement.getId());
                // 执行点击流程
                handleClick(placement.getId(), campaign.getAdUrl(), campaign.isWebview(), campaign.getSc(), campaign.getPackageName(), campaign.getOriData());
                // 回调
                BannerWorkflow.getInstance().clickedCallbackOnUIThread(placement.getId(), 0);
            }
        });

        bannerImg.setImageBitmap(bitmap);
        // When the placement's ad mark flag is 1, the mark is pinned to the top-right corner and
        // brought to front so the banner image doesn't cover it.
        if (placement.getAdMark() == 1) {
            AdtAdMarkView markView = new AdtAdMarkView(context);
            bannerView.addView(markView);
            ((RelativeLayout.LayoutParams) markView.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            ((RelativeLayout.LayoutParams) markView.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_TOP);
            markView.getLayoutParams().width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            markView.getLayoutParams().height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            markView.bringToFront();
        }

        // 调用展示接口
        DispAndClickWorker.getInstance().disp(campaign, placementId);
        // The impression has just been reported; removing the entry makes isReady false until the
        // next load.
        campaigns.remove(placementId);
    }

    @Override
    public void destroy(Instance instance, BannerAd bannerView) {
        // Only the child views are removed; nothing else is released here.
        if (bannerView != null) {
            bannerView.removeAllViews();
        }
    }

    @Override
    public void showAd(Context context, Instance instance) {
        // A missing placement or stored campaign is logged and returns without an error callback.
        String placementId = instance.getPlacementId();
        Placement placement = AdConfigHelper.getPlacement(placementId);
        if (placement == null) {
            Log.d("AdtAdapter", "empty placement");
            return;
        }
        Campaign campaign = campaigns.get(placementId);
        if (campaign == null) {
            Log.d("AdtAdapter", "empty campaign");
            return;
        }
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        switch (instance.getPlacementType()) {
            case 2:
                // 视频广告
                intent.setClass(context, VideoActivity.class);

                // 视频文件
                File file = FileUtil.getCacheFile(campaign.getVideoUrl());
                // Only a null path is treated as missing here; the path goes to VideoActivity
                // unchecked, with the campaign's vpc and the placement's duration and skip
                // settings.
                if (file == null) {
                    Log.d("AdtAdapter", "empty videoFile");
                    VideoWorkflow.getInstance().errorCallbackOnUIThread(placementId, 2004);
                    return;
                }
                intent.putExtra("videoFilePath", file.getPath());
                intent.putExtra("vpc", campaign.getVpc());
                // 视频时长
                intent.putExtra("videoDuration", placement.getVideoDuration());
                // 跳过时长
                intent.putExtra("videoSkip", placement.getVideoSkip());
                break;
            case 3:
                // 互动广告
                intent.setClass(context, InteractiveActivity.class);
                // 增加一个曝光
                campaign.getImptrackers().add(campaign.getAdUrl());
                break;
            case 4:
                // 插屏广告
                intent.setClass(context, InterstitialActivity.class);
                break;
            // An unknown type returns before the impression report, so its campaign stays in the
            // map.
            default:
                Log.d("AdtAdapter", "placement type error");
                return;
        }

        // 调用展示接口
        DispAndClickWorker.getInstance().disp(campaign, placementId);
        // 移除
        campaigns.remove(placementId);
        // These extras are shared by all three activity types. The local campaign reference stays
        // usable after the map entry is removed.
        intent.putExtra("placementId", placementId);
        intent.putExtra("adUrl", campaign.getAdUrl());
        intent.putExtra("iswebview", campaign.isWebview());
        intent.putExtra("ori_data", campaign.getOriData());
        intent.putExtra("ad_mark", placement.getAdMark());
        intent.putExtra("sc", campaign.getSc());
        intent.putExtra("packageName", campaign.getPackageName());
        // 视频资源
        if (!campaign.getResources().isEmpty()) {
            // imp_url is the first extra resource when there is one, otherwise the ad URL.
            intent.putExtra("imp_url", campaign.getResources().get(0));
        } else {
            intent.putExtra("imp_url", campaign.getAdUrl());
        }

        context.startActivity(intent);
    }

    @Override
    public boolean isReady(Instance instance) {
        // Only video, interactive and interstitial placements can report ready here. Banner and
        // native always get false, as their readiness goes only through workflow callbacks.
        int placementType = instance.getPlacementType();
        if (!(placementType == 2 || placementType == 3 || placementType == 4)) {
            return false;
        } else {
            return campaigns.get(instance.getPlacementId()) != null;
        }
    }

    public void addVideoEvent(final String event, final String url) {
        // The report runs on LoadExecutor, off the caller's thread.
        LoadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // With no tracking host configured, nothing is sent.
                    String host = AdConfigHelper.getHost(HostKey.TK);
                    if (TextUtils.isEmpty(host)) {
                        return;
                    }
                    // Only URLs with a query are reported. The query is reused on the tracking
                    // host with the event appended: "a?x=1" with event "start" becomes host +
                    // "/videotr?x=1&event=start". The event value is not encoded.
                    if (!TextUtils.isEmpty(url) && url.contains("?")) {
                        String eventReportUrl = host + "/videotr" + url.substring(url.indexOf("?")) + "&event=" + event;
                        AdLogger.d(String.format("video event url %s", eventReportUrl));
                        HttpUtil.httpGet(eventReportUrl);
                    }
                } catch (Exception ex) {
                    // Network and parsing errors are logged and swallowed.
                    AdLogger.d("addVideoEvent error", ex);
                }
            }
        });
    }

    public void onCampaignReady(Instance instance, Campaign campaign) {
        String placementId = instance.getPlacementId();
        // The campaign is stored for every type before the type-specific step, so registerView and
        // the full-screen showAd can find it.
        campaigns.put(placementId, campaign);
        switch (instance.getPlacementType()) {
            case 0:
                // banner
                // 预加载主图片
                File mainImgFile = FileUtil.getCacheFile(campaign.getMainimgUrl());

                Bitmap mainImgBitmap = null;
                // A banner is ready only if its cached main image decodes, the same check showAd
                // repeats at display time.
                if (mainImgFile != null && mainImgFile.exists()) {
                    byte[] mainImgBytes = IOUtil.toBytes(mainImgFile);
                    mainImgBitmap = ImgUtil.getBitmap(mainImgBytes);
                }
                if (mainImgBitmap == null) {
                    BannerWorkflow.getInstance().errorCallbackOnUIThread(placementId, 2004);
                } else {
                    BannerWorkflow.getInstance().onInstanceReady(instance);
                }
                break;
            case 1:
                // native
                AdInfo adInfo = new AdInfo();
                // Native info uses type 0, the campaign's title and description, and a fixed
                // "install" call-to-action text.
                adInfo.setType(0);
                adInfo.setDesc(campaign.getDescription());
                adInfo.setCallToActionText("install");
                adInfo.setTitle(campaign.getTitle());
                NativeWorkflow.getInstance().onInstanceReady(instance, adInfo);
                break;
            case 2:
                // video
                VideoWorkflow.getInstance().onInstanceReady(instance);
                break;
            case 3:
                // interactive
                AdLogger.d("ready callback has called when campaign is ready:" + instance.getPlacementId());
                break;
            case 4:
                // interstitial
                InterstitialWorkflow.getInstance().onInstanceReady(instance);
                break;
            default:
                Log.d("AdtAdapter", "placement type error");
                break;
        }

    }

    public void notifyLoadFailed(Instance instance) {
        // Logs failure code "2001" for the instance, then tells the matching workflow; unknown
        // types are only logged.
        AdLogger.printAdLoadFailedMsg(instance, "2001");
        switch (instance.getPlacementType()) {
            case 0:
                // banner
                BannerWorkflow.getInstance().onInstanceFailed(instance);
                break;
            case 1:
                // native
                NativeWorkflow.getInstance().onInstanceFailed(instance);
                break;
            case 2:
                // video
                VideoWorkflow.getInstance().onInstanceFailed(instance);
                break;
            case 3:
                // interactive
                InteractiveWorkflow.getInstance().onInstanceFailed(instance);
                break;
            case 4:
                // interstitial
                InterstitialWorkflow.getInstance().onInstanceFailed(instance);
                break;
            default:
                Log.d("AdtAdapter", "placement type error");
                break;
        }
    }

    @Override
    public void registerView(final Instance instance, NativeAdView adView) {
        Context context = adView.getContext();
        // Native ads read the campaign stored by onCampaignReady, unlike the banner, which
        // re-fetches it from the workflow.
        final Campaign campaign = campaigns.get(instance.getPlacementId());
        final Placement placement = AdConfigHelper.getPlacement(instance.getPlacementId());
        // A missing campaign or placement reports error 2004 and registers nothing.
        if (campaign == null || placement == null) {
            // 回调失败
            NativeWorkflow.getInstance().errorCallbackOnUIThread(instance.getPlacementId(), 2004);
        } else {
            AdtAdMarkView mark = null;
            // The mark is added before the media and icon children, then brought to front at the
            // end so it stays on top.
            if (placement.getAdMark() == 1) {
                mark = new AdtAdMarkView(context);
                adView.addView(mark);
                ((RelativeLayout.LayoutParams) mark.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                ((RelativeLayout.LayoutParams) mark.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_TOP);
                mark.getLayoutParams().width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                mark.getLayoutParams().height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            }

            // 统一监听器
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 调用点击接口
                    DispAndClickWorker.getInstance().click(campaign, placement.getId());
                    // 执行点击流程
                    handleClick(placement.getId(), campaign.getAdUrl(), campaign.isWebview(), campaign.getSc(), campaign.getPackageName(), campaign.getOriData());
                    // 回调
                    NativeWorkflow.getInstance().clickedCallbackOnUIThread(placement.getId(), 0);
                }
            };

            MediaView mediaView = null;

            // The listener is set on the media view here and again after the image loads, so it
            // stays set even if loading stops early.
            if (adView.getMediaView() != null) {
                mediaView = adView.getMediaView();
                mediaView.setOnClickListener(onClickListener);

            }
            if (mediaView != null) {
                mediaView.removeAllViews();
                ImageView mainImage = new ImageView(adView.getContext());
                mediaView.addView(mainImage);

                File mainImgFile = FileUtil.getCacheFile(campaign.getMainimgUrl());
                Bitmap mainImgBitmap = null;
                if (mainImgFile != null && mainImgFile.exists()) {
                    byte[] mainImgBytes = IOUtil.toBytes(mainImgFile);
                    mainImgBitmap = ImgUtil.getBitmap(mainImgBytes);
                }
                // A missing main image reports 2004 and returns. This happens before the icon,
                // text views and attach listener are set up, so no impression is ever reported.
                if (mainImgBitmap == null) {
                    NativeWorkflow.getInstance().
                            errorCallbackOnUIThread(placement.getId(), 2004);
                    return;
                }
                mainImage.setImageBitmap(mainImgBitmap);
                mainImage.getLayoutParams().width = RelativeLayout.LayoutParams.MATCH_PARENT;
                mainImage.getLayoutParams().height = RelativeLayout.LayoutParams.MATCH_PARENT;
                mediaView.setOnClickListener(onClickListener);
            }

            AdIconView adIconView = null;
            if (adView.getAdIconView() != null) {
                adIconView = adView.getAdIconView();
                adIconView.setOnClickListener(onClickListener);
            }
            if (adIconView != null) {
                adIconView.removeAllViews();
                ImageView icon = new ImageView(context);
                adIconView.addView(icon);

                File iconImgFile = FileUtil.getCacheFile(campaign.getIconUrl());

                Bitmap iconImgBitmap = null;
                if (iconImgFile != null && iconImgFile.exists()) {
                    byte[] iconImgBytes = IOUtil.toBytes(iconImgFile);
                    iconImgBitmap = ImgUtil.getBitmap(iconImgBytes);
                }
                // The same early return happens for a missing icon. The media view keeps its image
                // and listener, but no impression is registered.
                if (iconImgBitmap == null) {
                    NativeWorkflow.getInstance().
                            errorCallbackOnUIThread(placement.getId(), 2004);
                    return;
                }
                icon.setImageBitmap(iconImgBitmap);
                icon.getLayoutParams().width =  RelativeLayout.LayoutParams.MATCH_PARENT;
                icon.getLayoutParams().height =  RelativeLayout.LayoutParams.MATCH_PARENT;

                adIconView.setOnClickListener(onClickListener);
            }
            // The title, description and call-to-action views each get the listener only when the
            // ad view supplies them.
            if (adView.getTitleView() != null) {
                adView.getTitleView().setOnClickListener(onClickListener);
            }
            if (adView.getDescView() != null) {
                adView.getDescView().setOnClickListener(onClickListener);
            }
            if (adView.getCallToActionView() != null) {
                adView.getCallToActionView().setOnClickListener(onClickListener);
            }

            // The impression is reported on the first attach only; the campaign is removed then.
            adView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    // The listener removes itself inside the callback, which limits the report to
                    // a single run.
                    v.removeOnAttachStateChangeListener(this);
                    // 调用展示接口
                    DispAndClickWorker.getInstance().disp(campaign, placement.getId());
                    // 移除
                    campaigns.remove(placement.getId());
                }

                @Override
                public void onViewDetachedFromWindow(View v) {

                }
            });
            // Bringing the mark to front after all children are added keeps it above the media and
            // icon views.
            if (mark != null) {
                mark.bringToFront();
            }
        }

    }

    @Override
    public void destroy(Instance instance, NativeAd nativeAd) {

    }

    @Override
    public int getMId() {
        // Always returns 0.
        return 0;
    }
}
