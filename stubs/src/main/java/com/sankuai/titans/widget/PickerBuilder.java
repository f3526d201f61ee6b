// STAND-IN for the media picker options of the web container's media widget (not served by any registry); MediaWidget reads them.
package com.sankuai.titans.widget;

public class PickerBuilder {
    String mediaType;
    String source;
    String accessToken;
    int requestCode;
    int maxCount = 1;

    public PickerBuilder mediaType(String mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    public PickerBuilder source(String source) {
        this.source = source;
        return this;
    }

    public PickerBuilder accessToken(String accessToken) {
        this.accessToken = accessToken;
        return this;
    }

    public PickerBuilder requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public PickerBuilder maxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }
}
