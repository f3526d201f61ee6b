/*
 * Holds the MSC feature switches that arrive as a remote configuration under the key
 * msc_feature_rollback, and exposes each one as a static query. A lazily created singleton extends
 * HornConfig and hands it the Config class as the parse target. onConfigReceived parses a
 * non-empty payload, installs it with updateConfig, notifies EngineConfigNotifier and copies four
 * switches into static fields. Most getters read getConfig() on every call, so they reflect
 * whatever getCurrentConfig returns at that moment, while the four cached switches change only
 * when onConfigReceived runs. Many getters also need a release gate flag (enableChange_12_xx_200)
 * to be true before a feature flag counts, and the app-scoped getters test an app id against a set
 * or array held in Config.
 */
package com.meituan.msc.modules.engine;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.meituan.msc.common.abtest.ABTestFlags;
import com.meituan.msc.common.lib.multiplex.MultiplexManager;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.lib.interfaces.HornConfig;
import com.meituan.passport.standard.PassportUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * MSC相关开关项配置获取
 */
public final class MSCHornRollbackConfig extends HornConfig<MSCHornRollbackConfig.Config> {

    /**
     * Singleton holder, created on demand by getInstance. It is volatile so that a thread which
     * sees a non-null reference also sees a fully constructed object, which the unsynchronized
     * first check in getInstance relies on.
     */
    public static volatile MSCHornRollbackConfig instance;

    /**
     * Configuration key passed to the HornConfig superclass. It names the remote payload this
     * class receives.
     */
    private static final String ROLLBACK_HORN_KEY = "msc_feature_rollback";

    /**
     * Registers the key and the Config class with HornConfig, so payloads under that key are
     * parsed into Config instances.
     */
    public MSCHornRollbackConfig() {
        super(ROLLBACK_HORN_KEY, Config.class);
    }

    /**
     * Static copy of Config.enableFixMSCInstrumentMSCIntentJudge, refreshed only in
     * onConfigReceived. isFixMSCInstrumentMSCIntentJudgeEnabled returns this copy rather than
     * reading the live Config, so until the first non-empty payload is parsed it holds this
     * initializer value (true).
     */
    public static boolean intentJudgeFixEnabled = true;

    /**
     * Static copy of Config.enableRouteWhenStart, read by isRouteWhenStartEnabled. It starts false
     * and stays false until onConfigReceived copies a parsed value, even though a freshly built
     * Config holds true for that field.
     */
    public static boolean routeWhenStartEnabled = false;

    /**
     * Static copy of Config.routeAndABTestMapping, which getRouteAndABTestMapping returns. It
     * starts as the immutable empty map, so callers that try to add entries before a payload
     * arrives get UnsupportedOperationException.
     */
    public static Map<String, RouteAndABTestMap> routeAndABTestMapping = Collections.emptyMap();

    /**
     * Static copy of Config.enableFixMSCLauncherFusion, returned by isLauncherFusionFixEnabled. It
     * is true until a parsed payload overwrites it.
     */
    public static boolean launcherFusionFixEnabled = true;

    /**
     * Double-checked lazy creation. The first null test avoids taking the class lock once the
     * instance exists, and the second test inside the lock stops two racing threads from each
     * building an instance.
     */
    public static MSCHornRollbackConfig getInstance() {
        if (instance == null) {
            synchronized (MSCHornRollbackConfig.class) {
                // Re-checks under the lock because another thread may have created the instance
                // between the outer test and acquiring the monitor.
                if (instance == null) {
                    instance = new MSCHornRollbackConfig();
                }
            }
        }
        return instance;
    }

    /**
     * Shortcut used by almost every getter below. Each call goes through getInstance, so the first
     * query also creates the singleton.
     */
    @NonNull
    public static Config getConfig() {
        return getInstance().getCurrentConfig();
    }

    @Keep
    public static class Config {
        /**
         * This field and the ones through rollbackYouXuanPreDownloadChange have no initializer, so
         * a fresh Config reads false for the booleans and null for rollbackEfficiencyRateTest.
         */
        public boolean rollbackRouteMappingPersist;

        public boolean rollbackSetRouteMapping;

        public boolean enablePersistBuildIdCheck;

        public boolean enableNewErrorView;

        public boolean enableQuickJs;

        public boolean enableNameMatchCheck;

        public boolean isRollbackPreheatSupportWebView;

        /**
         * No initializer, so this is null until a received config supplies it.
         * isMessagePortRollbackForApp dereferences it only when isRollbackMessagePort is false and
         * both appId and this set are non-null.
         */
        public Set<String> messagePortWhiteList;

        /**
         * No initializer, so this stays null in a fresh Config.
         */
        public List<String> nativeRenderingCacheAppIdList;

        public boolean rollbackAppPrefetchFirstContainer;

        public boolean rollbackCheckMSCRuntimeLeak;

        public boolean rollbackCheckResource;

        public boolean rollbackDisableRetryAppPrefetchIfLocateFail;

        /**
         * String field with no initializer, so it is null in a fresh Config.
         */
        public String rollbackEfficiencyRateTest;

        public boolean rollbackGatherInitMsi;

        public boolean rollbackGetMetaInfoCacheError;

        public boolean rollbackHalfDialog;

        public boolean rollbackLatestAttachToContainerRuntimeLeakFix;

        public boolean rollbackMainThreadEngineFilter;

        public boolean rollbackNavigateToAppPrefetch;

        public boolean rollbackOnDestroyClearStartActivityCall;

        public boolean rollbackPHFDataPrefetchParam;

        public boolean rollbackSetRouteMappingFix;

        public boolean rollbackSinkModeEventTwoLineDispatch;

        public boolean rollbackStatisticsReporter;

        public boolean rollbackSwitchTabLifecycleFix;

        public boolean rollbackTabBarConfig;

        public boolean rollbackYouXuanPreDownloadChange;

        /**
         * Explicitly false, which matches the Java default for a boolean. The explicit value only
         * records the intended starting state.
         */
        public boolean isRollbackImportScriptSupportCombo = false;

        /**
         * One of the fields that starts true, so the feature counts as enabled in a fresh Config.
         */
        public boolean enableFoldNavigateBackClearSpecifiedPage = true;

        /**
         * Empty but mutable HashSet. isNavigateBackClearSpecifiedPageApp tests membership through
         * PassportUtils.containsInCollection.
         */
        public Set<String> enableNavigateBackClearSpecifiedPageAppList = new HashSet<>();

        /**
         * Immutable single-entry set holding the "__ALL__" token, the token that several app-list
         * checks in this class treat as matching every app.
         */
        public Set<String> startPageAdvancedWhiteList = Collections.singleton("__ALL__");

        /**
         * Mutable set of four app ids. isQuickJsBindBigCpuCoreApp consults it only when
         * enableChange_12_50_200 is true, and that flag defaults to false.
         */
        public Set<String> quickJsBindBigCpuCoreWhiteList = new HashSet<>(Arrays.asList("003f9bc374244937", "c6a907994dc040d9", "0e357b867b1d4d75", "79d292ae8206414e"));

        /**
         * Mutable set of twelve app ids checked by isEvaluateJavascriptWithFilePathApp, which
         * treats a null set as no match.
         */
        public Set<String> appIdsOfBasePackageEvaluateJavascriptWithFilePath = new HashSet<>(Arrays.asList(
            "73a62054aadc4526",
            "bike_mmp",
            "3624e0d16e0f4c8a",
            "cdfd5e3f523f4b86",
            "75008250b3d340b2",
            "b75b8f2e8db84d05",
            "d1a4603ff20e40a7",
            "bfceace2a83e4328",
            "61cbdaae3b504b9b",
            "be7dcad4cf774fed",
            "gh_84b9766b95bc",
            "gh_2f6dc0344214"
            )
        );

        /**
         * Starts true and is returned as is by isRollbackBackgroundColor.
         */
        public boolean isRollbackBackgroundColor = true;

        /**
         * Starts true. While true, isMessagePortRollbackForApp returns true for every app id
         * without looking at messagePortWhiteList.
         */
        public boolean isRollbackMessagePort = true;

        /**
         * Fractional default returned unchanged by getExeSubmitUploadRate.
         */
        public double exeSubmitUploadRate = 0.05;

        /**
         * Instance field initializers run in textual order, so this array has to be declared above
         * appIdsFixWebViewHalfPagePullCloseException, whose initializer reads it. Moving it below
         * would hand Arrays.asList a null array and throw during construction.
         */
        private final String[] APP_IDS_FIX_WEBVIEW_HALF_PAGE_PULL_CLOSE_EXCEPTION = {"gh_2f6dc0344214"};

