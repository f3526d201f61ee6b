/*
 * Holds static lookup tables that tie API names to entries in a shared class-name pool, and hands
 * them out through the IMsiApiMetadata getters. apiClassNames is that pool. The rows of
 * preloadGroup, defaultApiMethods and mscApiMethods, and the entries of apiParamIndexes, refer to
 * it and to each other by array position rather than by repeating names. apiGroups ties each group
 * name to its optional preload rows and its method rows. Inserting, removing or reordering an
 * entry in any array therefore shifts every position that points into it.
 */
package com.meituan.msc.generated;

import com.meituan.msi.metadata.IMsiApiMetadata;

/**
 * Exposes the tables through the three getters below; all state is static and is built once at
 * class initialization.
 */
public class MsiApiMetadata_library implements IMsiApiMetadata {
    /**
     * Holds 58 entries addressed by position from every table below: position 0 is PreloadApi, 2
     * is MsiContext and 3 is MenuButtonApi. Positions 4 and 5 appear as the last two values of
     * every method row, so moving them would affect all rows at once.
     */
    public static final String[] apiClassNames = {
            "com.meituan.msc.modules.api.msi.preload.PreloadApi",
            "com.meituan.msc.modules.api.msi.preload.PreloadParam",
            "com.meituan.msi.bean.MsiContext",
            "com.meituan.msc.modules.api.MenuButton.MenuButtonApi",
            "msc",
            "",
            "com.meituan.msc.modules.api.network.RequestPrefetchApi",
            "com.meituan.msc.modules.api.network.FetchTokenParam",
            "com.meituan.msc.modules.api.network.FetchDataParam",
            "com.meituan.msc.modules.api.msi.tabbar.TabBarApi",
            "com.meituan.msc.modules.api.msi.tabbar.TabBarApiParam",
            "com.meituan.msc.modules.api.msi.tabbar.TabBarApi$TabBarStyle",
            "com.meituan.msc.modules.api.msi.navigation.MiniProgramApi",
            "com.meituan.msc.modules.api.msi.navigation.MiniProgramApi$NavigateMiniProgramParams",
            "com.meituan.msc.modules.api.msi.navigation.MiniProgramApi$NavigateBackParams",
            "com.meituan.msc.modules.api.msi.navigation.NavigationApi",
            "com.meituan.msc.modules.api.msi.navigation.NavigationParam",
            "com.meituan.msc.modules.api.msi.navigation.NavigateBackParam",
            "com.meituan.msc.modules.api.msi.components.CoverScrollViewApi",
            "com.meituan.msc.modules.api.msi.components.coverview.params.MSCCoverScrollParams",
            "com.meituan.msc.modules.api.msi.components.CoverImageApi",
            "com.meituan.msc.modules.api.msi.components.coverview.params.MSCCoverImageViewParams",
            "com.meituan.msc.modules.api.msi.components.CoverTextViewApi",
            "com.meituan.msc.modules.api.msi.components.coverview.params.MSCCoverTextViewParams",
            "com.meituan.msc.modules.api.msi.components.coverview.CoverViewAnimateUtil$MSCAnimatedParams",
            "com.meituan.msc.modules.api.msi.webview.WebViewComponentApi",
            "com.meituan.msc.modules.api.msi.webview.WebViewComponentParam",
            "com.meituan.msc.modules.api.msi.api.InitialCacheApi",
            "com.meituan.msc.modules.api.msi.api.InitialCacheApi$InitialCacheParams",
            "com.meituan.msc.modules.api.msi.api.UpdateManagerApi",
            "com.meituan.msc.modules.api.msi.api.BackgroundApi",
            "com.meituan.msc.modules.api.msi.api.BackgroundApi$BackgroundColorParams",
            "com.meituan.msc.modules.api.msi.api.BackgroundApi$BackgroundTextStyleParams",
            "com.meituan.msc.modules.api.msi.api.PullDownRefreshApi",
            "com.meituan.msc.modules.api.msi.api.KeyboardApi",
            "com.meituan.msc.modules.api.msi.api.ReportBizTagsApi",
            "com.meituan.msc.modules.api.msi.api.ReportBizTagsApi$ReportBizTagsParams",
            "com.meituan.msc.modules.api.msi.api.FileApi",
            "com.meituan.msc.modules.api.msi.api.NavigationBarApi",
            "com.meituan.msc.modules.api.msi.api.NavigationBarApi$NavigationBarColorParams",
            "com.meituan.msc.modules.api.msi.api.NavigationBarApi$NavigationBarTitleParams",
            "com.meituan.msc.modules.api.msi.api.AppInfoApi",
            "com.meituan.msc.modules.api.msi.api.BeforeUnloadApi",
            "com.meituan.msc.modules.api.msi.api.ShareMenuApi",
            "com.meituan.msc.modules.api.msi.api.ShareMenuApi$HideShareMenuParams",
            "com.meituan.msc.modules.api.msi.api.ShareMenuApi$ShowShareMenuParams",
            "com.meituan.msc.modules.api.msi.api.ui.PageScrollApi",
            "com.meituan.msc.modules.api.msi.api.ui.PageScrollParam",
            "com.meituan.msc.modules.api.RouteMappingModule",
            "com.meituan.msc.modules.api.RouteMappingModule$Mappings",
            "com.meituan.msc.modules.api.msi.api.AppPackageApi",
            "com.meituan.msc.modules.api.msi.api.AppPackageApi$PkgExtraParam",
            "com.meituan.msc.modules.api.msi.api.AppPackageApi$ApiPkgExtraParams",
            "com.meituan.msc.modules.api.msi.api.TransitionApi",
            "com.meituan.msc.modules.api.msi.api.TransitionApi$PageTransitionStyleParam",
            "com.meituan.msc.modules.api.msi.api.ui.LoadingViewApi",
            "com.meituan.msc.modules.api.msi.embed.MSCMsiEmbedApi",
            "com.meituan.msc.modules.api.msi.embed.MSCMsiEmbedApi$EmbedComponent"
    };

