/*
 * Holds the Cronet network settings that CronetConfigManager.updateConfig parses from a remote
 * JSON string with Gson, with one public field per JSON key named in each SerializedName
 * annotation. Gson builds the object through the public no-arg constructor, so a key missing from
 * the JSON leaves its field at the initializer value. The initialized fields below therefore act
 * as defaults, and the rest fall back to false, zero or null. Nested sections such as tempConfig,
 * abtestConfig and phoenixRetryConfig stay as raw JsonObject trees and are read by key in the
 * manager.
 */
package com.meituan.cronet.config;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@SuppressWarnings("WeakerAccess")
public final class CronetConfig {

    @SerializedName("tls13Enable")
    public boolean tls13Enable;
    @SerializedName("tls13_domains")
    public List<String> tls13Domains;
    @SerializedName("ExperimentalOptions")
    public JsonObject experimentalOptions;
    /**
     * Returned by CronetConfigManager.isRedirectCheckEnabled, which gives false instead when no
     * config is loaded.
     */
    @SerializedName("checkSameSchemeRedirect")
    public boolean checkSameSchemeRedirect;
    @SerializedName("quic_domains_map")
    public Map<String, String> quicDomainsMap;
    @SerializedName("domain_quic_list")
    public JsonObject domainQuicList;
    @SerializedName("DNS_Config")
    public JsonObject dnsConfig;
    /**
     * Read by CronetConfigManager.isFeatureEnabled, which looks up flag names such as
     * enable_mt_streaming in this section. When non-null, it is also passed as a JSON string to
     * native code in applyRuntimeSettings.
     */
    @SerializedName("temp_config")
    public JsonObject tempConfig;
    /**
     * When non-null, this is handed whole to CronetNativeDNS.preconnectDns by
     * applyRuntimeSettings.
     */
    @SerializedName("prednsquery_config")
    public JsonObject prednsqueryConfig;
    /**
     * Only its boolean enable key is read, by isPhoenixRetryEnabled, and only from the config last
     * applied at runtime (lastConfig).
     */
    @SerializedName("phoenix_retry_config")
    public JsonObject phoenixRetryConfig;
    /**
     * The enable and exp_list keys of the config already in place decide whether updateConfig
     * merges the next remote string before parsing it, and with which names.
     */
    @SerializedName("abtest_config")
    public JsonObject abtestConfig;

    /**
     * 是否开启quic
     */
    @SerializedName("quicEnable")
    public boolean quicEnable;

    /**
     * quic AB实验标记
     */
    @SerializedName("quic_ab_flag")
    public int quicAbFlag;

    /**
     * cronet自身重试
     */
    @SerializedName("retry_config")
    public JsonObject retryConfig;

    /**
     * 是否开启httpdns
     */
    @SerializedName("httpdnsEnable")
    public boolean httpdnsEnable;

    /**
     * httpdns重试间隔
     */
    @SerializedName("httpDnsRetryInterval")
    public int httpDnsRetryInterval = 400;

    /**
     * dns预取过期时间
     */
    @SerializedName("dnsPreFetchExpireTime")
    public int dnsPreFetchExpireTime = 20;

    /**
     * quic hints
     */
    @SerializedName("Quic_Hints")
    public List<String> quicHints = new ArrayList<>();

    /**
     * 是否使用复杂建链流程
     */
    @SerializedName("useComplexConnect")
    public boolean useComplexConnect;

    /**
     * 复杂建链过程的超时
     */
    @SerializedName("complexConnectTimeout")
    public int complexConnectTimeout;

    /**
     * 复杂建链过程的次数
     */
    @SerializedName("complexConnectTimes")
    public int complexConnectTimes;

    /**
     * 复杂并行建链中首次连接数
     */
    @SerializedName("complexParallelFirstConnectCount")
    public int complexParallelFirstConnectCount = 1;

    /**
     * 普通建链间隔
     */
    @SerializedName("normalConnectInterval")
    public int normalConnectInterval;

    /**
     * 是否使用并行链接
     */
    @SerializedName("useParallelConnect")
    public boolean useParallelConnect;

    /**
     * 并行链接过程中，延迟创建连接的时间间隔, 单位毫秒
     */
    @SerializedName("parallelConnectDelayInterval")
    public int parallelConnectDelayInterval;

    /**
     * 图片下载的总超时时间，单位毫秒
     */
    @SerializedName("totalPicTimeout")
    public int totalPicTimeout = 30 * 1000;

    /**
     * 图片下载的读写超时时间
     */
    @SerializedName("picReadWriteTimeout")
    public int picReadWriteTimeout;

    /**
     * 本地DNS的超时时间
     */
    @SerializedName("localDnsTimeout")
    public int localDnsTimeout;

    @SerializedName("connectTimeout")
    public int connectTimeout;

    /**
     * 请求接口的总超时时间，单位毫秒
     */
    @SerializedName("totalApiTimeout")
    public int totalApiTimeout = 60 * 1000;