        /**
         * Built from the array above. isHalfPagePullCloseExceptionApp matches either a listed id
         * or the "__ALL__" token.
         */
        public Set<String> appIdsFixWebViewHalfPagePullCloseException =
                new HashSet<>(Arrays.asList(APP_IDS_FIX_WEBVIEW_HALF_PAGE_PULL_CLOSE_EXCEPTION));

        /**
         * Must come before appIdsRemovePageDestroyHideKeyboard for the same reason: instance
         * initializers run top to bottom. The trailing comma inside the braces is legal and adds
         * no element, so the array holds two ids.
         */
        private final String[] APP_IDS_REMOVE_HIDE_KEYBOARD = {
                "5d07631731cd49a9",
                "927b936e6cc94d87",
        };
        /**
         * isRemovePageDestroyHideKeyboardApp calls contains on this set directly, with no null
         * test of its own.
         */
        public Set<String> appIdsRemovePageDestroyHideKeyboard =
                new HashSet<>(Arrays.asList(APP_IDS_REMOVE_HIDE_KEYBOARD));

        /**
         * Immutable single-entry set. isOnKeyBoardHeightChangeFixApp checks it for null before
         * calling contains.
         */
        public Set<String> appIdsOnKeyBoardHeightChangeFix = Collections.singleton("b0a6ea51ea2d4901");

        /**
         * Eight app ids. isNavigateToMMPWhiteListed tests plain membership, with no "__ALL__"
         * wildcard.
         */
        public Set<String> mscNavigateToMMPWhiteList = new HashSet<>(Arrays.asList(
            "mmp_87dffc23944d",
            "7fda774d6980468c",
            "gh_84b9766b95bc",
            "86464ace2bce4d6c",
            "a8720b841a3d4b1d",
            "mmp_ffd0ee8b449c",
            "0493c7b31c6f45ce",
            "bafee49867764599"
        ));

        /**
         * One id. isAdjustPositionDelayApp also honours the "__ALL__" token in this set.
         */
        public Set<String> adjustPositionDelayWhiteList = new HashSet<>(Arrays.asList(
            "gh_84b9766b95bc"
        ));

        /**
         * Immutable single-entry set checked by isPrePageStartOptimizeApp through
         * PassportUtils.containsInCollection.
         */
        public Set<String> prePageStartOptimizeWhiteList = Collections.singleton("gh_84b9766b95bc");

        /**
         * Immutable single-entry set checked by isOnAppRouteOptimizeApp in the same way.
         */
        public Set<String> onAppRouteOptimizeWhiteList = Collections.singleton("gh_84b9766b95bc");

        /**
         * Returned unchanged by getPageInAdvancedTime. It starts at 0.
         */
        public int pageInAdvancedTime = 0;

        public boolean enableVerifyRendererValidAtFindRenderer = true;

        public boolean enableJSErrorReportStrategy = false;

        /**
         * Array of three app ids. No getter in this class reads it.
         */
        public String[] usingRenderCacheAppIds = {
            "gh_84b9766b95bc",
            "33976e84dd654a2d",
            "73a62054aadc4526"
        };

        /**
         * 30 * 1024 * 1024 is computed in int arithmetic as 31,457,280, well below
         * Integer.MAX_VALUE, and then widened to long. A much larger literal product would need an
         * L suffix to avoid int overflow.
         */
        public long renderCacheStorageLimit = 30 * 1024 * 1024; // 30MB

        public boolean enableKeepAliveIsPageLaunchedFix = true;

        public boolean fixNavigateToMiniProgramWhenMMPOffline = true;

        public boolean enableXiaomiFullScreenDeviceWithNavigationBar = true;

        public boolean enableFFPReporterAppendRouteTimeFix = true;

        /**
         * isOnAppEnterForegroundPathApp matches either this id or "__ALL__", and returns false if
         * the set is null.
         */
        public Set<String> enableOnAppEnterForegroundPathAppList = Collections.singleton("gh_84b9766b95bc");

        public boolean enablePreCreateWidgetFFPFix = true;

        public boolean enableFixMMPToMSCIntercept = true;

        public boolean enableIMGetAbsolutePath = true;

        public boolean enablePageContainerLifecycleIntercept = true;

        public boolean enablePreloadJSE = true;

        public boolean enablePageStartSequenceFix = true;

        /**
         * isHideLoadingIconAndAnimationApp applies the same null test and "__ALL__" check to this
         * set.
         */
        public Set<String> enableHideLoadingIconAndAnimationAppList =
            Collections.singleton("713f523c12284f3a");

        /**
         * An array rather than a set. isCloseWebViewAccessibilityServiceApp hands it to
         * PassportUtils.containsOrWildcard.
         */
        public String[] enableCloseWebViewAccessibilityServiceAppList =
                {"gh_2f6dc0344214"};

        public boolean enableFixSubPkgPagePreload = true;

        public boolean enableOnPageStart = true;

        // 限定 msc 相关指标上报进行采样的指标类型白名单
        public Set<String> samplingIndicatorsWhiteList = new HashSet<>(Arrays.asList(
                "msc.exe.pool.error.rate",
                "msc.package.load.success.rate",
                "msc.package.load.duration",
                "msc.package.inject.success.rate",
                "msc.page.loading.view.duration"
        ));

        public boolean enableMsiMapListener = true;

        public boolean enableAddLoadPackageDetails = true;

        public boolean enableFixWhiteScreenCheckStrategy = true;

        public Set<String> fixWidgetLifeCycleManualInvokeWhiteList =
            Collections.singleton("bfceace2a83e4328");

        /**
         * Holds only "__ALL__". isRemoveUnusedJSCodeApp passes it to
         * PassportUtils.containsInCollection and makes no wildcard test of its own.
         */
        public Set<String> enableRemoveUnusedJSCodeWhiteList = Collections.singleton("__ALL__");

        public boolean enableFixWidgetWhiteBackground = true;

        public boolean enablePreDownloadConfigPkg = true;

        public Set<String> enableFixOnResumeFocusAppList = Collections.singleton("7122f6e193de47c1");

        /**
         * Immutable empty set, so isLoadBasicPackagesByMergeApp starts out matching no literal app
         * id.
         */
        public Set<String> enableLoadBasicPackagesByMergeAppList = Collections.emptySet();

        public boolean enableAppSharedCountLimitNew = true;

        public boolean enablePreSendOnPageStartV2 = true;

        public boolean enableNewStagesDimension = true;

        public boolean enablePkgExtraParam = true;

        public boolean enableUsedVersionRecord = true;

        public boolean enableQuickJsAarVersion = false;

        public boolean isRollbackPreInitReadyCheck = false;

        public boolean enableEngineLimitCheck = true;

        public boolean isRollbackPagePreloadLog = false;

        public boolean disableRollbackMetaFetch = false;

        public boolean isRollbackS3SuccessLog = false;

        public boolean disableAppPrefetchWhenKeepAlive = true;

        public boolean enableOutLinkParamsReport = true;

        public boolean enableReportAPIPerformanceStatisticData = true;

        public boolean enableSendFFPEndToMSI = true;

        public boolean enableSplitChunks = true;

        public boolean enableWebViewMainThread = true;

        public boolean enableLocalAppStackPriorityNew = true;

        public boolean enableControlPrefetchInSpecialScene = true;

        public boolean enableJsRuntimeInfoProvider = true;

        public boolean enableReportAPIDataFix = true;

        public boolean enableReportAPIDataToFFP = false;

        public boolean enableReportFirstABTest = true;

        public boolean enableFixWebViewRenderNodeAlpha = true;

        public boolean enableWidgetNPEFix = true;

        public boolean enableTooLargeDataFix = true;

        public boolean enablePageRouteListener = true;

        public boolean enableUsePresetBasePackage = true;

        public boolean enablePhasedDurationCalculate = true;

        public boolean enableCallbackWithFfpTraceId = true;

        public boolean isRollbackDynamicJsThreadPriority = false;

        public boolean enableDynamicJsThreadPriority = true;

        /**
         * Integer tuning value. No getter in this class exposes it, so readers use the Config
         * field directly.
         */
        public int jsThreadPriorityBoost = 10;

        /**
         * Integer tuning value with no getter in this class. Readers take it from the Config
         * field.
         */
        public int jsThreadPriorityTimeout = 3000;

        public boolean fixHalfPageFinishingState = true;

        public boolean fixRendererMemoryLeak = true;

        public boolean enableURLMinBuildId = false;

        public boolean enableFixOnResourcePreload = false;

        public boolean enableRFTagsAmend = true;

        public boolean enableCollectAPIData = false;