    /**
     * Each of the 30 rows lists positions in apiClassNames, and method rows select a row by its
     * position here. Row 0 is {1, 2}, meaning PreloadParam and then MsiContext. Every non-empty
     * row ends with 2, so MsiContext always comes last. Row 1 holds only 2, and row 18 holds
     * nothing.
     */
    public static final short[][] apiParamIndexes = {
            new short[]{1, 2},
            new short[]{2},
            new short[]{7, 2},
            new short[]{8, 2},
            new short[]{10, 2},
            new short[]{11, 2},
            new short[]{13, 2},
            new short[]{14, 2},
            new short[]{16, 2},
            new short[]{17, 2},
            new short[]{19, 2},
            new short[]{21, 2},
            new short[]{23, 2},
            new short[]{24, 2},
            new short[]{26, 2},
            new short[]{28, 2},
            new short[]{31, 2},
            new short[]{32, 2},
            new short[]{},
            new short[]{36, 2},
            new short[]{39, 2},
            new short[]{40, 2},
            new short[]{44, 2},
            new short[]{45, 2},
            new short[]{47, 2},
            new short[]{49, 2},
            new short[]{51, 2},
            new short[]{52, 2},
            new short[]{54, 2},
            new short[]{57, 2}
    };

    /**
     * The single row gives a name, the value 0 pointing at PreloadApi in apiClassNames, a second
     * name, and the value 0 picking apiParamIndexes row 0 (PreloadParam, MsiContext). Its last
     * value equals the fifth value of every method row.
     */
    public static final Object[][] preloadGroup = {
            {"preloadMSCBiz", 0, "preloadMSCBiz", 0, 40},
    };

