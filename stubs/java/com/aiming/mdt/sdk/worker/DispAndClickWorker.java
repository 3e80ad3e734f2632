// Stand-in for the SDK's impression and click reporter.
package com.aiming.mdt.sdk.worker;

import com.aiming.mdt.core.bean.Campaign;
import com.aiming.mdt.sdk.executor.LoadExecutor;
import com.aiming.mdt.sdk.util.AdLogger;
import com.aiming.mdt.sdk.util.HttpUtil;

public class DispAndClickWorker {

    private static final DispAndClickWorker instance = new DispAndClickWorker();

    public static DispAndClickWorker getInstance() {
        return instance;
    }

    // Sends the campaign's impression trackers.
    public void disp(final Campaign campaign, final String placementId) {
        LoadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                AdLogger.d("disp " + placementId);
                for (String url : campaign.getImptrackers()) {
                    HttpUtil.httpGet(url);
                }
            }
        });
    }

    public void click(Campaign campaign, String placementId) {
        AdLogger.d("click " + placementId + ": " + campaign.getAdUrl());
    }
}