        public boolean enableHistoryVersionReport = false;

        public boolean enableFixDioFileNPE = true;

        public boolean enableJSEngineReport = false;

        public boolean removeAllRenderCacheFiles = true;

        public boolean enableErrMsgSimplify = true;

        public boolean enableLogicHornBaseInfoAndRouteMappingSpPreload = true;

        public boolean enableFixLaunchTaskCovered = true;

        public boolean enableOptDynamicPrefetch = true;

        public boolean enableBundlePreloadTaskDepOptimize = true;

        public boolean enableFFPReportMainPath = true;

        public boolean enableFFPPhaseDataAnalyze = true;

        public boolean enableOptimizeTaskManagerWaitTask = true;

        public boolean enableUnifiedPreloadHitRateReport = true;

        public boolean enableLoadingViewNewStyle2 = true;

        /**
         * isUserLoadingNewStyleApp needs both this membership and enableLoadingViewNewStyle2 to be
         * true.
         */
        public Set<String> enableUserLoadingNewStyleAppList = Collections.singleton("gh_2f6dc0344214");

        public boolean enableSplitChunksDeepPreloadOptimize = true;

        public boolean enableAdvanceLoadHtmlOnMerge = true;

        public boolean enableTransparentContainerFusion = true;

        public boolean enableTransparentContainerFullPage = true;

        public boolean enableReportBasePreloadUsed = true;

        /**
         * Map from a key to a set of strings. It starts as the immutable empty map and has no
         * getter in this class.
         */
        public Map<String, Set<String>> renderABStrategyWhiteList = Collections.emptyMap();

        public boolean enableStartPageOptimizeWhenPreTasksFinish = true;

        public boolean enableRouteIdBindLaunchInfoV2 = true;

        public boolean enableReportMetricsWithDelay = true;

        /**
         * Source of the static intentJudgeFixEnabled cache. Changing it in a payload affects
         * isFixMSCInstrumentMSCIntentJudgeEnabled only after onConfigReceived copies it.
         */
        public boolean enableFixMSCInstrumentMSCIntentJudge = true;

        public boolean enableBizPreloadNotUseBaseRuntime = true;

        /**
         * Apps listed here are excluded in isBizPreloadNotUseBaseRuntimeEnabled even when
         * enableBizPreloadNotUseBaseRuntime is true.
         */
        public Set<String> enableBizPreloadNotUseBaseDisableList = Collections.singleton("7122f6e193de47c1");

        /**
         * Source of the static routeWhenStartEnabled cache. isRouteWhenStartEnabled does not read
         * this field directly.
         */
        public boolean enableRouteWhenStart = true;

        /**
         * Source of the static routeAndABTestMapping. onConfigReceived copies the reference, so
         * the static and this field point at the same map object.
         */
        public Map<String, RouteAndABTestMap> routeAndABTestMapping = Collections.emptyMap();

        public boolean enableCancelPreCreateWebViewByParam = true;

        public boolean enableSwitchInjectTaskToSubThread = true;

        public boolean enablePreCreateJSEngine = true;

        public boolean enableBasePreloadWithoutControl = true;

        public boolean enableSwitchToPreloadFramework = true;

        public boolean enableSwitchToPreloadFramework2 = true;

        public boolean enableMSCLifecycleOpt = true;

        public boolean quickJsFixProductType = true;

        public boolean enableFixPauseBeforeAllTaskFinish = true;

        public boolean enableLoadingTimeoutReport = true;

        /** Whether the loading and error views are left out of the feedback-block check. */
        public boolean enableFeedbackFilter;

        /** Whether tab pages get the loading timeout and its error tips too. */
        public boolean enableTabTimeoutTips;

        /** Whether the APIs fail with MSC's own error codes (8000xxxxx) rather than MSI's. */
        public boolean useMscErrorCode;

        /** Whether title bars show their title in normal weight rather than bold. */
        public boolean enableNormalTitleWeight;

        /** Whether a web-view component redraws its outline when its size, visibility or focus changes. */
        public boolean enableRefreshOutline;

        public boolean enablePrefetchSupportPathNewUrl = true;

        public boolean enableALLJsThreadPriorityAdjust = true;
        /** Whether a route that prefetches a path already prefetched for it starts no second prefetch. */
        public boolean enablePrefetchRouteDedup = false;

        public boolean enableReportAndOptForOffline = true;

        public boolean enableCdcCardReportBySelf = true;

        public boolean enableHalfPageNewStyleGuide = true;

        public boolean disableSwipeBackWithHandWhenTabAndHalfPage = true;

        public boolean fixSwipeBackAnimation = true;

        public boolean fixInstrumentationPrefetchDisorder = true;

        /**
         * Source of the static launcherFusionFixEnabled cache, copied in onConfigReceived.
         */
        public boolean enableFixMSCLauncherFusion = true;

        public boolean enableControlCreateCodeCacheAtPreDownload = true;

        public boolean enableLoganOpt2 = true;
        /** Turns off the renderer type check before a page's early onPageStart. */
        public boolean rollbackCheckRendererType;
        /** Turns off the preload url a page preload may name: the page's own path is preloaded. */
        public boolean rollbackPreloadUrl;

        public boolean enableFixFileAccessSecurity2 = true;

        public boolean enableReportPreloadApiUsed = true;

        public boolean isEnableTransparentActivityNPEFix = true;

        public boolean enableMMPRouteReport = true;

        public boolean enableWhiteScreenAddMark = true;

        public boolean enableWebViewDetachEvent = true;

        public boolean enableFixSendOnPageStartInNativeRender = true;

        public boolean enableFrameworkHornDeviceLevel = true;

        public boolean enableExternalAppMultiPageContainer = true;

        /**
         * Release gate read by isChange1249Enabled. Because it starts false, every getter that
         * ANDs it in returns false in a fresh Config, whatever its own feature flag says.
         */
        public boolean enableChange_12_49_200 = false;

        /**
         * Gate read directly in isQuickJsBindBigCpuCoreApp. It starts false.
         */
        public boolean enableChange_12_50_200 = false;

        public boolean enableChange_12_51_200 = false;

        /**
         * Gate for isChange1252Enabled, which guards several WebView and toast features.
         */
        public boolean enableChange_12_52_200 = false;

        /**
         * Gate for isChange1253Enabled. For example, isTabBarBadgeTextOptEnabled is false with
         * defaults, because false && true is false.
         */
        public boolean enableChange_12_53_200 = false;

        public boolean enableChange_12_54_200 = false;

        public boolean enableChange_12_55_200 = false;

        /**
         * Gate read directly in isLoganOpt3Enabled and isFixJSErrorReportCrashEnabled, so both are
         * false until a payload sets it.
         */
        public boolean enableChange_12_56_200 = false;

        /**
         * The only enableChange_12_xx_200 gate that starts true, so getters built on
         * isChange1257Enabled, such as isInjectAppLangInfoEnabled, follow their own feature flag
         * in a fresh Config.
         */
        public boolean enableChange_12_57_200 = true;

        public boolean enableChange_12_58_200 = false;

        public boolean enableLoganOpt3 = true;

        public boolean enableImportScriptSuccessLog = false;

        public boolean enableFixMSCTransparentActivityOrientationCrashV2 = true;

        public boolean enableMscOfflineEvent = true;

        public boolean enableFixFileModuleNPE = true;

        public boolean enableScreenAdaptation = true;

        public boolean enableLoadingScreenAdaptation = true;

        public boolean enablePrefetchLocateOptimize = true;

        public boolean enableAddRCStatusToWhiteScreenCheck = true;

        public boolean enableMSCLaunchUriReport = true;

        public boolean enableWebViewReceiveFFPParams = true;

        public Set<String> fullScreenVideoRequestFocusWhiteList =
                new HashSet<>(Arrays.asList("gh_2f6dc0344214"));

        public boolean enableNativeErrorPage  = true;

        public Set<String> renderCacheStartPageOptBlackList = Collections.emptySet();

        public Set<String> renderCacheStartPageOptWhiteList = Collections.emptySet();

        public Set<String> enableWebviewKeepingRenderingWhenPause = Collections.emptySet();

        public boolean enableToastPositionAdjust = true;

        public boolean enableWebviewBackgroundSetting = true;

        public boolean enableOpenAnimationUpAndDown = true;

        public boolean enableExternalAppDomainsLimit = true;

        public boolean enableCorrectWidgetSizeInRenderCache = true;

        public boolean enableViewLayerCommunicationOpt = true;

        public boolean enableSwitchTabFastPath = true;

        public boolean enableTabBarBadgeTextOpt = true;

        public boolean enableFixDDResourceClearNPE = true;

