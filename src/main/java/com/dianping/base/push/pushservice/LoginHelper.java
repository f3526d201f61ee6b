/*
 * Gathers unrelated static helpers: JSON push-state strings, login-change outcome reports, OpenGL
 * ES texture, shader and program setup, a ZXing Data Matrix encodation mode that packs 6-bit
 * values into three-character groups, HTTP method checks, reflective lookups of device and account
 * identifiers that report failures to risk monitoring, login and OAuth navigation from fragments,
 * and a recursive builder of expression-node trees from JSON. The static helpers keep no shared
 * fields; encode works only through the EncodationState passed in. createProgram relies on
 * compileShader, and encode relies on decodeTriplet. The GL helpers need a current GL context on
 * the calling thread.
 */
package com.dianping.base.push.pushservice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.opengl.GLES20;
import android.text.TextUtils;

import com.meituan.android.risk.mtretrofit.monitor.report.RiskMonitor;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dianping.base.push.pushservice.util.TimeUtil;
import com.meituan.android.loader.impl.utils.AppUtils;
import com.meituan.android.paybase.webview.WebViewActivity;
import com.meituan.android.risk.mtretrofit.monitor.log.RiskLogger;
import com.meituan.msc.modules.engine.MSCHornRollbackConfig;
import com.meituan.msc.modules.page.render.PageRenderUtils;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.exception.monitor.ExceptionMonitor;
import com.meituan.passport.plugins.PluginRegistry;
import com.meituan.passport.utils.LoginReporter;
import com.meituan.passport.utils.ToastUtils2;
import com.meituan.passport.utils.LoginUtils;
import com.meituan.retail.android.utils.hook.BroadcastLog;
import com.meituan.retail.v.android.R;
import com.meituan.usability.interfaces.blank.IBlankService;
import com.sankuai.meituan.serviceloader.ServiceLoaderHelper;
import com.sankuai.meituan.skyeye.library.core.SkyeyeMonitorFacade;
import com.brirotix.impl.PassportUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.HashMap;
import java.util.List;

import org.apache.flink.cep.mlink.ikexpression.expressionnode.ComposeExpressionNode;
import org.apache.flink.cep.mlink.ikexpression.expressionnode.EventReferenceNode;
import org.apache.flink.cep.mlink.ikexpression.expressionnode.ExpressionNode;
import org.apache.flink.cep.mlink.ikexpression.expressionnode.IdentityNode;
import org.apache.flink.cep.mlink.ikexpression.expressionnode.LogicalNode;
import org.apache.flink.cep.mlink.ikexpression.expressionnode.RegexMatchNode;
import org.apache.flink.cep.mlink.ikexpression.expressionnode.UnaryNode;
import org.apache.flink.cep.mlink.ikexpression.expressionnode.SelectNode;
import org.json.JSONObject;

public final class LoginHelper implements com.google.zxing.datamatrix.encoder.EncodationMode {

    /**
     * Puts state, the time from TimeUtil and params into one JSON object and returns its text. Any
     * exception, from getTime or from put, leaves the empty string as the result. Both builders
     * are static synchronized, so they hold the same class lock and never run at the same time.
     */
    public static synchronized String buildPushState(Context context, int state, JSONObject params) {
        // Stays empty unless every put and toString succeed, so callers must treat "" as the
        // failure value.
        String result = "";
        try {
            JSONObject json = new JSONObject();
            json.put("state", state);
            json.put("time", TimeUtil.getTime(context));
            // With org.json, putting a null value removes the key, so a null params gives JSON
            // with no "params" entry.
            json.put("params", params);
            result = json.toString();
        } catch (Exception e) {
            e.toString();
        }
        return result;
    }

    /**
     * Same layout as buildPushState, but state is fixed at 201 and the uri string is added under
     * "uriString"; a null uriString leaves that key out.
     */
    public static synchronized String buildPushStateWithUri(Context context, JSONObject params, String uriString) {
        String result = "";
        try {
            JSONObject json = new JSONObject();
            json.put("state", 201);
            json.put("time", TimeUtil.getTime(context));
            json.put("params", params);
            json.put("uriString", uriString);
            result = json.toString();
        } catch (Exception e) {
            e.toString();
        }
        return result;
    }