    /**
     * Rows read: name, class position, third-value name, parameter-row position, then three values
     * repeated on every row. Example: showTabBar uses 9 (TabBarApi) and parameter row 1, which is
     * only MsiContext. coverScrollView uses 18 (CoverScrollViewApi) with third value
     * beforeOperation and row 10 = {19, 2}, MSCCoverScrollParams plus MsiContext, so the two names
     * need not match. onPullDownRefresh, onKeyboardHeightChange and onPageBeforeUnload use row 18,
     * the empty one.
     */
    public static final Object[][] defaultApiMethods = {
            {"getMenuButtonBoundingClientRect", 3, "getMenuButtonBoundingClientRect", 1, 40, 4, 5},
            {"setBackgroundFetchToken", 6, "setBackgroundFetchToken", 2, 40, 4, 5},
            {"getBackgroundFetchData", 6, "getBackgroundFetchData", 3, 40, 4, 5},
            {"showTabBar", 9, "showTabBar", 1, 40, 4, 5},
            {"hideTabBar", 9, "hideTabBar", 1, 40, 4, 5},
            {"setTabBarBadge", 9, "setTabBarBadge", 4, 40, 4, 5},
            {"removeTabBarBadge", 9, "removeTabBarBadge", 4, 40, 4, 5},
            {"showTabBarRedDot", 9, "showTabBarRedDot", 4, 40, 4, 5},
            {"hideTabBarRedDot", 9, "hideTabBarRedDot", 4, 40, 4, 5},
            {"setTabBarStyle", 9, "setTabBarStyle", 5, 40, 4, 5},
            {"setTabBarItem", 9, "setTabBarItem", 4, 40, 4, 5},
            {"exitMiniProgram", 12, "exitMiniProgram", 1, 40, 4, 5},
            {"navigateToMiniProgram", 12, "navigateToMiniProgram", 6, 40, 4, 5},
            {"navigateBackMiniProgram", 12, "navigateBackMiniProgram", 7, 40, 4, 5},
            {"navigateBackNative", 12, "navigateBackNative", 7, 40, 4, 5},
            {"navigateTo", 15, "navigateTo", 8, 40, 4, 5},
            {"switchTab", 15, "switchTab", 8, 40, 4, 5},
            {"reLaunch", 15, "reLaunch", 8, 40, 4, 5},
            {"redirectTo", 15, "redirectTo", 8, 40, 4, 5},
            {"navigateBack", 15, "navigateBack", 9, 40, 4, 5},
            {"coverScrollView", 18, "beforeOperation", 10, 40, 4, 5},
            {"coverImageView", 20, "beforeOperation", 11, 40, 4, 5},
            {"coverTextView", 22, "beforeOperation", 12, 40, 4, 5},
            {"animateCoverView", 22, "animateCoverView", 13, 40, 4, 5},
            {"webView", 25, "beforeOperation", 14, 40, 4, 5},
            {"onWebViewPostMessage", 25, "onWebViewPostMessage", 1, 40, 4, 5},
            {"onWebviewError", 25, "onWebviewError", 1, 40, 4, 5},
            {"onWebviewStartLoad", 25, "onWebviewStartLoad", 1, 40, 4, 5},
            {"onWebviewFinishLoad", 25, "onWebviewFinishLoad", 1, 40, 4, 5},
            {"setInitialRenderingCache", 27, "setInitialRenderingCache", 15, 40, 4, 5},
            {"applyUpdate", 29, "applyUpdate", 1, 40, 4, 5},
            {"setBackgroundColor", 30, "setBackgroundColor", 16, 40, 4, 5},
            {"setBackgroundTextStyle", 30, "setBackgroundTextStyle", 17, 40, 4, 5},
            {"startPullDownRefresh", 33, "startPullDownRefresh", 1, 40, 4, 5},
            {"stopPullDownRefresh", 33, "stopPullDownRefresh", 1, 40, 4, 5},
            {"onPullDownRefresh", 33, "onPullDownRefresh", 18, 40, 4, 5},
            {"onKeyboardHeightChange", 34, "onKeyboardHeightChange", 18, 40, 4, 5},
            {"mtAddBizTags", 35, "mtAddBizTags", 19, 40, 4, 5},
            {"mtRemoveBizTag", 35, "mtRemoveBizTag", 19, 40, 4, 5},
            {"mtClearBizTags", 35, "mtClearBizTags", 19, 40, 4, 5},
            {"mtClearAllBizTags", 35, "mtClearAllBizTags", 1, 40, 4, 5},
            {"mtGetBizTags", 35, "mtGetBizTags", 19, 40, 4, 5},
            {"mtGetAllBizTags", 35, "mtGetAllBizTags", 19, 40, 4, 5},
            {"getFileProtocol", 37, "getFileProtocol", 1, 40, 4, 5},
            {"setNavigationBarColor", 38, "setNavigationBarColor", 20, 40, 4, 5},
            {"setNavigationBarTitle", 38, "setNavigationBarTitle", 21, 40, 4, 5},
            {"showNavigationBarLoading", 38, "showNavigationBarLoading", 1, 40, 4, 5},
            {"hideNavigationBarLoading", 38, "hideNavigationBarLoading", 1, 40, 4, 5},
            {"getAccountInfoSync", 41, "getAccountInfoSync", 1, 40, 4, 5},
            {"enableBeforeUnload", 42, "enableBeforeUnload", 1, 40, 4, 5},
            {"disableBeforeUnload", 42, "disableBeforeUnload", 1, 40, 4, 5},
            {"onPageBeforeUnload", 42, "onPageBeforeUnload", 18, 40, 4, 5},
            {"hideShareMenu", 43, "hideShareMenu", 22, 40, 4, 5},
            {"showShareMenu", 43, "showShareMenu", 23, 40, 4, 5},
            {"pageScrollTo", 46, "pageScrollTo", 24, 40, 4, 5},
    };