        public boolean enableTouchdownPreload = true;

        public boolean enableMetaFetchRulerParamLimitFix = true;

        public boolean enableWebViewRendererRecycleListenerFix = true;

        public boolean enableFixJSErrorReportCrash = true;

        public boolean enableRequestPrefetchDuplicateRaceFix = true;

        public boolean enableMSCJavaMemoryOpt = true;

        public boolean enableReportExternalAppLXPV = true;

        public boolean enableUrlConfigHalfPage = true;

        public boolean enableNewWebViewSnapshot = true;

        public Set<String> enableNewWebViewSnapshotAppList = Collections.emptySet();

        public boolean enableSnapshotFixOpt = true;

        public boolean enableInjectAppLangInfo = true;

        public boolean enableFixScreenHeightInconsistency = true;

        public boolean enableLoadingNewStyleForWidget = true;

        public boolean enableWidgetCrashReportFieldOpt = true;

        public boolean enableLoganMemOpt = true;

        public boolean foldableWhitespaceEnabled = false;

        public boolean enableFixWindowSizeOnFirstLayout = true;

        public boolean enableCoverViewLog = true;

        public boolean enableWindowSizeChangedWithPageId = true;

        public boolean enableCapsuleButton = true;

        /**
         * Gate read directly by isLaunchAppTransparentContainerEnabled and isCapsuleButtonEnabled.
         * Both return false while this is false.
         */
        public boolean enableChange_12_60_200 = false;

        public boolean enableLaunchAppTransparentContainer = true;

        /**
         * Gate for isChange1261Enabled. onConfigReceived also consults it after installing a new
         * payload.
         */
        public boolean enableChange_12_61_200 = false;

        public boolean enableFixRenderRateOnLeave = true;

        public boolean enableWebViewCacheRenderProcessGoneFix = true;

        /**
         * This field and those through enableWebViewSnapshot have no initializer, so they read
         * false in a fresh Config. Each is exposed by a getter of the same stem.
         */
        public boolean hornFlagA;

        public boolean enableSplitChunkOpt;

        public boolean enableViewCommunicationOpt;

        public boolean rollbackFlagM;

        public boolean rollbackFlagN;

        public boolean rollbackFlagO;

        public boolean rollbackFlagP;

        public boolean enableControlCodeCacheCreate;

        public boolean enableDataPrefetchLocationOptimize;

        public boolean enableKeyABTest;

        public boolean enableLaunchTaskInCurThreadOptimize;

        public boolean enableSwitchInjectPkgToSubThread;

        public boolean enablePhasedWarmUp;

        public boolean enableBusinessPreloadMigration;

        public boolean enableWebViewSnapshot;

        /**
         * Immutable empty set checked by isSnapshotCaptureModeApp.
         */
        public Set<String> snapshotCaptureModeAppList = Collections.emptySet();

        public boolean enableErrorViewImage;

        /**
         * These last four switches start true and are returned unchanged by their getters.
         */
        public boolean enableRecycledBitmapCheck = true;

        public boolean enableBlankCheck = true;

        public boolean enableRecheckUri = true;

        public boolean skipRedirectedIntent = true;
    }

    /**
     * Supplies the query parameters used when requesting this configuration. It prefers
     * MSCEnvHelper's render query for the current context.
     */
    @Override
    public final Map<String, Object> getHornQuery() {
        // Any exception thrown while getting the context or building the render query is
        // swallowed, so the request still goes out with the superclass query.
        try {
            final Context context = MSCEnvHelper.getContext();
            if (context != null) {
                return MSCEnvHelper.getMSCRenderHornQuery(context);
            }
        } catch (Exception e) {
        }
        // Reached when there is no context or the render query threw.
        return super.getHornQuery();
    }

    /**
     * Entry point for a freshly delivered payload. The order is: parse, install through
     * updateConfig, notify listeners, then refresh the static caches, so listeners run before the
     * four static fields change.
     */
    @Override
    public final void onConfigReceived(String rawConfig) {
        // A null or empty string returns at once, leaving the installed Config and the static
        // caches as they were.
        if (TextUtils.isEmpty(rawConfig)) {
            return;
        }
        // Turns the raw string into a Config using the class registered in the constructor.
        Config config = parseConfig(rawConfig);
        updateConfig(config);
        // Fires after updateConfig, so listeners that call getConfig see the newly installed
        // values.
        EngineConfigNotifier.onRollbackConfigChanged();
        MultiplexManager.getInstance();
        if (isChange1261Enabled()) {
            boolean enableWebViewCacheRenderProcessGoneFix = getConfig().enableWebViewCacheRenderProcessGoneFix;
        }
        // 同步需要在静态字段中缓存的开关
        if (config != null) {
            // Copies the four switches that are served from static fields, which lets their
            // getters skip the getInstance and getCurrentConfig lookup. Omitting a line here would
            // leave that getter on its old value for good.
            intentJudgeFixEnabled = config.enableFixMSCInstrumentMSCIntentJudge;
            routeWhenStartEnabled = config.enableRouteWhenStart;
            routeAndABTestMapping = config.routeAndABTestMapping;
            launcherFusionFixEnabled = config.enableFixMSCLauncherFusion;
        }
    }

    /**
     * Release-gate accessor. Getters such as isMscOfflineEventEnabled AND it with their own flag,
     * and Java's && skips reading the second flag when the gate is false.
     */
    public static boolean isChange1249Enabled() {
        return getConfig().enableChange_12_49_200;
    }

    public static boolean isChange1251Enabled() {
        return getConfig().enableChange_12_51_200;
    }

    public static boolean isChange1252Enabled() {
        return getConfig().enableChange_12_52_200;
    }

    public static boolean isChange1253Enabled() {
        return getConfig().enableChange_12_53_200;
    }

    /**
     * Gate that starts true, unlike the other gate accessors shown here.
     */
    public static boolean isChange1257Enabled() {
        return getConfig().enableChange_12_57_200;
    }

    public static boolean isChange1258Enabled() {
        return getConfig().enableChange_12_58_200;
    }

    public static boolean isChange1261Enabled() {
        return getConfig().enableChange_12_61_200;
    }

    /**
     * Returns the global message-port switch without looking at any app.
     */
    public static boolean isRollbackMessagePort() {
        return getInstance().getCurrentConfig().isRollbackMessagePort;
    }

    /**
     * Evaluates left to right and stops at the first true. With defaults, isRollbackMessagePort is
     * true, so the result is true for any appId. If it is false and the whitelist holds {"x"},
     * then appId "x" gives false and "y" gives true.
     */
    public static boolean isMessagePortRollbackForApp(String appId) {
        return getInstance().getCurrentConfig().isRollbackMessagePort || appId == null
                || getInstance().getCurrentConfig().messagePortWhiteList == null
                || !getInstance().getCurrentConfig().messagePortWhiteList.contains(appId);
    }

    /**
     * Returns the live set reference from the current Config, which may be null.
     */
    public static Set<String> getMessagePortWhiteList() {
        return getInstance().getCurrentConfig().messagePortWhiteList;
    }

    public static boolean isRollbackBackgroundColor() {
        return getInstance().getCurrentConfig().isRollbackBackgroundColor;
    }

    public static boolean isRollbackDisableRetryAppPrefetchIfLocateFail() {
        return getConfig().rollbackDisableRetryAppPrefetchIfLocateFail;
    }

    public static boolean isRollbackTabBarConfig() {
        return getConfig().rollbackTabBarConfig;
    }

    public static boolean isRollbackCheckResource() {
        return getConfig().rollbackCheckResource;
    }

    public static boolean isRollbackCheckMSCRuntimeLeak() {
        return getConfig().rollbackCheckMSCRuntimeLeak;
    }

    public static boolean isRollbackLatestAttachToContainerRuntimeLeakFix() {
        return getConfig().rollbackLatestAttachToContainerRuntimeLeakFix;
    }

    public static boolean isRollbackSwitchTabLifecycleFix() {
        return getConfig().rollbackSwitchTabLifecycleFix;
    }

    public static boolean isRollbackOnDestroyClearStartActivityCall() {
        return getConfig().rollbackOnDestroyClearStartActivityCall;
    }

    public static boolean isRollbackSetRouteMappingFix() {
        return getConfig().rollbackSetRouteMappingFix;
    }

    public static boolean isRollbackSinkModeEventTwoLineDispatch() {
        return getConfig().rollbackSinkModeEventTwoLineDispatch;
    }

    public static boolean isRollbackNavigateToAppPrefetch() {
        return getConfig().rollbackNavigateToAppPrefetch;
    }