    /**
     * Both branches report under the same category, event and description, so failures with and
     * without details are counted together. Only the null case sends no parameter map.
     */
    public static void reportChangeLoginFailure(ApiException apiException) {
        HashMap params;
        if (apiException == null) {
            ExceptionMonitor.report("changeLogin", "changeLogin_failed", "换登失败", null);
            return;
        }
        params = new HashMap();
        // The map carries the exception's code, message and type so that failures can be told
        // apart in the report.
        params.put("code", apiException.code);
        params.put("message", apiException.getMessage());
        params.put("type", apiException.type);
        ExceptionMonitor.report("changeLogin", "changeLogin_failed", "换登失败", params);
    }

    /**
     * Allocates 4 bytes per float, so 8 values give a 32-byte direct buffer in native byte order,
     * the layout GL reads from native memory. A null array throws NullPointerException.
     */
    public static FloatBuffer toFloatBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // Rewinds to position 0 after the bulk put; otherwise the buffer would start past the last
        // value and a reader would see nothing.
        buffer.put(values, 0, values.length).position(0);
        return buffer;
    }

    /**
     * Generates one texture name, binds it on target 36197, sets four parameters there, then
     * unbinds and returns the name. The caller binds it again before use.
     */
    public static int createTexture() {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(36197, textures[0]);
        GLES20.glTexParameterf(36197, 10241, 9728.0f);
        GLES20.glTexParameterf(36197, 10240, 9729.0f);
        GLES20.glTexParameterf(36197, 10242, 33071.0f);
        GLES20.glTexParameterf(36197, 10243, 33071.0f);
        // Binding 0 leaves the target with no texture bound, so later GL calls do not change this
        // texture by accident.
        GLES20.glBindTexture(36197, 0);
        return textures[0];
    }

    /**
     * Returns 0 on each failure path: either shader fails to compile, glCreateProgram gives 0, or
     * linking fails. Otherwise it returns the linked program handle.
     */
    public static int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = compileShader(35633, vertexSource);
        int fragmentShader = compileShader(35632, fragmentSource);
        // Checks both results together, so a failed fragment shader is found even when the vertex
        // shader compiled.
        if (vertexShader == 0 || fragmentShader == 0) {
            return 0;
        }
        int glCreateProgram = GLES20.glCreateProgram();
        if (glCreateProgram == 0) {
            return 0;
        }
        GLES20.glAttachShader(glCreateProgram, vertexShader);
        GLES20.glAttachShader(glCreateProgram, fragmentShader);
        GLES20.glLinkProgram(glCreateProgram);
        int[] linkStatus = new int[1];
        GLES20.glGetProgramiv(glCreateProgram, 35714, linkStatus, 0);
        // Only a status of 1 counts as linked; any other value deletes the program and the method
        // returns 0.
        if (linkStatus[0] == 1) {
            return glCreateProgram;
        }
        GLES20.glDeleteProgram(glCreateProgram);
        return 0;
    }

    // Packs up to four 6-bit values into up to three 8-bit characters.
    public static String decodeTriplet(CharSequence sequence) {
        // Each input char is read as one value. Values should be below 64, since the shifted
        // groups are added and a larger value would spill into its neighbour's bits.
        int count = sequence.length();
        // An empty sequence has no first value to read, so it fails at once.
        if (count == 0) {
            throw new IllegalStateException("StringBuilder must not be empty");
        }
        // Absent positions count as 0. Example: values 1,2,3,4 give 0x40000+0x2000+0xC0+0x4 =
        // 0x420C4, which splits into bytes 0x04, 0x20 and 0xC4.
        int packed = (sequence.charAt(0) << 18) + ((count >= 2 ? sequence.charAt(1) : '\0') << 12)
                + ((count >= 3 ? sequence.charAt(2) : '\0') << 6) + (count >= 4 ? sequence.charAt(3) : '\0');
        char first = (char) (packed >> 16 & 0xff);
        char second = (char) (packed >> 8 & 0xff);
        char third = (char) (packed & 0xff);
        StringBuilder builder = new StringBuilder(3);
        builder.append(first);
        // Output length is 1 for one value, 2 for two, and 3 for three or more. Values past the
        // fourth are ignored.
        if (count >= 2) {
            builder.append(second);
        }
        if (count >= 3) {
            builder.append(third);
        }
        return builder.toString();
    }

    /**
     * Reads input characters in groups of four 6-bit values and writes each group as three
     * characters through decodeTriplet, then handles the partial group left at the end. The
     * finally block runs signalEncoderChange(0) on every exit, including the early return and any
     * thrown exception.
     */
    @Override
    public void encode(com.google.zxing.datamatrix.encoder.EncodationState encoderContext) {
        // Holds the 6-bit values not yet written. It never holds more than four, because a full
        // group of four is flushed at once.
        StringBuilder builder = new StringBuilder();
        int restInAscii;
        while (true) {
            boolean hasMore = encoderContext.hasMoreCharacters();
            // Reset to 1 on every pass, so when the loop ends the tail logic starts from the
            // assumption that the pending characters go back to ASCII.
            restInAscii = 1;
            if (!hasMore) {
                break;
            }
            int c = encoderContext.getCurrentChar();
            // Characters 32 to 63 are kept as they are. Characters 64 to 94 are shifted down by 64
            // below, so every accepted value fits in 6 bits.
            if (c >= 32 && c <= 63) {
                builder.append((char) c);
            } else {
                // Anything outside 32 to 94 goes to AppUtils.throwIllegalCharacter, and then throw null
                // raises NullPointerException, so the loop never continues past such a character.
                if (c < 64 || c > 94) {
                    AppUtils.throwIllegalCharacter((char) c);
                    throw null;
                }
                // Example: 'A' (65) becomes 1 and '^' (94) becomes 30.
                c -= 64;
                builder.append((char) c);
            }
            // The position moves only after a character has been accepted, so a rejected one is
            // never consumed.
            encoderContext.pos++;
            if (builder.length() < 4) {
                continue;
            }
            // Four values become three characters; decodeTriplet reads only the first four, and
            // the delete below then empties the buffer.
            encoderContext.writeCodewords(decodeTriplet(builder));
            builder.delete(0, 4);
            // The loop stops as soon as AppUtils.chooseEncodingMode returns anything other than 4.
            if (AppUtils.chooseEncodingMode(encoderContext.getMessage(), encoderContext.pos, 4) != 4) {
                // After this break the buffer is empty, so the tail sees only the appended marker.
                encoderContext.signalEncoderChange(0);
                break;
            }
        }
        // Adds the value 31 as an end marker. With zero to three values pending, the length is now
        // 1 to 4.
        builder.append('\u001f');
        try {
            int length = builder.length();
            if (length != 0) {
                // Length 1 means only the marker is present. If the input is used up and at most
                // two codewords of capacity are left, nothing is written and the finally block
                // still signals the mode change.
                if (length == 1) {
                    encoderContext.updateSymbolInfo();
                    int available = encoderContext.getSymbolInfo().getDataCapacity() - encoderContext.getCodewordCount();
                    if (encoderContext.getRemainingCharacters() == 0 && available <= 2) {
                        return;
                    }
                }
                if (length > 4) {
                    throw new IllegalStateException("Count must not exceed 4");
                }
                // The number of real input values pending, from 0 to 3, not counting the marker.
                int restChars = length - 1;
                String encoded = decodeTriplet(builder);
                // More input still to come, or three pending values, means the encoded tail is
                // always written.
                if (encoderContext.hasMoreCharacters() || restChars > 2) {
                    restInAscii = 0;
                }
                // With at most two values pending, the symbol is sized as if they were counted. If
                // at least three codewords are still free, it is resized for the encoded length
                // and written. Example: two values pending give 3 characters, because the marker
                // makes three values.
                if (restChars <= 2) {
                    encoderContext.updateSymbolInfo(encoderContext.getCodewordCount() + restChars);
                    if (encoderContext.getSymbolInfo().getDataCapacity() - encoderContext.getCodewordCount() >= 3) {
                        encoderContext.updateSymbolInfo(encoderContext.getCodewordCount() + encoded.length());
                        restInAscii = 0;
                    }
                }
                // When the tail is not written, symbol info is reset and pos moves back by
                // restChars, so the next mode reads those characters again. With restChars 0, pos
                // does not change.
                if (restInAscii != 0) {
                    encoderContext.resetSymbolInfo();
                    encoderContext.pos -= restChars;
                } else {
                    encoderContext.writeCodewords(encoded);
                }
            }
        } finally {
            encoderContext.signalEncoderChange(0);
        }
    }

    /**
     * True for any method hasRequestBody accepts, and for five others. The check is exact and
     * case-sensitive; null returns false because equals on a literal never matches null.
     */
    public static boolean isUnsafeHttpMethod(String method) {
        return hasRequestBody(method) || "OPTIONS".equals(method) || "DELETE".equals(method) || "PROPFIND".equals(method) || "MKCOL".equals(method) || "LOCK".equals(method);
    }

    /**
     * Case-sensitive, so "post" returns false; null returns false.
     */
    public static boolean hasRequestBody(String method) {
        return "POST".equals(method) || "PUT".equals(method) || "PATCH".equals(method) || "PROPPATCH".equals(method) || "REPORT".equals(method);
    }

    /**
     * Passes null for both trailing arguments, so a success report carries no details, unlike the
     * failure report.
     */
    public static void reportChangeLoginSuccess() {
        SkyeyeMonitorFacade.report("biz_passport", "changeLogin", "changeLogin_success", null, null);
    }

    /**
     * Null-safe, exact, case-sensitive match on the literal.
     */
    public static boolean isTencent(String type) {
        return "tencent".equals(type);
    }

    /**
     * Null-safe, exact, case-sensitive match on the literal.
     */
    public static boolean isWeixin(String type) {
        return "weixin".equals(type);
    }

    public static String getBindPhoneUrl() {
        PluginRegistry.getInstance().getEnvironmentPlugin().getEnvironment();
        return "https://account.example/user/bind-phone";
    }

    /**
     * Returns "" at once when PassportUtils finds no account service. Otherwise it asks the
     * configured provider first and falls back to the second class only when the first result is
     * empty. The result can be null when the first call returns null and the fallback provider is
     * absent.
     */
    public static String getDpid(Context context, int scene) {
        String dpid = "";
        if (!PassportUtils.hasAccountService(context)) {
            return dpid;
        }
        try {
            Object provider = PassportUtils.invokeStaticMethod("com.dianping.dataservice.mapi.MApiServiceConfig", "getProvider");
            if (provider != null) {
                dpid = (String) PassportUtils.invokeObjectMethod("dpid", provider, new Class[0], new Object[0]);
            }
            // TextUtils.isEmpty treats null and "" alike, so a missing value and an empty one both
            // trigger the fallback.
            if (TextUtils.isEmpty(dpid)) {
                provider = PassportUtils.invokeStaticMethod("com.dianping.app.DpIdManager", "getInstance");
                if (provider != null) {
                    dpid = (String) PassportUtils.invokeObjectMethod("getDpid", provider, new Class[0], new Object[0]);
                }
            }
        } catch (Exception e) {
            RiskMonitor.report("risk_dpid_fail", scene, 0, 100);
            RiskLogger.logMtMessage("reflect invokeDpidMethod", "exception = " + e.getMessage());
        }
        return dpid;
    }

    /**
     * Returns null only when the given context and the app context are both null. Otherwise it
     * returns a non-null AccountUser, whose fields stay null if the reflective calls fail.
     */
    public static AccountUser getBizAccountUser(Context context, int scene) {
        AccountUser user = null;
        if (context == null && com.meituan.passport.standard.PassportUtils.getAppContext() == null) {
            return null;
        }
        try {
            user = new AccountUser();
            user.token = (String) PassportUtils.invokeStaticMethod("com.meituan.epassport.base.EPassportSdkManager", "getToken");
            Object account = PassportUtils.invokeStaticMethod("com.meituan.epassport.base.EPassportSdkManager", "getAccount");
            if (account != null) {
                // String.valueOf on a null id gives the text "null", not a null reference.
                user.userId = String.valueOf(PassportUtils.invokeObjectMethod("getBizAcctId", account, new Class[0], new Object[0]));
            }
        } catch (Exception e) {
            // The report is sent only once RiskMonitor is ready; the log line is written in every
            // failure case.
            if (RiskMonitor.isReady()) {
                RiskMonitor.report("risk_ep_account_fail", scene, 0, 1);
            }
            RiskLogger.logMtMessage("getDPPassportUser", e.getMessage());
        }
        return user;
    }

    /**
     * Uses the given context, or the app context when it is null, and returns null if neither
     * exists. The presence of the account service picks one of two reflective sources, and each
     * reports failures under its own event name.
     */
    public static AccountUser getPassportUser(Context context, int scene) {
        if (context == null) {
            context = com.meituan.passport.standard.PassportUtils.getAppContext();
            if (context == null) {
                return null;
            }
        }
        if (PassportUtils.hasAccountService(context)) {
            AccountUser user = null;
            try {
                Object accountService = PassportUtils.newInstance("com.dianping.accountservice.impl.DefaultAccountService", new Class[]{Context.class}, new Object[]{context});
                // A user is created only when the service instance exists. If a later cast throws,
                // the user is returned with null fields.
                if (accountService != null) {
                    user = new AccountUser();
                    Object token = PassportUtils.invokeObjectMethod("token", accountService, new Class[0], new Object[0]);
                    Object userId = PassportUtils.invokeObjectMethod("userIdentifier", accountService, new Class[0], new Object[0]);
                    user.token = (String) token;
                    user.userId = (String) userId;
                }
            } catch (Exception e) {
                RiskMonitor.report("risk_dp_account_fail", scene, 0, 100);
                RiskLogger.logMtMessage("getDPPassportUser", e.getMessage());
            }
            return user;
        }
        AccountUser user = null;
        try {
            Object userCenter = PassportUtils.newInstance("com.meituan.passport.UserCenter", new Class[]{Context.class}, new Object[]{context});
            if (userCenter != null) {
                Object currentUser = PassportUtils.invokeObjectMethod("getUser", userCenter, new Class[0], new Object[0]);
                // Without a signed-in user this path returns null. The numeric id goes through
                // String.valueOf, so 42 becomes "42".
                if (currentUser != null) {
                    user = new AccountUser();
                    Object token = PassportUtils.takeObjectField("token", currentUser);
                    Object userId = PassportUtils.takeObjectField("id", currentUser);
                    user.token = (String) token;
                    user.userId = String.valueOf(userId);
                }
            }
        } catch (Exception e) {
            RiskMonitor.report("risk_mt_account_fail", scene, 0, 100);
            RiskLogger.logMtMessage("getMTPassportUser", e.getMessage());
        }
        return user;
    }

    /**
     * Tries the synchronous load first and falls back to getUuid only when that result is empty.
     * Every failure returns "" after being reported with the scene.
     */
    public static String getUuid(Context context, int scene) {
        if (context == null) {
            context = com.meituan.passport.standard.PassportUtils.getAppContext();
            if (context == null) {
                return "";
            }
        }
        String uuid;
        RiskLogger.logMtMessage("getUuid", "start");
        try {
            uuid = com.meituan.android.risk.mtretrofit.strategy.UuidManager.getInstance().loadSyncUuid(context, scene);
            if (TextUtils.isEmpty(uuid)) {
                uuid = com.meituan.android.risk.mtretrofit.strategy.UuidManager.getInstance().getUuid(context);
            }
            return uuid;
        } catch (Exception e) {
            RiskMonitor.report("risk_uuid_fail", scene, 0, 100);
            RiskLogger.logMtMessage("getUuid", "error " + e.getMessage());
            return "";
        } catch (Error e2) {
            RiskMonitor.report("risk_uuid_fail", scene, 0, 100);
            RiskLogger.logMtMessage("getUuid", "error " + e2.getMessage());
            return "";
        }
    }

    public static void loginWithFragment(Fragment fragment, String type, String params) {
        // params is parsed as a JSON map and login starts even when fragment is null. Only the
        // report below depends on fragment.
        LoginUtils.startAuthLogin(fragment, type, com.sankuai.common.utils.JsonUtils.parseMap(params));
        if (fragment != null) {
            LoginReporter.getInstance().report(fragment.getActivity(), true, "网络身份认证登录");
        }
    }

    /**
     * Does nothing unless fragment, type and name are all present and the hosting activity exists
     * and is not finishing. The login report is sent whether an intent was found or a toast was
     * shown.
     */
    public static void startOauthActivity(Fragment fragment, String type, String name) {
        if (fragment != null && !TextUtils.isEmpty(type) && !TextUtils.isEmpty(name)) {
            Intent intent = LoginUtils.getOauthIntent(type);
            FragmentActivity activity = fragment.getActivity();
            if (activity != null && !activity.isFinishing()) {
                if (intent == null) {
                    // A null intent means no OAuth target for this type, so the user sees a toast
                    // with name filled into the message.
                    ToastUtils2.createToast(activity, activity.getResources().getString(R.string.passport_index_wechat_error, new Object[]{name})).show();
                } else {
                    // Copies the multi-task login extra only when the host activity's intent
                    // carries a non-empty value for it.
                    if (!(activity.getIntent() == null || TextUtils.isEmpty(activity.getIntent().getStringExtra("mmpMultiTaskLogin")))) {
                        intent.putExtra("mmpMultiTaskLogin", activity.getIntent().getStringExtra("mmpMultiTaskLogin"));
                    }
                    // Request code 1 lets the fragment's onActivityResult match this result.
                    fragment.startActivityForResult(intent, 1);
                }
                LoginReporter.getInstance().report(activity, true, name + "登录");
            }
        }
    }

    /**
     * Returns 0 when the shader cannot be created, or when its compile status is not 1, in which
     * case it is deleted first. Otherwise it returns the compiled shader handle.
     */
    public static int compileShader(int type, String source) {
        int glCreateShader = GLES20.glCreateShader(type);
        if (glCreateShader != 0) {
            GLES20.glShaderSource(glCreateShader, source);
            GLES20.glCompileShader(glCreateShader);
            int[] compileStatus = new int[1];
            GLES20.glGetShaderiv(glCreateShader, 35713, compileStatus, 0);
            if (compileStatus[0] != 1) {
                GLES20.glDeleteShader(glCreateShader);
                return 0;
            }
        }
        return glCreateShader;
    }

    public static void showBlankPage(Activity activity, String first, String second) {
        // When the check is off, the method only logs. When it is on but any argument is null, it
        // returns without logging or detecting.
        if (MSCHornRollbackConfig.isBlankCheckEnabled()) {
            if (activity != null && first != null && second != null) {
                IBlankService blankService = null;
                // Only the first registered service is used, and a null first entry counts as no
                // service.
                List services = ServiceLoaderHelper.getServices(IBlankService.class, "IBlankService");
                if (!(services == null || services.isEmpty() || services.get(0) == null)) {
                    blankService = (IBlankService) services.get(0);
                }
                if (blankService != null) {
                    MSCLogger.log();
                    blankService.detect();
                    return;
                }
                return;
            }
            return;
        }
        MSCLogger.log();
    }

    /**
     * Builds a node from "type", then recursively attaches "left", "right" and "child" after the
     * constructor has run. A missing type reads as the empty string.
     */
    public static ExpressionNode parseExpressionNode(JSONObject json) {
        // optString returns "" for a missing type, which falls to the default branch and gives
        // null.
        String type = json.optString("type");
        ExpressionNode node;
        // Several type names map to one node class; each constructor receives the whole JSON
        // object, so it can read which variant it is.
        switch (type) {
            case "LessThan":
            case "GreaterThan":
            case "EqualTo":
            case "GreaterThanOrEqual":
            case "LessThanOrEqual":
                node = new org.apache.flink.cep.mlink.ikexpression.expressionnode.ComparisonNode(json);
                break;
            case "IsNull":
            case "IsNotNull":
            case "Not":
                node = new UnaryNode(json);
                break;
            case "CurrentEventReference":
            case "SingleEventReference":
                node = new EventReferenceNode(json);
                break;
            case "Subtract":
            case "Remainder":
            case "Add":
            case "Multiply":
            case "Divide":
                node = new org.apache.flink.cep.mlink.ikexpression.expressionnode.ArithmeticNode(json);
                break;
            case "Select":
                node = new SelectNode(json);
                break;
            case "Compose":
                node = new ComposeExpressionNode(json);
                break;
            case "LambdaFunction":
                node = new org.apache.flink.cep.mlink.ikexpression.expressionnode.LambdaFunctionNode(json);
                break;
            case "LambdaReference":
                node = new IdentityNode(json);
                break;
            case "ExtractItem":
            case "ExtractField":
                node = new org.apache.flink.cep.mlink.ikexpression.expressionnode.ExtractNode(json);
                break;
            case "LateralNumber":
            case "LateralBoolean":
            case "LateralString":
            case "LateralNull":
                node = new org.apache.flink.cep.mlink.ikexpression.expressionnode.LiteralNode(json);
                break;
            case "FunctionCall":
                node = new org.apache.flink.cep.mlink.ikexpression.expressionnode.FunctionCallNode(json);
                break;
            case "If":
                node = new org.apache.flink.cep.mlink.ikexpression.expressionnode.IfNode(json);
                break;
            case "In":
                node = new org.apache.flink.cep.mlink.ikexpression.expressionnode.InNode(json);
                break;
            case "Or":
            case "And":
                node = new LogicalNode(json);
                break;
            case "Cast":
                node = new org.apache.flink.cep.mlink.ikexpression.expressionnode.CastNode(json);
                break;
            case "RegexpLike":
                node = new RegexMatchNode(json);
                break;
            case "MultipleEventReference":
                node = new org.apache.flink.cep.mlink.ikexpression.expressionnode.MultipleEventReferenceNode(json);
                break;
            // An unrecognised type returns null at once, so its children are never parsed. As a
            // left, right or child value it leaves that field null.
            default:
                return null;
        }
        // Children are parsed depth-first in the order left, right, child, and only keys that are
        // present are assigned.
        if (json.has("left")) {
            node.left = parseExpressionNode(json.optJSONObject("left"));
        }
        if (json.has("right")) {
            node.right = parseExpressionNode(json.optJSONObject("right"));
        }
        if (json.has("child")) {
            node.child = parseExpressionNode(json.optJSONObject("child"));
        }
        return node;
    }

    /**
     * Sends a broadcast with request code 11 and result code -1 on success or 0 otherwise, the
     * same values as Activity.RESULT_OK and RESULT_CANCELED.
     */
    public static void setOauthResult(boolean success) {
        Intent intent = new Intent();
        intent.setAction("com.meituan.passport.action.oauth.msg.callback");
        intent.putExtra("key_result_request_code", 11);
        if (success) {
            intent.putExtra("key_result_code", -1);
            com.alipay.sdk.m.u.b_2.y("OauthUtil.setOauthResult", "bind phone ok", "");
        } else {
            intent.putExtra("key_result_code", 0);
            com.alipay.sdk.m.u.b_2.y("OauthUtil.setOauthResult", "bind phone cancel", "");
        }
        Context context = PageRenderUtils.getAppContext();
        // Without an app context the broadcast is not sent, and the caller is not told.
        if (context != null) {
            BroadcastLog.sendBroadcastLogged(context, intent);
        }
    }

    public static void openPayWebActivity(Activity activity, String url) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("url", url);
        // Request code 2323 lets the calling activity match this result in onActivityResult.
        activity.startActivityForResult(intent, 2323);
    }

    public static String getUnlockSuccessUrl() {
        PluginRegistry.getInstance().getEnvironmentPlugin().getEnvironment();
        return "https://passport.example/useraccount/new/unlock/success";
    }

    public static String getUnlockYodaUrl() {
        PluginRegistry.getInstance().getEnvironmentPlugin().getEnvironment();
        return "https://passport.example/useraccount/new/unlock/yoda";
    }

    /** The signed-in account as the risk checks read it: its token and user id. */
    public static final class AccountUser {
        public String token;
        /**
         * Filled either by a String cast or by String.valueOf, so an absent id can appear as null
         * or as the text "null", depending on the lookup.
         */
        public String userId;
    }
}