    @SerializedName("timeoutEnable")
    public boolean timeoutEnable;

    /**
     * 禁止重试的错误码列表
     */
    @SerializedName("forbidRetryCodeList")
    public List<Integer> forbidRetryCodeList = new ArrayList<>();

    /**
     * 允许此类错误码重试的时间间隔
     */
    @SerializedName("retryLimitMilliseconds")
    public long retryLimitMilliseconds = 5000L;

    /**
     * 是否允许重试
     */
    @SerializedName("enableRetry")
    public boolean enableRetry;

    /**
     * 允许fallbackCronet重试的错误码列表
     */
    @SerializedName("enableFallbackRetry")
    public boolean enableFallbackRetry;
    /**
     * Gson fills this from the JSON array when the key is present; otherwise the empty default
     * list stays, so readers never see null unless the JSON holds an explicit null.
     */
    @SerializedName("fallbackRetryCodeList")
    public List<Integer> fallbackRetryCodeList = new ArrayList<>();

    /**
     * 允许切换host重试的错误码列表
     */
    @SerializedName("enableChangeHostRetry")
    public boolean enableChangeHostRetry;
    @SerializedName("changeHostDomainList")
    public List<String> changeHostDomainList = new ArrayList<>();
    /**
     * Paired with enableChangeHostRetry and changeHostDomainList above; each list keeps its empty
     * default when its key is absent.
     */
    @SerializedName("changeHostRetryCodeList")
    public List<Integer> changeHostRetryCodeList = new ArrayList<>();

    /**
     * 是否允许延迟重试
     */
    @SerializedName("enableDelayRetry")
    public boolean enableDelayRetry;
    @SerializedName("delayRetryCodeTimeMap")
    public JsonObject delayRetryCodeTimeMap;

    @SerializedName("maxForegroundFailedTimes")
    public int maxForegroundFailedTimes = 50;
    @SerializedName("maxBackgroundFailedTimes")
    public int maxBackgroundFailedTimes = 5;

    /**
     * 将会通过Cronet引擎进行请求的API白名单
     */
    @SerializedName("apiWhiteList")
    public List<String> apiWhiteList = new ArrayList<>(4);

    /**
     * Cronet引擎请求API白名单下的API中，禁止使用Cronet进行请求
     */
    @SerializedName("apiBlackList")
    public List<String> apiBlackList = new ArrayList<>(4);

    /**
     * 本地强制https清单
     */
    @SerializedName("apiForceHttpsWhiteList")
    public List<String> apiForceHttpsWhiteList = new ArrayList<>();

    /**
     * quic回退的错误码列表
     */
    @SerializedName("quicFallbackCodeList")
    public List<Integer> quicFallbackCodeList = Arrays.asList(-356);

    /**
     * 进程白名单列表
     */
    @SerializedName("process_name_list")
    public List<String> processNameList = Arrays.asList("com.sankuai.meituan:mscMiniApp0", "com.sankuai.meituan:miniApp0", "com.sankuai.meituan:miniApp1", "com.sankuai.meituan:miniApp2", "com.sankuai.meituan:miniApp3");
    
    /**
     * 是否启用https强制转换
     */
    @SerializedName("forceHttps")
    public boolean forceHttps;

    @SerializedName("forceHttps4Okhttp")
    public boolean forceHttps4Okhttp;

    /**
     * cronet总开关
     */
    @SerializedName("enable")
    public boolean enable;

    /**
     * NQE开关
     */
    @SerializedName("nqeEnable")
    public boolean nqeEnable;

    /**
     * NQE percentile strategy, integer
     */
    @SerializedName("nqeEstimatorPercentile")
    public int nqeEstimatorPercentile;

    /**
     * 原始配置JSON
     */
    public String rawConfig;

    /**
     * applyRuntimeSettings copies this into lastConfig, and a non-empty list there installs the
     * certificate-date handler. matchesCertificateIgnoreHint treats a URL as matching when the URL
     * contains any entry as a substring.
     */
    @SerializedName("ignore_certificate_date_hints")
    public List<String> ignoreCertificateDateHints;

    /**
     * Read through loadConfig by isDynamicSoEnabled, so it follows the first cached configuration
     * rather than later pushes.
     */
    @SerializedName("use_dyn_so_new")
    public boolean useDynSoNew = false;

    /**
     * Returned by getBabelReportRate. The manager also returns 100 when no config is loaded, so
     * the default and the no-config case agree; metricsReportRate below works the same way.
     */
    @SerializedName("babel_report_rate")
    public int babelReportRate = 100;

    @SerializedName("metrics_report_rate")
    public int metricsReportRate = 100;

    /**
     * Copied into the Retrofit CompressionConfig.streamingBufferSize during initialize, but only
     * when a config exists at that moment.
     */
    @SerializedName("streaming_buffer")
    public int streamingBuffer = 4;

    /**
     * Gson uses this constructor, which is why the field initializers above survive parsing.
     */
    public CronetConfig() {
    }

}