    public static boolean isFixNavigateToMiniProgramWhenMMPOfflineEnabled() {
        return getConfig().fixNavigateToMiniProgramWhenMMPOffline;
    }

    public static boolean isRollbackAppPrefetchFirstContainer() {
        return getConfig().rollbackAppPrefetchFirstContainer;
    }

    /**
     * A null set returns false. Otherwise the result is plain contains on the appId, with no
     * "__ALL__" handling.
     */
    public static boolean isEvaluateJavascriptWithFilePathApp(String appId) {
        final Set<String> appIdsOfBasePackageEvaluateJavascriptWithFilePath = MSCHornRollbackConfig.getInstance().
                getCurrentConfig().appIdsOfBasePackageEvaluateJavascriptWithFilePath;
        return appIdsOfBasePackageEvaluateJavascriptWithFilePath != null
                && appIdsOfBasePackageEvaluateJavascriptWithFilePath.contains(appId);
    }

    /**
     * Needs both gate 12_53 and the V2 fix flag, so it is false with defaults.
     */
    public static boolean isFixMSCTransparentActivityOrientationCrashEnabled() {
        return isChange1253Enabled() && getConfig().enableFixMSCTransparentActivityOrientationCrashV2;
    }

    /**
     * A null appId or null set gives false. Otherwise the app matches if it is listed or if the
     * set contains "__ALL__".
     */
    public static boolean isHalfPagePullCloseExceptionApp(String appId) {
        final Set<String> appIdsFixWebViewHalfPagePullCloseException =
                getConfig().appIdsFixWebViewHalfPagePullCloseException;
        return appId != null && appIdsFixWebViewHalfPagePullCloseException != null
                && (appIdsFixWebViewHalfPagePullCloseException.contains(appId)
                || appIdsFixWebViewHalfPagePullCloseException.contains("__ALL__"));
    }

    /**
     * Plain membership test on the current set.
     */
    public static boolean isRemovePageDestroyHideKeyboardApp(String appId) {
        return MSCHornRollbackConfig.getInstance().getCurrentConfig().appIdsRemovePageDestroyHideKeyboard.contains(appId);
    }

    /**
     * Reads getConfig() twice. Both reads go to the current Config, and the null test guards the
     * contains call.
     */
    public static boolean isOnKeyBoardHeightChangeFixApp(final String appId) {
        return getConfig().appIdsOnKeyBoardHeightChangeFix != null && getConfig().appIdsOnKeyBoardHeightChangeFix.contains(appId);
    }

    /**
     * Inverted rollback flag: rollbackCheckRendererType starts false, so this returns true until a
     * payload sets the rollback.
     */
    public static boolean isCheckRendererTypeEnabled() {
        return !getConfig().rollbackCheckRendererType;
    }

    /**
     * Inverted in the same way: true unless rollbackPreloadUrl is set.
     */
    public static boolean isPreloadUrlEnabled() {
        return !getConfig().rollbackPreloadUrl;
    }

    public static boolean isLoganOpt2Enabled() {
        return getConfig().enableLoganOpt2;
    }

    /**
     * Default gate 12_56 is false, so this returns false even though enableLoganOpt3 starts true.
     */
    public static boolean isLoganOpt3Enabled() {
        return getConfig().enableChange_12_56_200 && getConfig().enableLoganOpt3;
    }

    public static boolean isLoganMemOptEnabled() {
        return getConfig().enableLoganMemOpt;
    }

    public static boolean isColdStartUpV1Enabled() {
        return getConfig().enablePreDownloadConfigPkg;
    }

    public static boolean isNavigateBackClearSpecifiedPageApp(String appId) {
        // Membership check delegated to PassportUtils.containsInCollection. The list starts empty.
        return PassportUtils.containsInCollection(getConfig().enableNavigateBackClearSpecifiedPageAppList, appId);
    }

    /**
     * Served from the static cache, not the live Config.
     */
    public static boolean isLauncherFusionFixEnabled() {
        return launcherFusionFixEnabled;
    }

    /**
     * Mixes two lookups: the gate comes from getConfig() and the set from a separately fetched
     * current Config. Both go through getCurrentConfig.
     */
    public static boolean isQuickJsBindBigCpuCoreApp(String appId) {
        final Config rollbackConfig = MSCHornRollbackConfig.getInstance().getCurrentConfig();
        return getConfig().enableChange_12_50_200 && PassportUtils.containsInCollection(rollbackConfig.quickJsBindBigCpuCoreWhiteList, appId);
    }

    /**
     * Gate 12_51 first, then membership in fullScreenVideoRequestFocusWhiteList.
     */
    public static boolean isFullScreenVideoRequestFocusApp(String appId) {
        final Config rollbackConfig = MSCHornRollbackConfig.getInstance().getCurrentConfig();
        return isChange1251Enabled() && PassportUtils.containsInCollection(rollbackConfig.fullScreenVideoRequestFocusWhiteList, appId);
    }

    /**
     * Gate 12_52 first. The set starts empty, so the result is false even once the gate is on,
     * until a payload lists apps.
     */
    public static boolean isWebviewKeepingRenderingWhenPauseApp(String appId) {
        final Config rollbackConfig = MSCHornRollbackConfig.getInstance().getCurrentConfig();
        return isChange1252Enabled() && PassportUtils.containsInCollection(rollbackConfig.enableWebviewKeepingRenderingWhenPause, appId);
    }

    /**
     * Both gate 12_56 and enableFixJSErrorReportCrash must be true. With defaults, false && true
     * gives false.
     */
    public static boolean isFixJSErrorReportCrashEnabled() {
        return getConfig().enableChange_12_56_200 && getConfig().enableFixJSErrorReportCrash;
    }

    /**
     * Gated by 12_55, which starts false.
     */
    public static boolean isWebViewRendererRecycleListenerFixEnabled() {
        return getConfig().enableChange_12_55_200 && getConfig().enableWebViewRendererRecycleListenerFix;
    }

    public static boolean isRemoveUnusedJSCodeApp(String appId) {
        return PassportUtils.containsInCollection(MSCHornRollbackConfig.getInstance().getCurrentConfig().enableRemoveUnusedJSCodeWhiteList, appId);
    }

    public static boolean isOnAppRouteOptimizeApp(String appId) {
        return PassportUtils.containsInCollection(MSCHornRollbackConfig.getInstance().getCurrentConfig().onAppRouteOptimizeWhiteList, appId);
    }

    public static boolean isPrePageStartOptimizeApp(String appId) {
        return PassportUtils.containsInCollection(MSCHornRollbackConfig.getInstance().getCurrentConfig().prePageStartOptimizeWhiteList, appId);
    }

    public static boolean isQuickJsFixProductTypeEnabled() {
        return getConfig().quickJsFixProductType;
    }

    public static boolean isMetaFetchRulerParamLimitFixEnabled() {
        return getConfig().enableChange_12_55_200 && getConfig().enableMetaFetchRulerParamLimitFix;
    }

    /**
     * Delegates to ABTestFlags rather than to this class's Config.
     */
    public static boolean isCommonAbTestFlagK() {
        return ABTestFlags.isLaunchPausePreloadB();
    }

    /**
     * A null set gives false. Otherwise plain membership, with no wildcard.
     */
    public static boolean isNavigateToMMPWhiteListed(String appId) {
        final Set<String> mscNavigateToMMPWhiteList = getConfig().mscNavigateToMMPWhiteList;
        return mscNavigateToMMPWhiteList != null && mscNavigateToMMPWhiteList.contains(appId);
    }

    // 列表包含 "__ALL__" 时对所有应用生效
    public static boolean isAdjustPositionDelayApp(String appId) {
        // Reads the set once into a local, so both checks below test the same instance.
        final Set<String> adjustPositionDelayWhiteList = getConfig().adjustPositionDelayWhiteList;
        if (adjustPositionDelayWhiteList == null) {
            return false;
        }
        if (adjustPositionDelayWhiteList.contains("__ALL__")) {
            return true;
        }
        return adjustPositionDelayWhiteList.contains(appId);
    }

    /**
     * Returns true for any appId, including null, when the set contains "__ALL__".
     */
    public static boolean isOnAppEnterForegroundPathApp(String appId) {
        final Set<String> enableOnAppEnterForegroundPathAppList = getConfig().enableOnAppEnterForegroundPathAppList;
        return enableOnAppEnterForegroundPathAppList != null
                && (enableOnAppEnterForegroundPathAppList.contains("__ALL__")
                || enableOnAppEnterForegroundPathAppList.contains(appId));
    }