    /**
     * Uses the same row layout as defaultApiMethods, and the first and third names can differ here
     * too. mtRemovePkgExtraParamPersist pairs with removePkgExtraParamPersist on position 50
     * (AppPackageApi), using row 26 = {51, 2}. hideKeyboard points at position 34 (KeyboardApi),
     * which the default group also uses for onKeyboardHeightChange, so one class can back rows in
     * both groups. isEmbedSupportSync uses the last row, 29 = {57, 2}.
     */
    public static final Object[][] mscApiMethods = {
            {"setRouteMapping", 48, "setRouteMapping", 25, 40, 4, 5},
            {"setRouteMappingSync", 48, "setRouteMappingSync", 25, 40, 4, 5},
            {"getRouteMapping", 48, "getRouteMapping", 1, 40, 4, 5},
            {"getRouteMappingSync", 48, "getRouteMappingSync", 1, 40, 4, 5},
            {"setRouteMappingPersist", 48, "setRouteMappingPersist", 25, 40, 4, 5},
            {"setRouteMappingPersistSync", 48, "setRouteMappingPersistSync", 25, 40, 4, 5},
            {"getRouteMappingPersist", 48, "getRouteMappingPersist", 1, 40, 4, 5},
            {"getRouteMappingPersistSync", 48, "getRouteMappingPersistSync", 1, 40, 4, 5},
            {"clearRouteMappingPersist", 48, "clearRouteMappingPersist", 1, 40, 4, 5},
            {"clearRouteMappingPersistSync", 48, "clearRouteMappingPersistSync", 1, 40, 4, 5},
            {"mtRemovePkgExtraParamPersist", 50, "removePkgExtraParamPersist", 26, 40, 4, 5},
            {"mtAddPkgExtraParamPersist", 50, "addPkgExtraParamPersist", 27, 40, 4, 5},
            {"mtClearPkgExtraParamsPersist", 50, "clearPkgExtraParamsPersist", 1, 40, 4, 5},
            {"mtGetPkgExtraParamsPersist", 50, "getPkgExtraParamsPersist", 1, 40, 4, 5},
            {"hideKeyboard", 34, "hideKeyboard", 1, 40, 4, 5},
            {"setPagePopTransitionStyle", 53, "setPagePopTransitionStyle", 28, 40, 4, 5},
            {"hideMSCLoadingView", 55, "hideMSCLoadingView", 1, 40, 4, 5},
            {"isMtWebViewReady", 56, "isMtWebViewReady", 1, 40, 4, 5},
            {"isEmbedSupportSync", 56, "isEmbedSupportSync", 29, 40, 4, 5},
    };

    /**
     * Each row holds a group name, the group's preload rows or null, and its method rows; the msc
     * row has null in the preload slot. This must stay below the tables it names, because Java
     * rejects a simple-name forward reference to a later static field in a static initializer.
     */
    public static final Object[][] apiGroups = {
            {"default", preloadGroup, defaultApiMethods},
            {"msc", null, mscApiMethods}
    };

    @Override
    public final Object[][] getApiGroups() {
        // Returns the static array itself rather than a copy, so every caller shares the same rows
        // and nested tables.
        return apiGroups;
    }

    @Override
    public final short[][] getApiIndexPairs() {
        // Despite the getter's name, rows hold two positions, one, or none (row 18); callers
        // receive apiParamIndexes as it stands.
        return apiParamIndexes;
    }

    @Override
    public final String[] getApiClassNames() {
        // This is the pool that every numeric reference from the other two getters resolves
        // against, so its order must stay in step with those tables.
        return apiClassNames;
    }
}
