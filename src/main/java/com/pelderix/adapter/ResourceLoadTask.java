package com.pelderix.adapter;

import com.aiming.mdt.core.bean.Campaign;
import com.aiming.mdt.core.bean.Instance;
import com.aiming.mdt.sdk.util.AdLogger;
import com.aiming.mdt.sdk.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

/**
 * Brings a campaign's resources into the file cache, then reports the campaign ready. Empty urls
 * and files already cached are skipped; a failed download drops the campaign and fails the load.
 */
public class ResourceLoadTask implements Runnable {

    private Instance instance;
    private List<String> urls;
    private Campaign campaign;

    public ResourceLoadTask(Instance instance, List<String> urls, Campaign campaign) {
        this.instance = instance;
        this.urls = urls;
        this.campaign = campaign;
    }

    @Override
    public void run() {
        try {
            for (String url : urls) {
                File file = FileUtil.getCacheFile(url);
                if (file != null && !file.exists()) {
                    download(url, file);
                }
            }
        } catch (Exception ex) {
            AdLogger.d("resource load error", ex);
            // Interactive placements are stored before loading.
            AdtAdapter.getInstance().removeCampaign(instance.getPlacementId());
            AdtAdapter.getInstance().notifyLoadFailed(instance);
            return;
        }
        AdtAdapter.getInstance().onCampaignReady(instance, campaign);
    }

    private void download(String url, File file) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (conn.getResponseCode() != 200) {
                throw new IOException("http " + conn.getResponseCode() + ": " + url);
            }
            try (InputStream in = conn.getInputStream()) {
                Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException ex) {
                // A partial file would pass for cached.
                file.delete();
                throw ex;
            }
        } finally {
            conn.disconnect();
        }
    }
}