    /**
     * Same shape as isOnAppEnterForegroundPathApp, applied to the hide-loading list.
     */
    public static boolean isHideLoadingIconAndAnimationApp(String appId) {
        final Set<String> enableHideLoadingIconAndAnimationAppList = getConfig().enableHideLoadingIconAndAnimationAppList;
        return enableHideLoadingIconAndAnimationAppList != null
                && (enableHideLoadingIconAndAnimationAppList.contains("__ALL__")
                || enableHideLoadingIconAndAnimationAppList.contains(appId));
    }

    /**
     * Passes the array form of the list to PassportUtils.containsOrWildcard.
     */
    public static boolean isCloseWebViewAccessibilityServiceApp(String appId) {
        return PassportUtils.containsOrWildcard(getConfig().enableCloseWebViewAccessibilityServiceAppList, appId);
    }

    /**
     * An app in the disable list gets false even when the global switch is on. With defaults, the
     * one listed id gives false and any other id gives true.
     */
    public static boolean isBizPreloadNotUseBaseRuntimeEnabled(String appId) {
        final boolean disabledApp = PassportUtils.containsInCollection(getConfig().enableBizPreloadNotUseBaseDisableList, appId);
        return getConfig().enableBizPreloadNotUseBaseRuntime && !disabledApp;
    }

    public static boolean isNewWebViewSnapshotApp(String appId) {
        return PassportUtils.containsInCollection(getConfig().enableNewWebViewSnapshotAppList, appId);
    }

    public static boolean isFixMMPToMSCInterceptEnabled() {
        return getConfig().enableFixMMPToMSCIntercept;
    }

    /**
     * Needs gate 12_49, which starts false, so the result is false with defaults.
     */
    public static boolean isLoadingScreenAdaptationEnabled() {
        return getConfig().enableLoadingScreenAdaptation && getConfig().enableChange_12_49_200;
    }

    public static boolean isIMGetAbsolutePathEnabled() {
        return getConfig().enableIMGetAbsolutePath;
    }

    /**
     * The membership is computed first and then combined with the global style flag.
     */
    public static boolean isUserLoadingNewStyleApp(final String appId) {
        final boolean whiteApp = PassportUtils.containsInCollection(getConfig().enableUserLoadingNewStyleAppList, appId);
        return getConfig().enableLoadingViewNewStyle2 && whiteApp;
    }

    public static boolean isOnPageStartEnabled() {
        return getConfig().enableOnPageStart;
    }

    /**
     * Keyed by indicator name, not app id. The default set holds five metric names.
     */
    public static boolean isSamplingIndicatorsWhiteListed(String indicatorName) {
        return PassportUtils.containsInCollection(getConfig().samplingIndicatorsWhiteList, indicatorName);
    }

    public static boolean isSwipeBackDisabledWithHandInTabAndHalfPage() {
        return getConfig().disableSwipeBackWithHandWhenTabAndHalfPage;
    }

    public static boolean isAddLoadPackageDetailsEnabled() {
        return getConfig().enableAddLoadPackageDetails;
    }

    public static boolean isFixWidgetLifeCycleManualInvokeApp(String appId) {
        final Config rollbackConfig = MSCHornRollbackConfig.getInstance().getCurrentConfig();
        return PassportUtils.containsInCollection(rollbackConfig.fixWidgetLifeCycleManualInvokeWhiteList, appId);
    }

    public static boolean isFixOnResumeFocusApp(String appId) {
        return PassportUtils.containsInCollection(getConfig().enableFixOnResumeFocusAppList, appId);
    }

    public static boolean isLoadBasicPackagesByMergeApp(String appId) {
        return PassportUtils.containsInCollection(getConfig().enableLoadBasicPackagesByMergeAppList, appId);
    }

    public static boolean isPreSendOnPageStartV2Enabled() {
        return getConfig().enablePreSendOnPageStartV2;
    }

    public static boolean isEngineLimitCheckEnabled() {
        return getConfig().enableEngineLimitCheck;
    }

    public static boolean isRollbackPreInitReadyCheck() {
        return getConfig().isRollbackPreInitReadyCheck;
    }

    public static boolean isRollbackPagePreloadLog() {
        return getConfig().isRollbackPagePreloadLog;
    }

    public static boolean isQuickJsAarVersionEnabled() {
        return getConfig().enableQuickJsAarVersion;
    }

    public static boolean enableUsedVersionRecord() {
        return getConfig().enableUsedVersionRecord;
    }

    public static boolean disableRollbackMetaFetch() {
        return getConfig().disableRollbackMetaFetch;
    }

    public static boolean isRollbackS3SuccessLog() {
        return getConfig().isRollbackS3SuccessLog;
    }

    public static boolean isPkgExtraParamEnabled() {
        return getConfig().enablePkgExtraParam;
    }

    public static boolean isSendFFPEndToMSIEnabled() {
        return getConfig().enableSendFFPEndToMSI;
    }

    public static boolean isReportAPIPerformanceStatisticDataEnabled() {
        return getConfig().enableReportAPIPerformanceStatisticData;
    }

    public static boolean isSplitChunksEnabled() {
        return getConfig().enableSplitChunks;
    }

    /**
     * Served from the static cache, so it reads false until onConfigReceived runs.
     */
    public static boolean isRouteWhenStartEnabled() {
        return routeWhenStartEnabled;
    }

    /**
     * Returns the static map reference itself. It is immutable and empty until a payload supplies
     * a map.
     */
    public static Map<String, RouteAndABTestMap> getRouteAndABTestMapping() {
        return routeAndABTestMapping;
    }

    public static boolean isFixWebViewRenderNodeAlphaEnabled() {
        return getConfig().enableFixWebViewRenderNodeAlpha;
    }

    public static boolean isWidgetNPEFixEnabled() {
        return getConfig().enableWidgetNPEFix;
    }

    public static boolean isTooLargeDataFixEnabled() {
        return getConfig().enableTooLargeDataFix;
    }

    public static boolean isReportFirstABTestEnabled() {
        return getConfig().enableReportFirstABTest;
    }

    /**
     * Gate 12_57 starts true, so this follows enableMSCJavaMemoryOpt, which also starts true.
     */
    public static boolean isMSCJavaMemoryOptEnabled() {
        return isChange1257Enabled() && getConfig().enableMSCJavaMemoryOpt;
    }

    public static boolean isTransparentActivityNPEFixEnabled() {
        return getConfig().isEnableTransparentActivityNPEFix;
    }

    /**
     * Returns a string taken from ABTestFlags, not from Config.
     */
    public static String getCommonAbTestValue() {
        return ABTestFlags.getLocalAppStackPriority();
    }

    /**
     * Delegates to ABTestFlags.
     */
    public static boolean isCommonAbTestFlagL() {
        return ABTestFlags.isAppSharedCountLimit();
    }

    public static boolean isLocalAppStackPriorityNewEnabled() {
        return getConfig().enableLocalAppStackPriorityNew;
    }

    /**
     * Delegates to ABTestFlags.isRollbackFlagP, not to the Config field rollbackFlagP that
     * isRollbackFlagP reads.
     */
    public static boolean isCommonAbTestFlagR() {
        return ABTestFlags.isRollbackFlagP();
    }

    public static boolean isJSEngineReportEnabled() {
        return getConfig().enableJSEngineReport;
    }

    public static boolean isJSErrorReportStrategyEnabled() {
        return getConfig().enableJSErrorReportStrategy;
    }

    public static boolean isHistoryVersionReportEnabled() {
        return getConfig().enableHistoryVersionReport;
    }

    public static boolean isErrMsgSimplifyEnabled() {
        return getConfig().enableErrMsgSimplify;
    }

    public static boolean isLogicHornBaseInfoAndRouteMappingSpPreloadEnabled() {
        return getConfig().enableLogicHornBaseInfoAndRouteMappingSpPreload;
    }

    public static boolean isFixLaunchTaskCoveredEnabled() {
        return getConfig().enableFixLaunchTaskCovered;
    }

    public static boolean isOptDynamicPrefetchEnabled() {
        return getConfig().enableOptDynamicPrefetch;
    }

    public static boolean isBundlePreloadTaskDepOptimizeEnabled() {
        return getConfig().enableBundlePreloadTaskDepOptimize;
    }

    public static boolean isFFPReportMainPathEnabled() {
        return getConfig().enableFFPReportMainPath;
    }

    public static boolean isFFPPhaseDataAnalyzeEnabled() {
        return getConfig().enableFFPPhaseDataAnalyze;
    }

    public static boolean isSplitChunksDeepPreloadOptimizeEnabled() {
        return getConfig().enableSplitChunksDeepPreloadOptimize;
    }

