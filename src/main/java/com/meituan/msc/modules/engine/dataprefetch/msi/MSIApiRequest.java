package com.meituan.msc.modules.engine.dataprefetch.msi;

import com.google.gson.JsonObject;

/** An MSI API call as the bridge reads it from JSON: the API's name, scope and arguments. */
public class MSIApiRequest {
    public String name;
    public String scope;
    public Object args;
    public JsonObject innerArgs;

    public static MSIApiRequest create(String name, String scope, Object args) {
        MSIApiRequest request = new MSIApiRequest();
        request.name = name;
        request.scope = scope;
        request.args = args;
        return request;
    }

    public void setInnerArgs(JsonObject innerArgs) {
        this.innerArgs = innerArgs;
    }
}
