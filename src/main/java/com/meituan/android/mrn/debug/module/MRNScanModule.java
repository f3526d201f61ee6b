/*
 * Walks every class in the app's own dex file, builds each concrete native module it can construct
 * by reflection, and records the module's name, its constant names and types, and the signatures
 * of its bridge methods. The work runs on a background thread started by scanNativeModule. Results
 * go out two ways: a map from module name to parameter-list strings, resolved to the JS caller;
 * and a ScanResult with fuller details plus the bridge handler names read from JsHandlerFactory,
 * serialised with Gson to NativeModules.json. The promise is resolved before the file is written,
 * so a caller cannot assume the file exists when it is notified.
 */
package com.meituan.android.mrn.debug.module;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dianping.titans.js.jshandler.JsHandler;
import com.facebook.common.logging.FLog;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.BaseJavaModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.uimanager.ViewManagerResolver;
import com.facebook.react.views.view.ReactViewManager;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.meituan.android.cipstorage.CIPStorageFiles;
import com.meituan.android.soloader.SoLoader;
import com.sankuai.android.jarvis.JarvisThreads;

import dalvik.system.DexFile;

import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class MRNScanModule extends ReactContextBaseJavaModule {

    /**
     * Used inside the background runnable to supply the code path, the Context constructor
     * arguments and the storage location.
     */
    private ReactApplicationContext mContext;
    /**
     * Tested with isAssignableFrom against every scanned class; the identity check in the loop
     * leaves the interface itself out.
     */
    public static final Class NATIVE_MODULE_CLASS = NativeModule.class;
    public static final Class VIEW_MANAGER_CLASS = ViewManager.class;
    public static final Class KNB_BRIDGE_CLASS = JsHandler.class;

    public MRNScanModule(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
        mContext = reactContext;
    }

    /**
     * Returns at once; the promise is settled later from the worker thread.
     */
    @ReactMethod
    public void scanNativeModule(final Promise promise) {
        // A separate thread keeps the walk over every class, with its class loading and
        // construction, off the thread that called the bridge method.
        JarvisThreads.newThread("mrn_scan_module", new Runnable() {
            @Override
            public void run() {
                // Holds the fuller record that is written to file, while result below is the
                // lighter map sent back to JS.
                ScanResult scanResult = new ScanResult();

                WritableMap result = Arguments.createMap();
                try {
                    // SoLoader is set up before the loop because Class.forName below runs each
                    // class's static initialiser.
                    SoLoader.init(mContext, false);

                    // Opens the APK at the package code path, so only class names from that file's
                    // dex entries are seen.
                    DexFile df = new DexFile(mContext.getPackageCodePath());
                    FLog.d("[MainActivity@getClassName]", "getPackageCodePath(): " + mContext.getPackageCodePath());

                    // give all the objects inside the dex archive names
                    Enumeration<String> enumeration = df.entries();
                    // A null enumeration rejects the promise with code "-1".
                    if (enumeration == null) {
                        Log.i("Raphael", "[MRNScanModule@run] enumeration: " + enumeration);
                        promise.reject("-1", "enumeration is null");
                    }

                    // now check the classes to make your decision
                    while (enumeration.hasMoreElements()) {
                        String className = enumeration.nextElement();
                        try {
                            // Class.forName initialises the class, and any error, including
                            // linkage errors, lands in the catch below, so only that class is
                            // skipped.
                            Class trueClass = Class.forName(className);
                            // Keeps strict subtypes of NativeModule.
                            if (NATIVE_MODULE_CLASS.isAssignableFrom(trueClass) && NATIVE_MODULE_CLASS != trueClass) {
                                // View managers are dropped so only non-view modules are listed.
                                if (VIEW_MANAGER_CLASS.isAssignableFrom(trueClass) || VIEW_MANAGER_CLASS == trueClass)
                                    continue;
                                // Abstract classes cannot be instantiated, so they are skipped
                                // before the constructor step.
                                if (Modifier.isAbstract(trueClass.getModifiers()))
                                    continue;
                                ScanResult.ModuleInfo moduleInfo = new ScanResult.ModuleInfo();
                                String nativeModuleName;
                                try {
                                    // Only the first declared constructor is tried, and
                                    // setAccessible lets non-public ones be called. For this very
                                    // class the sole constructor takes a ReactApplicationContext,
                                    // which is a Context, so mContext is passed and getName later
                                    // gives "MRNScan".
                                    Constructor constructor = trueClass.getDeclaredConstructors()[0];
                                    constructor.setAccessible(true);
                                    Class<?>[] parameters = constructor.getParameterTypes();
                                    List<Object> params = new ArrayList<>();
                                    for (int i = 0, length = parameters.length; i < length; i++) {
                                        if (Context.class.isAssignableFrom(parameters[i])) {
                                            params.add(mContext);
                                        } else if (parameters[i] == int.class || parameters[i] == float.class || parameters[i] == double.class || parameters[i] == short.class || parameters[i] == long.class || parameters[i] == byte.class) {
                                            // A Byte zero unboxes and widens to short, int, long,
                                            // float or double during reflective construction, so
                                            // one value fills all six numeric types; byte does not
                                            // widen to char, which is why char has its own branch.
                                            params.add((byte) 0);
                                        } else if (parameters[i] == char.class) {
                                            params.add((char) 0);
                                        } else if (parameters[i] == boolean.class) {
                                            params.add(false);
                                        } else if (parameters[i] == ViewManagerResolver.class) {
                                            // Constructors that need a ViewManagerResolver get one
                                            // that lists only "RCTView" and returns a fresh
                                            // ReactViewManager for any name.
                                            params.add(new ViewManagerResolver() {
                                                @Override
                                                @Nullable
                                                public ViewManager getViewManager(String s) {
                                                    return new ReactViewManager();
                                                }

                                                @Override
                                                public List<String> getViewManagerNames() {
                                                    return Arrays.asList("RCTView");
                                                }
                                            });
                                        } else {
                                            // Interfaces get null, and other classes are built
                                            // through their no-argument constructor; if that
                                            // fails, the catch below skips the whole module.
                                            if (parameters[i].isInterface()) {
                                                params.add(null);
                                            } else {
                                                Object param = parameters[i].newInstance();
                                                params.add(param);
                                            }
                                        }
                                    }
                                    // Any throwable from construction, getConstants or getName
                                    // goes to the catch, which logs it and moves to the next class
                                    // without recording anything.
                                    NativeModule nativeModule = (NativeModule) constructor.newInstance(params.toArray());
                                    // 遍历nativeIModule的常量
                                    if (nativeModule instanceof BaseJavaModule) {
                                        // Only constant names and the simple class name of each
                                        // value are kept, never the values: a String value gives
                                        // "String" and a null value gives "null".
                                        Map<String, Object> constants = ((BaseJavaModule) nativeModule).getConstants();
                                        if (constants != null) {
                                            for (String key : constants.keySet()) {
                                                JsonObject jsonObject = new JsonObject();
                                                jsonObject.addProperty("name", key);
                                                jsonObject.addProperty("type", constants.get(key) == null ? "null" : constants.get(key).getClass().getSimpleName());
                                                moduleInfo.constants.add(jsonObject);
                                            }
                                        }
                                    }

                                    nativeModuleName = nativeModule.getName();
                                } catch (Throwable e) {
                                    Log.e("Raphael", "[MRNScanModule@run] 1: " + trueClass.getName() + " ," + Log.getStackTraceString(e));
                                    continue;
                                }
                                moduleInfo.name = nativeModuleName;
                                ArrayList<ScanResult.MethodInfo> methodInfos = new ArrayList<>();

                                // getDeclaredMethods covers methods declared on this class only,
                                // not inherited ones, and it includes non-public methods that
                                // carry the annotation.
                                Method[] methods = trueClass.getDeclaredMethods();
                                WritableArray array = Arguments.createArray();
                                for (Method method : methods) {
                                    ReactMethod annotation = method.getAnnotation(ReactMethod.class);
                                    if (annotation != null) {
                                        ScanResult.MethodInfo methodInfo = new ScanResult.MethodInfo();
                                        methodInfo.name = method.getName();
                                        methodInfo.returnType = method.getReturnType().getSimpleName();
                                        // Marked async unless the annotation asks for a blocking
                                        // synchronous call.
                                        methodInfo.async = !method.getAnnotation(ReactMethod.class).isBlockingSynchronousMethod();
                                        ArrayList<String> list = new ArrayList<>();
                                        Class[] paramTypes = method.getParameterTypes();
                                        for (Class paramType : paramTypes) {
                                            list.add(paramType.getSimpleName());
                                        }
                                        // Simple type names are joined by ArrayList.toString, so
                                        // downloadFile(String, String, Promise) becomes "[String,
                                        // String, Promise]".
                                        array.pushString(list.toString());
                                        methodInfo.paramTypes = list;
                                        methodInfos.add(methodInfo);
                                    }
                                }
                                moduleInfo.methods = methodInfos;
                                // If two modules share a name, the later one replaces the earlier
                                // in this map, while both stay in scanResult's RN list.
                                result.putArray(nativeModuleName, array);
                                scanResult.addRnModule(moduleInfo);
                            }
                        } catch (Throwable e) {
                            Log.e("Raphael", "[MRNScanModule@run] 2: " + className + " : " + Log.getStackTraceString(e));
                        }
                    }
                    df.close();

                    // Reads a private static map from JsHandlerFactory by reflection; get(null)
                    // works because the field is static, and its keys are taken as the bridge
                    // handler names. If the class or field is absent, control jumps to the outer
                    // catch, and the module results gathered so far are still resolved.
                    Field field = Class.forName("com.dianping.titans.js.JsHandlerFactory").getDeclaredField("METHOD_CLASS_MAP");
                    field.setAccessible(true);
                    HashMap<String, Class<? extends JsHandler>> map = (HashMap<String, Class<? extends JsHandler>>) field.get(null);
                    Set<String> keys = map.keySet();
                    for (String key : keys) {
                        ScanResult.KnbEntry knbEntry = new ScanResult.KnbEntry();
                        knbEntry.name = key;
                        scanResult.addKnbModule(knbEntry);
                    }
                } catch (Throwable e) {
                    Log.e("Raphael", "[MRNScanModule@run] 3: " + Log.getStackTraceString(e));
                }

                // Resolves with whatever the map holds, even after an outer failure, so the caller
                // may receive a partial or empty map.
                promise.resolve(result);

                // The Gson output has the shape {"moduleMap":{"RN":[...],"KNB":[...]}}.
                String resultStr = new Gson().toJson(scanResult);
                FLog.d("Raphael", "[MRNScanModule@scanNativeModule]:" + resultStr);
                try {
                    // The file lives in the "mrn_default" storage area, and append is false, so
                    // each scan replaces the previous file.
                    String fileName = CIPStorageFiles.getFile(mContext, "mrn_default", "NativeModules.json").getAbsolutePath();
                    FLog.d("Raphael", "[MRNScanModule@scanNativeModule] fileName: " + fileName);
                    FileWriter fw = new FileWriter(fileName, false);
                    fw.write(resultStr);
                    fw.close();
                } catch (IOException e) {
                    // Write failures are only printed, since the promise has already been
                    // resolved.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public String getName() {
        // JS reaches this module as NativeModules.MRNScan.
        return "MRNScan";
    }

    /**
     * The constructor creates both lists, so the add methods always find their key.
     */
    public static class ScanResult {
        /**
         * The lists are typed Object so module records and handler entries can share one map.
         */
        public HashMap<String, ArrayList<Object>> moduleMap = new HashMap<>();

        public ScanResult() {
            moduleMap.put("RN", new ArrayList<Object>());
            moduleMap.put("KNB", new ArrayList<Object>());
        }

        public void addRnModule(ModuleInfo moduleInfo) {
            moduleMap.get("RN").add(moduleInfo);
        }

        public void addKnbModule(KnbEntry knbEntry) {
            moduleMap.get("KNB").add(knbEntry);
        }

        @Override
        public String toString() {
            return new Gson().toJson(this);
        }

        /**
         * One bridge handler name read from JsHandlerFactory.
         */
        public static class KnbEntry {

            public String name;

            /**
             * Equality and hash use only name, so entries with the same name are equal; hashCode
             * needs a non-null name.
             */
            @Override
            public boolean equals(Object obj) {
                if (obj instanceof KnbEntry) {
                    KnbEntry target = (KnbEntry) obj;
                    return TextUtils.equals(target.name, this.name);
                }
                return false;
            }

            @Override
            public int hashCode() {
                return name.hashCode();
            }

            @Override
            public String toString() {
                return new Gson().toJson(this);
            }
        }

        public static class ModuleInfo {
            public ArrayList<String> tags = new ArrayList<>(); //标签
            /**
             * Each element is an object with "name" and "type" for one constant.
             */
            public JsonArray constants = new JsonArray(); //常量
            public String name; // 完整模块名
            public ArrayList<MethodInfo> methods; // 所有通过 ReactMethod 注入JS层的方法信息

            /**
             * Uses the same name-only equality as KnbEntry.
             */
            @Override
            public boolean equals(Object obj) {
                if (obj instanceof ModuleInfo) {
                    ModuleInfo target = (ModuleInfo) obj;
                    return TextUtils.equals(target.name, this.name);
                }
                return false;
            }

            @Override
            public int hashCode() {
                return name.hashCode();
            }

            @Override
            public String toString() {
                return new Gson().toJson(this);
            }
        }

        /**
         * One method carrying the ReactMethod annotation.
         */
        public static class MethodInfo {
            public String name; // 方法名
            public String returnType; // 返回值
            public boolean async = false; // 是否异步执行
            /**
             * Simple type names in declaration order.
             */
            public ArrayList<String> paramTypes; // 参数类型列表，有序

            @Override
            public String toString() {
                return new Gson().toJson(this);
            }
        }
    }
}