    public static boolean isOptimizeTaskManagerWaitTaskEnabled() {
        return getConfig().enableOptimizeTaskManagerWaitTask;
    }

    public static boolean isUnifiedPreloadHitRateReportEnabled() {
        return getConfig().enableUnifiedPreloadHitRateReport;
    }

    public static boolean isCorrectWidgetSizeInRenderCacheEnabled() {
        // Gate 12_53 ANDed with the feature flag. It is false with defaults.
        return isChange1253Enabled() && getConfig().enableCorrectWidgetSizeInRenderCache;
    }

    public static boolean isViewLayerCommunicationOptEnabled() {
        return getConfig().enableViewLayerCommunicationOpt;
    }

    /**
     * Gate 12_61 starts false, so this returns false with defaults.
     */
    public static boolean isFixRenderRateOnLeaveEnabled() {
        return isChange1261Enabled() && getConfig().enableFixRenderRateOnLeave;
    }

    public static boolean isStartPageOptimizeWhenPreTasksFinishEnabled() {
        return getConfig().enableStartPageOptimizeWhenPreTasksFinish;
    }

    public static boolean isAdvanceLoadHtmlOnMergeEnabled() {
        return getConfig().enableAdvanceLoadHtmlOnMerge;
    }

    /**
     * Reads gate 12_60 directly from Config rather than through an isChange accessor.
     */
    public static boolean isLaunchAppTransparentContainerEnabled() {
        return getConfig().enableChange_12_60_200 && getConfig().enableLaunchAppTransparentContainer;
    }

    public static boolean isTransparentContainerFullPageEnabled() {
        return getConfig().enableTransparentContainerFullPage;
    }

    public static boolean isReportBasePreloadUsedEnabled() {
        return getConfig().enableReportBasePreloadUsed;
    }

    public static boolean isCapsuleButtonEnabled() {
        return getConfig().enableChange_12_60_200 && getConfig().enableCapsuleButton;
    }

    public static boolean isControlCreateCodeCacheAtPreDownloadEnabled() {
        return getConfig().enableControlCreateCodeCacheAtPreDownload;
    }

    public static boolean isTransparentContainerFusionEnabled() {
        return getConfig().enableTransparentContainerFusion;
    }

    public static boolean isTabBarBadgeTextOptEnabled() {
        return isChange1253Enabled() && getConfig().enableTabBarBadgeTextOpt;
    }

    public static boolean isRequestPrefetchDuplicateRaceFixEnabled() {
        return isChange1257Enabled() && getConfig().enableRequestPrefetchDuplicateRaceFix;
    }

    public static boolean isCallbackWithFfpTraceIdEnabled() {
        return getConfig().enableCallbackWithFfpTraceId;
    }

    public static boolean isReportMetricsWithDelayEnabled() {
        return getConfig().enableReportMetricsWithDelay;
    }

    /**
     * Served from the static cache that onConfigReceived refreshes.
     */
    public static boolean isFixMSCInstrumentMSCIntentJudgeEnabled() {
        return intentJudgeFixEnabled;
    }

    public static boolean isRouteIdBindLaunchInfoV2Enabled() {
        return getConfig().enableRouteIdBindLaunchInfoV2;
    }

    public static boolean isPreCreateJSEngineEnabled() {
        return getConfig().enablePreCreateJSEngine;
    }

    public static boolean isBasePreloadWithoutControlEnabled() {
        return getConfig().enableBasePreloadWithoutControl;
    }

    public static boolean isSwitchToPreloadFrameworkEnabled() {
        return getConfig().enableSwitchToPreloadFramework;
    }

    public static boolean isSwitchToPreloadFramework2Enabled() {
        return getConfig().enableSwitchToPreloadFramework2;
    }

    /**
     * Returns the raw integer with no range check. The default is 0.
     */
    public static int getPageInAdvancedTime() {
        return getInstance().getCurrentConfig().pageInAdvancedTime;
    }

    /**
     * Returns the live set. It starts as an immutable empty set, so callers must not modify it.
     */
    public static Set<String> getRenderCacheStartPageOptBlackList() {
        return getConfig().renderCacheStartPageOptBlackList;
    }

    public static Set<String> getRenderCacheStartPageOptWhiteList() {
        return getConfig().renderCacheStartPageOptWhiteList;
    }

    /**
     * Returned as stored, with no clamping to any range.
     */
    public static double getExeSubmitUploadRate() {
        return getConfig().exeSubmitUploadRate;
    }

    /**
     * Bytes as computed in the field initializer, 31,457,280 by default.
     */
    public static long getRenderCacheStorageLimit() {
        return getConfig().renderCacheStorageLimit;
    }

    public static boolean isMMPRouteReportEnabled() {
        return getConfig().enableMMPRouteReport;
    }

    public static boolean isControlPrefetchInSpecialSceneEnabled() {
        return getConfig().enableControlPrefetchInSpecialScene;
    }

    /**
     * Gate 12_57 starts true, so this follows enableUrlConfigHalfPage.
     */
    public static boolean isUrlConfigHalfPageEnabled() {
        return isChange1257Enabled() && getConfig().enableUrlConfigHalfPage;
    }

    public static boolean isMSCLaunchUriReportEnabled() {
        return getConfig().enableMSCLaunchUriReport;
    }

    public static boolean isUsePresetBasePackageEnabled() {
        return getConfig().enableUsePresetBasePackage;
    }

    public static boolean isCoverViewLogEnabled() {
        return isChange1261Enabled() && getConfig().enableCoverViewLog;
    }

    /**
     * One of several getters gated by 12_49. All of them return false until that gate is switched
     * on.
     */
    public static boolean isMscOfflineEventEnabled() {
        return isChange1249Enabled() && getConfig().enableMscOfflineEvent;
    }

    public static boolean isWebViewDetachEventEnabled() {
        return isChange1249Enabled() && getConfig().enableWebViewDetachEvent;
    }

    /**
     * Gate 12_52 ANDed with the feature flag.
     */
    public static boolean isExternalAppDomainsLimitEnabled() {
        return isChange1252Enabled() && getConfig().enableExternalAppDomainsLimit;
    }

    public static boolean isNativeErrorPageEnabled() {
        return isChange1251Enabled() && getConfig().enableNativeErrorPage;
    }

    public static boolean isWebViewMainThreadEnabled() {
        return getConfig().enableWebViewMainThread;
    }

    public static boolean isExternalAppMultiPageContainerEnabled() {
        return isChange1249Enabled() && getConfig().enableExternalAppMultiPageContainer;
    }

    public static boolean isWebViewReceiveFFPParamsEnabled() {
        return isChange1251Enabled() && getConfig().enableWebViewReceiveFFPParams;
    }

    public static boolean isNewWebViewSnapshotEnabled() {
        return getConfig().enableNewWebViewSnapshot;
    }

    public static boolean isWebviewBackgroundSettingEnabled() {
        return isChange1252Enabled() && getConfig().enableWebviewBackgroundSetting;
    }

    public static boolean isFixDDResourceClearNPEEnabled() {
        return isChange1253Enabled() && getConfig().enableFixDDResourceClearNPE;
    }

    public static boolean isOpenAnimationUpAndDownEnabled() {
        return isChange1252Enabled() && getConfig().enableOpenAnimationUpAndDown;
    }

    public static boolean isWhiteScreenAddMarkEnabled() {
        return isChange1249Enabled() && getConfig().enableWhiteScreenAddMark;
    }

    public static boolean isFixFileAccessSecurity2Enabled() {
        return getConfig().enableFixFileAccessSecurity2;
    }

    /**
     * Gate 12_58 starts false, so this is false by default.
     */
    public static boolean isWidgetCrashReportFieldOptEnabled() {
        return isChange1258Enabled() && getConfig().enableWidgetCrashReportFieldOpt;
    }

    public static boolean isFixFileModuleNPEEnabled() {
        return isChange1249Enabled() && getConfig().enableFixFileModuleNPE;
    }

    public static boolean isPageContainerLifecycleInterceptEnabled() {
        return getConfig().enablePageContainerLifecycleIntercept;
    }

    public static boolean isWindowSizeChangedWithPageIdEnabled() {
        return getConfig().enableWindowSizeChangedWithPageId;
    }

    public static boolean isPageRouteListenerEnabled() {
        return getConfig().enablePageRouteListener;
    }

    public static boolean isXiaomiFullScreenDeviceWithNavigationBarEnabled() {
        return getConfig().enableXiaomiFullScreenDeviceWithNavigationBar;
    }

    public static boolean isPhasedDurationCalculateEnabled() {
        return getConfig().enablePhasedDurationCalculate;
    }

