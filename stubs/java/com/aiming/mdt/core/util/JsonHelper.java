// Stand-in for the SDK's JSON helper.
package com.aiming.mdt.core.util;

import com.aiming.mdt.core.bean.Campaign;

import org.json.JSONObject;

public class JsonHelper {

    public static Campaign jsonToCampaign(JSONObject json) {
        return new Campaign(json);
    }
}
