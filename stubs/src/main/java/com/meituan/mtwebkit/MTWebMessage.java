// Plain stand-in for the web kernel's web message (the mtwebkit kernel is not rebuilt here), as android.webkit.WebMessage has it.
package com.meituan.mtwebkit;

public class MTWebMessage {
    private final String data;
    private final MTWebMessagePort[] ports;

    public MTWebMessage(String data, MTWebMessagePort[] ports) {
        this.data = data;
        this.ports = ports;
    }

    public String getData() {
        return data;
    }

    public MTWebMessagePort[] getPorts() {
        return ports;
    }
}