    public static boolean isFixInstrumentationPrefetchDisorderEnabled() {
        return getConfig().fixInstrumentationPrefetchDisorder;
    }

    public static boolean isFixSwipeBackAnimationEnabled() {
        return getConfig().fixSwipeBackAnimation;
    }

    public static boolean isFixOnResourcePreloadEnabled() {
        return getConfig().enableFixOnResourcePreload;
    }

    public static boolean isPrefetchLocateOptimizeEnabled() {
        return getConfig().enablePrefetchLocateOptimize;
    }

    public static boolean isFixPauseBeforeAllTaskFinishEnabled() {
        return getConfig().enableFixPauseBeforeAllTaskFinish;
    }

    public static boolean isPrefetchSupportPathNewUrlEnabled() {
        return getConfig().enablePrefetchSupportPathNewUrl;
    }

    public static boolean isFixScreenHeightInconsistencyEnabled() {
        return getConfig().enableFixScreenHeightInconsistency;
    }

    public static boolean isRFTagsAmendEnabled() {
        return getConfig().enableRFTagsAmend;
    }

    public static boolean isFixSendOnPageStartInNativeRenderEnabled() {
        return getConfig().enableFixSendOnPageStartInNativeRender;
    }

    public static boolean isReportAPIDataFixEnabled() {
        return getConfig().enableReportAPIDataFix;
    }

    public static boolean isFixSubPkgPagePreloadEnabled() {
        return getConfig().enableFixSubPkgPagePreload;
    }

    public static boolean isReportAPIDataToFFPEnabled() {
        return getConfig().enableReportAPIDataToFFP;
    }

    public static boolean isReportAndOptForOfflineEnabled() {
        return getConfig().enableReportAndOptForOffline;
    }

    public static boolean isFixWindowSizeOnFirstLayoutEnabled() {
        return isChange1261Enabled() && getConfig().enableFixWindowSizeOnFirstLayout;
    }

    public static boolean isFoldableWhitespaceEnabled() {
        return getConfig().foldableWhitespaceEnabled;
    }

    public static boolean isReportExternalAppLXPVEnabled() {
        return isChange1257Enabled() && getConfig().enableReportExternalAppLXPV;
    }

    public static boolean isHalfPageNewStyleGuideEnabled() {
        return getConfig().enableHalfPageNewStyleGuide;
    }

    public static boolean isReportPreloadApiUsedEnabled() {
        return getConfig().enableReportPreloadApiUsed;
    }

    /**
     * Reads enablePrefetchRouteDedup, which starts false.
     */
    public static boolean enablePrefetchRouteDedup() {
        return getConfig().enablePrefetchRouteDedup;
    }

    public static boolean isALLJsThreadPriorityAdjustEnabled() {
        return getConfig().enableALLJsThreadPriorityAdjust;
    }

    public static boolean isImportScriptSuccessLogEnabled() {
        return getConfig().enableImportScriptSuccessLog;
    }

    /**
     * Gated by 12_49.
     */
    public static boolean isScreenAdaptationEnabled() {
        return isChange1249Enabled() && getConfig().enableScreenAdaptation;
    }

    public static boolean isInjectAppLangInfoEnabled() {
        return isChange1257Enabled() && getConfig().enableInjectAppLangInfo;
    }

    public static boolean isSnapshotFixOptEnabled() {
        return isChange1257Enabled() && getConfig().enableSnapshotFixOpt;
    }

    /**
     * Gated by 12_58, so it is false with defaults even though the fix flag starts true.
     */
    public static boolean isKeepAliveIsPageLaunchedFixEnabled() {
        return isChange1258Enabled() && getConfig().enableKeepAliveIsPageLaunchedFix;
    }

    public static boolean isCancelPreCreateWebViewByParamEnabled() {
        return getConfig().enableCancelPreCreateWebViewByParam;
    }

    public static boolean isSwitchInjectTaskToSubThreadEnabled() {
        return getConfig().enableSwitchInjectTaskToSubThread;
    }

    public static boolean isCdcCardReportBySelfEnabled() {
        return getConfig().enableCdcCardReportBySelf;
    }

    public static boolean isSwitchTabFastPathEnabled() {
        return isChange1253Enabled() && getConfig().enableSwitchTabFastPath;
    }

    public static boolean isLoadingNewStyleForWidgetEnabled() {
        return isChange1258Enabled() && getConfig().enableLoadingNewStyleForWidget;
    }

    public static boolean isLoadingTimeoutReportEnabled() {
        return getConfig().enableLoadingTimeoutReport;
    }

    public static boolean enableFeedbackFilter() {
        return getConfig().enableFeedbackFilter;
    }

    public static boolean enableTabTimeoutTips() {
        return getConfig().enableTabTimeoutTips;
    }

    public static boolean shouldUseMscErrorCode() {
        return getConfig().useMscErrorCode;
    }

    public static boolean enableRefreshOutline() {
        return getConfig().enableRefreshOutline;
    }

    /**
     * Gate 12_52 ANDed with the toast flag.
     */
    public static boolean isToastPositionAdjustEnabled() {
        return isChange1252Enabled() && getConfig().enableToastPositionAdjust;
    }

    /**
     * Alias of getConfig that returns the current Config object.
     */
    public static Config get() {
        return getConfig();
    }

    /**
     * This and the getters through enableWebViewSnapshot return fields that start false.
     */
    public static boolean isHornFlagA() {
        return getConfig().hornFlagA;
    }

    public static boolean enableSplitChunkOpt() {
        return getConfig().enableSplitChunkOpt;
    }

    public static boolean enableViewCommunicationOpt() {
        return getConfig().enableViewCommunicationOpt;
    }

    public static boolean isRollbackFlagM() {
        return getConfig().rollbackFlagM;
    }

    public static boolean isRollbackFlagN() {
        return getConfig().rollbackFlagN;
    }

    public static boolean isRollbackFlagO() {
        return getConfig().rollbackFlagO;
    }

    public static boolean isRollbackFlagP() {
        return getConfig().rollbackFlagP;
    }

    public static boolean enableControlCodeCacheCreate() {
        return getConfig().enableControlCodeCacheCreate;
    }

    public static boolean enableDataPrefetchLocationOptimize() {
        return getConfig().enableDataPrefetchLocationOptimize;
    }

    public static boolean enableKeyABTest() {
        return getConfig().enableKeyABTest;
    }

    public static boolean enableLaunchTaskInCurThreadOptimize() {
        return getConfig().enableLaunchTaskInCurThreadOptimize;
    }

    public static boolean enableSwitchInjectPkgToSubThread() {
        return getConfig().enableSwitchInjectPkgToSubThread;
    }

    public static boolean enablePhasedWarmUp() {
        return getConfig().enablePhasedWarmUp;
    }

    public static boolean enableBusinessPreloadMigration() {
        return getConfig().enableBusinessPreloadMigration;
    }

    public static boolean enableWebViewSnapshot() {
        return getConfig().enableWebViewSnapshot;
    }

    /**
     * Membership is tested by PassportUtils.containsInCollection against a set that starts empty.
     */
    public static boolean isSnapshotCaptureModeApp(String appId) {
        return PassportUtils.containsInCollection(getConfig().snapshotCaptureModeAppList, appId);
    }

    public static boolean isErrorViewImageEnabled() {
        return getConfig().enableErrorViewImage;
    }

    public static boolean enableRecycledBitmapCheck() {
        return getConfig().enableRecycledBitmapCheck;
    }

    public static boolean isBlankCheckEnabled() {
        return getConfig().enableBlankCheck;
    }

    public static boolean isRecheckUriEnabled() {
        return getConfig().enableRecheckUri;
    }

    public static boolean skipRedirectedIntent() {
        return getConfig().skipRedirectedIntent;
    }

    /**
     * Reads enableQuickJs, which has no initializer and so starts false.
     */
    public static boolean isQuickJsSwitchOn() {
        return getConfig().enableQuickJs;
    }

    public static boolean enableNameMatchCheck() {
        return getConfig().enableNameMatchCheck;
    }

    public static boolean useNewErrorView() {
        return getConfig().enableNewErrorView;
    }

    /**
     * These last accessors return fields with no initializer, all false in a fresh Config.
     */
    public static boolean rollbackRouteMappingPersist() {
        return getConfig().rollbackRouteMappingPersist;
    }

    public static boolean rollbackSetRouteMapping() {
        return getConfig().rollbackSetRouteMapping;
    }

    /**
     * Returns enablePersistBuildIdCheck, which starts false.
     */
    public static boolean isPersistBuildIdCheckEnabled() {
        return getConfig().enablePersistBuildIdCheck;
    }
}
