/*
 * Collects unrelated helpers in one class that serves as a ZXing `Writer` and as a
 * `CountryPhoneController`. The static part loads an `IMTInterceptorProvider` once through
 * `ServiceLoader` and caches it with the two interceptors it hands out, using three volatile
 * fields and class-level double-checked locking. Both interceptor getters go through `getProvider`
 * first. The instance part formats and masks phone numbers of 5 to 15 characters. It also renders
 * `DATA_MATRIX` contents into a `BitMatrix`.
 */
package com.sankuai.meituan.kernel.net.utils;

import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.dianping.nvnetwork.RxInterceptor;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Dimension;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.datamatrix.encoder.DefaultPlacement;
import com.google.zxing.datamatrix.encoder.ErrorCorrection;
import com.google.zxing.datamatrix.encoder.SymbolInfo;
import com.google.zxing.datamatrix.encoder.SymbolShapeHint;
import com.google.zxing.qrcode.encoder.ByteMatrix;
import com.meituan.android.loader.impl.utils.AppUtils;
import com.meituan.passport.country.phonecontroler.CountryPhoneController;
import com.meituan.passport.country.textwatcher.PhoneNumberTextWatcher;
import com.meituan.passport.standard.IMTInterceptorProvider;
import com.meituan.passport.standard.PassportUtils;
import com.sankuai.meituan.serviceloader.ServiceLoader;
import com.sankuai.waimai.alita.core.mlmodel.predictor.bean.PredictorBean;

import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;

public class PhoneNumberHelper implements Writer, CountryPhoneController {
    /**
     * Each cache stays null until a lookup succeeds, so a failed or empty lookup is tried again on
     * the next call.
     */
    public static volatile IMTInterceptorProvider cachedProvider;
    public static volatile RxInterceptor cachedRxInterceptor;
    public static volatile Interceptor cachedInterceptor;

    /** 检查集合中所有项是否非空，且均带有与其类型对应的值 */
    public static boolean isAllComplete(List dataSet) {
        if (PassportUtils.isNullOrEmpty(dataSet)) return false;
        // The raw list is cast unchecked, so a non-`PredictorBean` element fails with a
        // `ClassCastException` here.
        for (PredictorBean model : (List<PredictorBean>) dataSet) {
            if (model == null || model.getName() == null) return false;
            // Type ordinal 0 needs a primary value and ordinal 1 needs a secondary value; any
            // other ordinal counts as incomplete.
            int ordinal = model.getType().ordinal();
            boolean isComplete = (ordinal == 0) 
                ? model.getPrimaryValue() != null 
                : (ordinal == 1 && model.getSecondaryValue() != null);
            if (!isComplete) return false;
        }
        return true;
    }

    /** 检查集合中所有项及其名称是否均非空 */
    public static boolean isAllPresent(List dataSet) {
        // Unlike `isAllComplete`, only the item and its name are checked, not the values.
        if (PassportUtils.isNullOrEmpty(dataSet)) return false;
        for (PredictorBean model : (List<PredictorBean>) dataSet) {
            if (model == null || model.getName() == null) return false;
        }
        return true;
    }

    /** 检查 Provider 是否已启用 */
    public static boolean isProviderEnabled() {
        // Returns false when no provider could be loaded.
        IMTInterceptorProvider provider = getProvider();
        return provider != null && provider.isInterceptorEnabled();
    }

    /** 获取 IMTInterceptorProvider 实例 */
    public static IMTInterceptorProvider getProvider() {
        // Double-checked locking: the volatile read skips the lock once a provider is cached, and
        // the second check stops two threads from both loading it.
        if (cachedProvider == null) {
            synchronized (PhoneNumberHelper.class) {
                if (cachedProvider == null) {
                    try {
                        // Services are looked up under the key "passport.mt.interceptor", and only
                        // the first result is used. An exception is swallowed and leaves the cache
                        // null.
                        List<IMTInterceptorProvider> services = ServiceLoader.load(
                            IMTInterceptorProvider.class, "passport.mt.interceptor");
                        if (services != null && !services.isEmpty()) {
                            cachedProvider = services.get(0);
                        }
                    } catch (Exception e) {
                        // ignore
                    }
                }
            }
        }
        return cachedProvider;
    }

