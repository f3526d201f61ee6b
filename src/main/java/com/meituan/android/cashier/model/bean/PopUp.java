/*
 * Serializable bean describing a popup: its title, body, confirm and cancel labels, type and
 * subtype, a url and an orderId. With no @SerializedName annotations, Gson matches JSON keys to
 * the field names exactly. Absent keys leave the fields null. Each getter reports its class and
 * method name to NativeCodeRemovalMonitor on every call before returning the field, so repeated
 * reads report repeatedly. The setters only assign and do not report, so only reads are recorded.
 */
package com.meituan.android.cashier.model.bean;

import com.meituan.android.paybase.utils.JsonBean;
import com.meituan.android.paybase.utils.NativeCodeRemovalMonitor;

import java.io.Serializable;

@JsonBean
public class PopUp implements Serializable {

    /**
     * A fixed id keeps serialized PopUp data readable across builds as long as the field layout
     * stays compatible.
     */
    private static final long serialVersionUID = 5353125441992301819L;

    private String body;
    private String cancelButton;
    private String confirmButton;
    private String orderId;
    private String subtype;
    private String title;
    private String type;
    private String url;

    /**
     * The report runs before the return even when the field is null.
     */
    public String getBody() {
        NativeCodeRemovalMonitor.reportClassMethod("PopUp", "getBody");
        return body;
    }

    public String getCancelButton() {
        NativeCodeRemovalMonitor.reportClassMethod("PopUp", "getCancelButton");
        return cancelButton;
    }

    public String getConfirmButton() {
        NativeCodeRemovalMonitor.reportClassMethod("PopUp", "getConfirmButton");
        return confirmButton;
    }

    public String getOrderId() {
        NativeCodeRemovalMonitor.reportClassMethod("PopUp", "getOrderId");
        return orderId;
    }

    public String getSubtype() {
        NativeCodeRemovalMonitor.reportClassMethod("PopUp", "getSubtype");
        return subtype;
    }

    public String getTitle() {
        NativeCodeRemovalMonitor.reportClassMethod("PopUp", "getTitle");
        return title;
    }

    public String getType() {
        NativeCodeRemovalMonitor.reportClassMethod("PopUp", "getType");
        return type;
    }

    public String getUrl() {
        NativeCodeRemovalMonitor.reportClassMethod("PopUp", "getUrl");
        return url;
    }

    /**
     * Setters take any value, including null, with no validation.
     */
    public void setBody(String body) {
        this.body = body;
    }

    public void setCancelButton(String cancelButton) {
        this.cancelButton = cancelButton;
    }

    public void setConfirmButton(String confirmButton) {
        this.confirmButton = confirmButton;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setSubtype(String subtype) {
        this.subtype = subtype;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
