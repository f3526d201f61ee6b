/*
 * Wraps a native GeoJSON map source. Most public methods first check
 * InnerInitializer.canNativeBeUsed, skip the native call when nativePtr is 0, and pass any
 * Throwable to SdkExceptionHandler instead of rethrowing it. The String constructor calls
 * nativeInitialize and then pushes an empty feature collection. The long constructor adopts an
 * existing pointer. The options and the last feature collection are also kept in Java fields, so
 * their getters return the stored values even when every native call was skipped, while the URL,
 * merge key, thread flag and map pointer are only handed to native code.
 */
package com.meituan.mtmap.rendersdk.style.source;

import com.meituan.mtmap.rendersdk.InnerInitializer;
import com.meituan.mtmap.rendersdk.SdkExceptionHandler;
import com.meituan.mtmap.rendersdk.geojson.FeatureCollection;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class GeoJsonSource extends Source {
    /**
     * Assigned before any native check in setFeatureCollection, so getFeatureCollection returns
     * the last collection passed even if native code never received it.
     */
    private FeatureCollection featureCollection;
    private GeoJsonOptions geoJsonOptions;

    /**
     * Adopts an existing native pointer; geoJsonOptions is left null here, so getGeoJsonOptions
     * returns null for sources built this way.
     */
    public GeoJsonSource(long ptr) {
        super(ptr);
    }

    @Deprecated
    public GeoJsonSource(String id, GeoJsonOptions options) {
        try {
            // A null options argument becomes default GeoJsonOptions, so nativeInitialize and
            // getGeoJsonOptions both see a non-null object.
            geoJsonOptions = options == null ? new GeoJsonOptions() : options;
            if (InnerInitializer.canNativeBeUsed("GeoJsonSource.GeoJsonSource")) {
                nativeInitialize(id, geoJsonOptions);
            }
            // Runs whether or not native initialization ran, so the Java-side collection starts
            // out built from an empty list rather than null.
            setFeatureCollection(FeatureCollection.fromFeatures(new ArrayList<>()));
        } catch (Throwable throwable) {
            SdkExceptionHandler.handleException(throwable);
        }
    }

    @Deprecated
    public void syncGeoJsonSource() {
        // 不起实际作用
    }

    /**
     * Returns "" in three cases: native code unusable, nativePtr still 0, or a Throwable raised by
     * the native call.
     */
    public String getUrl() {
        try {
            if (InnerInitializer.canNativeBeUsed("GeoJsonSource.getUrl")) {
                //when native is null return directly to prevent crash
                if (nativePtr == 0) {
                    return "";
                } else {
                    return nativeGetUrl();
                }
            }
            return "";
        } catch (Throwable throwable) {
            SdkExceptionHandler.handleException(throwable);
            return "";
        }
    }

    /**
     * Silently does nothing when native code is unusable or nativePtr is 0; the URL is not stored
     * on the Java side.
     */
    public void setUrl(String url) {
        try {
            if (InnerInitializer.canNativeBeUsed("GeoJsonSource.setUrl")) {
                //when native is null return directly to prevent crash
                if (nativePtr == 0) {
                    return;
                } else {
                    nativeSetUrl(url);
                }
            }
        } catch (Throwable throwable) {
            SdkExceptionHandler.handleException(throwable);
        }
    }

    @Deprecated
    public GeoJsonOptions getGeoJsonOptions() {
        return geoJsonOptions;
    }

    /**
     * 属性中包含的key,同key的feature划分在一个要素组中
     *
     * @hide
     */
    @Deprecated
    public void setAutoMergePropertyKey(String key) {
        if (InnerInitializer.canNativeBeUsed("GeoJsonSource.setAutoMergePropertyKey")) {
            //when native is null return directly to prevent crash
            if (nativePtr == 0) {
                return;
            } else {
                nativeSetAutoMergePropertyKey(key);
            }
        }
    }


    /**
     * 设置图层数据，Deprecated
     *
     * @param collection
     */
    @Deprecated
    public void setFeatureCollection(FeatureCollection collection) {
        setFeatureCollection(collection, null);
    }

    /**
     * 设置图层数据，Deprecated
     *
     * @param featureCollection
     */
    @Deprecated
    public void setFeatureCollection(FeatureCollection featureCollection, List<String> sdfProps) {
        // The field is updated first, so a later getFeatureCollection reflects this call even when
        // the early return below is taken.
        try {
            this.featureCollection = featureCollection;
            if (InnerInitializer.canNativeBeUsed("GeoJsonSource.setFeatureCollection")) {

                //when native is null return directly to prevent crash
                if (nativePtr == 0) {
                    return;
                } else {
                    if (null != sdfProps) {
                        // Native code takes a String[]; an empty list becomes a zero-length array,
                        // which differs from the null passed when sdfProps itself is null.
                        String[] sdfPropsArr = new String[sdfProps.size()];
                        for (int ii = 0; ii < sdfPropsArr.length; ++ii) {
                            sdfPropsArr[ii] = sdfProps.get(ii);
                        }
                        // Native code receives the result of copy() rather than the stored
                        // instance; a null collection makes copy() throw, which the catch below
                        // reports.
                        nativeSetFeatureCollection(this.featureCollection.copy(), sdfPropsArr);
                    } else {
                        nativeSetFeatureCollection(this.featureCollection.copy(), null);
                    }
                }
            }
        } catch (Throwable throwable) {
            SdkExceptionHandler.handleException(throwable);
        }
    }


    /**
     * Deprecated
     *
     * @return collection
     */
    @Deprecated
    public FeatureCollection getFeatureCollection() {
        return this.featureCollection;
    }

    public void setCustomThread(boolean isCustom) {
        try {
            if (InnerInitializer.canNativeBeUsed("GeoJsonSource.setCustomThread")) {
                //when native is null return directly to prevent crash
                if (nativePtr == 0) {
                    return;
                } else {
                    nativeSetCustomThread(isCustom);
                }
            }
        } catch (Throwable throwable) {
            SdkExceptionHandler.handleException(throwable);
        }
    }

    public void setMap(long mapPtr) {
        try {
            if (InnerInitializer.canNativeBeUsed("GeoJsonSource.setMap")) {
                //when native is null return directly to prevent crash
                if (nativePtr == 0) {
                    return;
                } else {
                    nativeSetMap(mapPtr);
                }
            }
        } catch (Throwable throwable) {
            SdkExceptionHandler.handleException(throwable);
        }
    }


    /**
     * Declared without Java bodies; these calls are only reached after the canNativeBeUsed and
     * nativePtr checks in the methods above.
     */
    protected native void nativeInitialize(String id, Object options);

    @Override
    protected native void finalize() throws Throwable;

    protected native String nativeGetUrl();

    protected native void nativeSetUrl(String url);

    protected native void nativeSetAutoMergePropertyKey(String key);

    protected native void nativeSetFeatureCollection(FeatureCollection featureCollection, String[] sdfProps);

    protected native void nativeSetCustomThread(boolean isCustom);

    protected native void nativeSetMap(long nativeMap);
}
