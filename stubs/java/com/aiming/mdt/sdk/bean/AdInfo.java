// Stand-in for the SDK's native ad info, handed to the app when a native ad is ready.
package com.aiming.mdt.sdk.bean;

public class AdInfo {

    private int type;
    private String title;
    private String desc;
    private String callToActionText;

    public void setType(int type) {
        this.type = type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setCallToActionText(String callToActionText) {
        this.callToActionText = callToActionText;
    }

    @Override
    public String toString() {
        return "type=" + type + " title=" + title + " desc=" + desc + " cta=" + callToActionText;
    }
}
