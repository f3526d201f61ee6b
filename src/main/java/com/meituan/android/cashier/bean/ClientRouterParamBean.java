/*
 * Carries the client's routing facts for the pre-dispatch request. A caller gets an empty bean
 * from the factory, then fills the fields it knows through the setters. Gson writes each field
 * under its SerializedName key, so renaming a Java field leaves the wire name unchanged.
 */
package com.meituan.android.cashier.bean;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;
import java.util.Map;

/**
 * The client's routing facts sent with the pre-dispatch request: the order, the user's token,
 * the router in use and, when asked, the rules engine's projects.
 */
@JsonBean
public class ClientRouterParamBean implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("pay_token")
    private String payToken;
    @SerializedName("token")
    private String token;
    @SerializedName("tradeno")
    private String tradeno;
    @SerializedName("use_new_router")
    private String useNewRouter;
    /**
     * The values are typed Object, so each project entry may hold any JSON value Gson can write.
     */
    @SerializedName("project_ids")
    private Map<String, Object> projectIds;
    @SerializedName("config_debug")
    private String configDebug;

    /**
     * Returns a new bean with every field null; a field that is never set stays null in the
     * request.
     */
    public static ClientRouterParamBean createClientRouterParamBean() {
        return new ClientRouterParamBean();
    }

    public void setPayToken(String payToken) {
        this.payToken = payToken;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTradeno(String tradeno) {
        this.tradeno = tradeno;
    }

    public void setUseNewRouter(String useNewRouter) {
        this.useNewRouter = useNewRouter;
    }

    public void setProjectIds(Map<String, Object> projectIds) {
        this.projectIds = projectIds;
    }

    public void setConfigDebug(String configDebug) {
        this.configDebug = configDebug;
    }
}