    /** 获取 RxInterceptor 实例 */
    public static RxInterceptor getRxInterceptor() {
        if (cachedRxInterceptor == null) {
            synchronized (PhoneNumberHelper.class) {
                if (cachedRxInterceptor == null) {
                    IMTInterceptorProvider provider = getProvider();
                    if (provider != null) {
                        // Calling `getProvider` while holding the same class lock is allowed
                        // because Java monitors are reentrant.
                        cachedRxInterceptor = provider.getRxInterceptor();
                    }
                }
            }
        }
        return cachedRxInterceptor;
    }

    /** 获取 Interceptor 实例 */
    public static Interceptor getInterceptor() {
        if (cachedInterceptor == null) {
            synchronized (PhoneNumberHelper.class) {
                if (cachedInterceptor == null) {
                    IMTInterceptorProvider provider = getProvider();
                    if (provider != null) {
                        cachedInterceptor = provider.getInterceptor();
                    }
                }
            }
        }
        return cachedInterceptor;
    }

    // Implementation of CountryPhoneController interface
    @Override
    public String formatNumber(String phoneNumber) {
        // Input longer than `getMaxLength` (15) is cut to its first 15 characters before grouping.
        String truncatedPhone = phoneNumber.length() > getMaxLength() ? 
            phoneNumber.substring(0, getMaxLength()) : phoneNumber;
        // One space between each full group of three digits. For 10 digits: 10/3 = 3, and 10%3 is
        // not 0, so 3 spaces. For 9 digits: 3 - 1 = 2 spaces, giving "123 456 789".
        int numSpaces = (truncatedPhone.length() / 3) - (truncatedPhone.length() % 3 == 0 ? 1 : 0);
        StringBuilder sb = new StringBuilder(truncatedPhone);
        // Inserting from the highest index down keeps the lower insert positions valid. For 10
        // digits, spaces go at 9, 6, then 3, giving "123 456 789 0".
        for (int i = numSpaces; i > 0; i--) {
            sb.insert(i * 3, ' ');
        }
        return sb.toString();
    }

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height) {
        return encode(contents, format, width, height, java.util.Collections.emptyMap());
    }

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, 
                            int width, int height, Map hints) {
        if (contents.isEmpty()) {
            throw new IllegalArgumentException("Found empty contents");
        }
        
        if (format != BarcodeFormat.DATA_MATRIX) {
            throw new IllegalArgumentException("Can only encode DATA_MATRIX, but got " + format);
        }
        
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Requested dimensions are too small: " + width + 'x' + height);
        }
        
        // Defaults are no forced shape and no size limits; each hint present in the map overrides
        // one default.
        SymbolShapeHint shape = SymbolShapeHint.FORCE_NONE;
        Dimension minSize = null;
        Dimension maxSize = null;
        
        SymbolShapeHint requestedShape = (SymbolShapeHint) hints.get(EncodeHintType.DATA_MATRIX_SHAPE);
        if (requestedShape != null) {
            shape = requestedShape;
        }
        
        Dimension requestedMinSize = (Dimension) hints.get(EncodeHintType.MIN_SIZE);
        if (requestedMinSize != null) {
            minSize = requestedMinSize;
        }
        
        Dimension requestedMaxSize = (Dimension) hints.get(EncodeHintType.MAX_SIZE);
        if (requestedMaxSize != null) {
            maxSize = requestedMaxSize;
        }
        
        // The length of the encoded string picks the smallest fitting symbol through
        // `SymbolInfo.lookup`. The final `true` makes the lookup throw if no symbol can hold it.
        String encoded = AppUtils.encodeDataMatrix(contents, shape, minSize, maxSize);
        SymbolInfo symbolInfo = SymbolInfo.lookup(encoded.length(), shape, minSize, maxSize, true);
        // Appends ECC 200 error-correction codewords sized for the chosen symbol.
        String codewords = ErrorCorrection.encodeECC200(encoded, symbolInfo);
        // `DefaultPlacement` lays the codewords into the data region only, without finder or
        // timing borders. The loop below adds those borders.
        DefaultPlacement dataMatrixInstance = new DefaultPlacement(
            codewords, symbolInfo.getSymbolDataWidth(), symbolInfo.getSymbolDataHeight());
        dataMatrixInstance.place();
        
        int symbolWidth = symbolInfo.getSymbolDataWidth();
        int symbolHeight = symbolInfo.getSymbolDataHeight();
        // The full symbol is larger than the data region by the border modules around each data
        // region.
        ByteMatrix placedMatrix = new ByteMatrix(symbolInfo.getSymbolWidth(), symbolInfo.getSymbolHeight());
        
        int matrixY = 0;
        for (int y = 0; y < symbolHeight; y++) {
            int matrixX;
            
            // At the top of each data region, write a timing row that alternates dark on even x
            // and light on odd x.
            if (y % symbolInfo.matrixHeight == 0) {
                matrixX = 0;
                for (int x = 0; x < symbolInfo.getSymbolWidth(); x++) {
                    placedMatrix.set(matrixX, matrixY, x % 2 == 0);
                    matrixX++;
                }
                matrixY++;
            }
            
            matrixX = 0;
            for (int x = 0; x < symbolWidth; x++) {
                // Each data region's columns start with a solid dark module, forming the left edge
                // of the finder pattern.
                if (x % symbolInfo.matrixWidth == 0) {
                    placedMatrix.set(matrixX, matrixY, true);
                    matrixX++;
                }
                
                placedMatrix.set(matrixX, matrixY, dataMatrixInstance.getBit(x, y));
                matrixX++;
                
                // After a region's last data column, add an alternating module (dark on even y) as
                // the right timing edge.
                if (x % symbolInfo.matrixWidth == symbolInfo.matrixWidth - 1) {
                    placedMatrix.set(matrixX, matrixY, y % 2 == 0);
                    matrixX++;
                }
            }
            
            matrixY++;
            // After a region's last data row, write a solid dark row as the bottom finder edge.
            // `matrixY` therefore advances by the data rows plus two border rows per region.
            if (y % symbolInfo.matrixHeight == symbolInfo.matrixHeight - 1) {
                matrixX = 0;
                for (int x = 0; x < symbolInfo.getSymbolWidth(); x++) {
                    placedMatrix.set(matrixX, matrixY, true);
                    matrixX++;
                }
                matrixY++;
            }
        }
        
        int dataWidth = placedMatrix.getWidth();
        int dataHeight = placedMatrix.getHeight();
        BitMatrix returnValue = new BitMatrix(dataWidth, dataHeight);
        // The returned matrix has one bit per symbol module; `width` and `height` are only checked
        // for being non-negative.
        returnValue.clear();
        
        for (int x = 0; x < dataWidth; x++) {
            for (int y = 0; y < dataHeight; y++) {
                // Only modules holding exactly 1 become set bits, so the placed dark modules are
                // copied and the rest stay clear.
                if (placedMatrix.get(x, y) == 1) {
                    returnValue.set(x, y);
                }
            }
        }
        
        return returnValue;
    }

    @Override
    public String maskPhone(String phone) {
        if (TextUtils.isEmpty(phone)) return phone;
        int len = phone.length();
        // Empty input, null input and lengths outside 5 to 11 are returned unchanged.
        if (len < 5 || len > 11) return phone;
        // The middle characters are masked according to length. For "12345678901" (11), the result
        // is "123" + "****" + "8901". For "123456" (6), it is "12**56".
        switch (len) {
            case 5:
            case 6:
                return phone.substring(0, 2) + "**" + phone.substring(4);
            case 7:
                return phone.substring(0, 2) + "***" + phone.substring(5);
            case 8:
            case 9:
                return phone.substring(0, 3) + "***" + phone.substring(6);
            case 10:
            case 11:
                return phone.substring(0, 3) + "****" + phone.substring(7);
            default:
                return phone;
        }
    }

    @Override
    public int getMinLength() {
        return 5;
    }

    @Override
    public TextWatcher createTextWatcher(EditText editText) {
        // Passes this controller to the watcher, so edits in `editText` use this class's length
        // limits and formatting.
        return new PhoneNumberTextWatcher(editText, this);
    }

    @Override
    public int getMaxLength() {
        // Also caps `formatNumber`, which truncates longer input to this length.
        return 15;
    }
}
