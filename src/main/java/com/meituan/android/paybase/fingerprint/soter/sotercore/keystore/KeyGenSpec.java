/*
 * Builds the AlgorithmParameterSpec for a signing key under a keystore alias. Callers get an
 * instance from create, chain the setters for digests, signature paddings and user authentication,
 * then call buildParameterSpec. On API 23 and up the platform builder is used. Below that, the
 * platform spec constructor is called by reflection. When soter is disabled, an empty
 * implementation returns null.
 */
package com.meituan.android.paybase.fingerprint.soter.sotercore.keystore;

import android.annotation.TargetApi;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import com.meituan.android.paybase.fingerprint.soter.sotercore.external.SoterCoreConfig;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.math.BigInteger;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Date;

import javax.security.auth.x500.X500Principal;

/**
 * Keystore 密钥参数生成器
 */
public abstract class KeyGenSpec {

    /**
     * Setters return the same spec so calls can be chained, except in NullKeyGenSpec, which
     * returns null.
     */
    public abstract KeyGenSpec setDigests(String... digests);

    public abstract KeyGenSpec setSignaturePaddings(String... paddings);

    public abstract KeyGenSpec setUserAuthenticationRequired();

    public abstract AlgorithmParameterSpec buildParameterSpec() throws ClassNotFoundException, NoSuchMethodException,
            IllegalAccessException, InvocationTargetException, InstantiationException;

    /**
     * The soter check comes first, so a disabled soter yields the null implementation even on API
     * 23 and up; only after that does the SDK level choose between the builder and reflection.
     */
    public static KeyGenSpec create(String keystoreAlias) {
        if (SoterCoreConfig.isSoterEnabled()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return new BuilderKeyGenSpec(keystoreAlias);
            } else {
                return new ReflectKeyGenSpec(keystoreAlias);
            }
        } else {
            return new NullKeyGenSpec(keystoreAlias);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static final class BuilderKeyGenSpec extends KeyGenSpec {

        //API >= M 的 Builder 类
        public KeyGenParameterSpec.Builder builder = null;

        public BuilderKeyGenSpec(String keystoreAlias) {
            // Purpose is fixed to signing here; the setters below add their values to this same
            // builder.
            this.builder = new KeyGenParameterSpec.Builder(keystoreAlias, KeyProperties.PURPOSE_SIGN);
        }

        @Override
        public final AlgorithmParameterSpec buildParameterSpec() throws ClassNotFoundException, NoSuchMethodException,
                IllegalAccessException, InvocationTargetException, InstantiationException {
            return this.builder.build();
        }

        @Override
        public final KeyGenSpec setDigests(String... digests) {
            this.builder.setDigests(digests);
            return this;
        }

        @Override
        public final KeyGenSpec setSignaturePaddings(String... paddings) {
            this.builder.setSignaturePaddings(paddings);
            return this;
        }

        @Override
        public final KeyGenSpec setUserAuthenticationRequired() {
            this.builder.setUserAuthenticationRequired(true);
            return this;
        }
    }

    /**
     * API < M 时通过反射构造 KeyGenParameterSpec
     */
    public static final class ReflectKeyGenSpec extends KeyGenSpec {

        public final String keystoreAlias;
        /**
         * Filled by the setters and read by buildParameterSpec; unset arrays stay null and
         * userAuthRequired stays false.
         */
        public String[] digests;
        public String[] signaturePaddings;
        public boolean userAuthRequired;
        public int purpose;

        public ReflectKeyGenSpec(String keystoreAlias) {
            // Rejecting null and empty aliases here means buildParameterSpec always has a
            // non-empty alias to pass on.
            if (keystoreAlias == null) {
                throw new NullPointerException("keystoreAlias == null");
            } else if (keystoreAlias.isEmpty()) {
                throw new IllegalArgumentException("keystoreAlias must not be empty");
            }
            this.keystoreAlias = keystoreAlias;
            this.purpose = KeyProperties.PURPOSE_SIGN;
        }

        @Override
        public final AlgorithmParameterSpec buildParameterSpec() throws ClassNotFoundException, NoSuchMethodException,
                IllegalAccessException, InvocationTargetException, InstantiationException {
            Class<?> clazz = Class.forName("android.security.keystore.KeyGenParameterSpec");
            // The types must match a public constructor exactly and in this order; otherwise
            // getConstructor throws NoSuchMethodException, and a missing class makes forName throw
            // ClassNotFoundException, both passed to the caller.
            Constructor<?> constructor = clazz.getConstructor(String.class, int.class, AlgorithmParameterSpec.class,
                    X500Principal.class, BigInteger.class, Date.class, Date.class, Date.class, Date.class,
                    Date.class, int.class, String[].class, String[].class, String[].class, String[].class,
                    boolean.class, boolean.class, int.class);
            // Arguments line up by position with the types above: alias, a fixed int, eight nulls
            // covering the AlgorithmParameterSpec, X500Principal, BigInteger and five Date slots,
            // then purpose, digests, null, paddings, null, two booleans with userAuthRequired
            // second, and a closing fixed int.
            return (AlgorithmParameterSpec) constructor.newInstance(
                    this.keystoreAlias,
                    -1,
                    null, null, null, null, null, null, null, null,
                    this.purpose,
                    this.digests,
                    null,
                    this.signaturePaddings,
                    null,
                    true,
                    this.userAuthRequired,
                    -1
            );
        }

        @Override
        public final KeyGenSpec setDigests(String... digests) {
            // Non-empty arrays are cloned so later edits to the caller's array do not change the
            // stored one; an empty array is kept as is, and an explicit null argument throws
            // NullPointerException on length.
            this.digests = digests.length > 0 ? digests.clone() : digests;
            return this;
        }

        @Override
        public final KeyGenSpec setSignaturePaddings(String... paddings) {
            this.signaturePaddings = paddings.length > 0 ? paddings.clone() : paddings;
            return this;
        }

        @Override
        public final KeyGenSpec setUserAuthenticationRequired() {
            this.userAuthRequired = true;
            return this;
        }
    }

    /**
     * Soter 不可用时的空实现
     */
    public static final class NullKeyGenSpec extends KeyGenSpec {

        public NullKeyGenSpec(String keystoreAlias) {

        }

        @Override
        public final AlgorithmParameterSpec buildParameterSpec() {
            return null;
        }

        @Override
        public final KeyGenSpec setDigests(String... digests) {
            // Returns null rather than this, so a chained call on the result throws
            // NullPointerException.
            return null;
        }

        @Override
        public final KeyGenSpec setSignaturePaddings(String... paddings) {
            return null;
        }

        @Override
        public final KeyGenSpec setUserAuthenticationRequired() {
            return null;
        }
    }
}
