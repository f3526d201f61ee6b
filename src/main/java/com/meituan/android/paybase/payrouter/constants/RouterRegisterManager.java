package com.meituan.android.paybase.payrouter.constants;

import androidx.annotation.Keep;

import com.meituan.android.common.weaver.impl.NetworkUtils;

import java.util.HashMap;

@Keep
public class RouterRegisterManager {


    /**
     * Public and mutable; a router missing from a map yields null from the getters.
     */
    public static HashMap<String, String> RouterDecisionMap = new HashMap<>();
    public static HashMap<String, String> RouterDecisionDataMap = new HashMap<>();

    static {
        // 初始化注册默认的 Router 及 Decsion类型
        registerRouterAndDecision("router_type_pay_result", "router_result_decision_type");
        // These data registrations also set the decision type to router_common_decision_type.
        registerRouterAndDecisionData("router_type_sign_pay", "router_decision_data_sign_pay");
        registerRouterAndDecisionData("finance_cashier", "router_decision_data_cashier");
    }

    @RouterDecisionDataConstant.DecisionDataType
    public static String getRouterDecisionData(@RouterConstants.RouterType String routerName) {
        NetworkUtils.trace("RouterRegisterManager", "getRouterDecisionData");
        return RouterDecisionDataMap.get(routerName);
    }

    /**
     * 根据传入的 router name 返回 router name 所绑定的 decision type
     *
     * @param routerName 路由 name
     * @return 路由所绑定的 decision type
     */
    @RouterDecisionConstant.DecisionType
    public static String getRouterDecisionType(@RouterConstants.RouterType String routerName) {
        NetworkUtils.trace("RouterRegisterManager", "getRouterDecisionType");
        return RouterDecisionMap.get(routerName);
    }

    /**
     * 注册 Router 与 DecisionType
     *
     * @param routerName 路由
     * @param decision   需要注册到路由的 Decision
     */
    public static void registerRouterAndDecision(@RouterConstants.RouterType String routerName, @RouterDecisionConstant.DecisionType String decision) {
        NetworkUtils.trace("RouterRegisterManager", "registerRouterAndDecision");
        RouterDecisionMap.put(routerName, decision);
    }

    /**
     * 注册 Router 与通用 DecisionType 及 Decision 数据类型
     *
     * @param routerName 路由
     * @param decision   需要注册到路由的 Decision数据类型
     */
    public static void registerRouterAndDecisionData(@RouterConstants.RouterType String routerName, @RouterDecisionDataConstant.DecisionDataType String decision) {
        NetworkUtils.trace("RouterRegisterManager", "registerRouterAndDecisionData");
        // The common decision type replaces any type registered earlier. A later
        // registerRouterAndDecision replaces it again but leaves the data entry in place.
        registerRouterAndDecision(routerName, "router_common_decision_type");
        RouterDecisionDataMap.put(routerName, decision);
    }

}
