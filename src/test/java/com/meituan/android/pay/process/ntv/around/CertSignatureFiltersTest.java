/*
 * Calls two singleton filters directly on hand-built certificate model objects and checks the
 * Boolean each returns. The trade-signature filter gets a complete signature, a missing or empty
 * field, no signature info at all, and null. The identity filter gets one result object, before
 * and after its user auth sig is set.
 */
package com.meituan.android.pay.process.ntv.around;

import static org.junit.Assert.assertEquals;

import com.meituan.android.pay.model.CFCAModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The certificate flow signs only what the pay server signed completely: a trade signature needs
 * its origin text and sig info, an identity signature its user auth sig.
 */
@RunWith(RobolectricTestRunner.class)
public class CertSignatureFiltersTest {

    /**
     * Builds a server result whose signature info holds the given origin text and sig info. Either
     * value may be null or empty.
     */
    private static CFCAModel.ServerSignatureResult serverSignature(String originText, String sigInfo) {
        CFCAModel.SignatureInfo info = new CFCAModel.SignatureInfo();
        info.setOriginText(originText);
        info.setSigInfo(sigInfo);
        CFCAModel.ServerSignatureResult result = new CFCAModel.ServerSignatureResult();
        result.setSignatureInfo(info);
        return result;
    }

    @Test
    public void tradeSignatureIsSignedOnlyWhenComplete() {
        assertEquals(Boolean.TRUE, SignatureResultFilter.INSTANCE.call(serverSignature("pay 12.00", "c2ln")));
        // An empty sig info string counts as missing, the same as null.
        assertEquals(Boolean.FALSE, SignatureResultFilter.INSTANCE.call(serverSignature("pay 12.00", "")));
        assertEquals(Boolean.FALSE, SignatureResultFilter.INSTANCE.call(serverSignature(null, "c2ln")));
        // A result with no signature info at all is rejected rather than failing.
        assertEquals(Boolean.FALSE, SignatureResultFilter.INSTANCE.call(new CFCAModel.ServerSignatureResult()));
        assertEquals(Boolean.FALSE, SignatureResultFilter.INSTANCE.call(null));
    }

    @Test
    public void identitySignatureNeedsTheUserAuthSig() {
        CFCAModel.IdentifySignatureInfo info = new CFCAModel.IdentifySignatureInfo();
        info.setUserAuthHash("hash");
        CFCAModel.IdentifySignatureResult result = new CFCAModel.IdentifySignatureResult();
        result.setIdentifySignatureInfo(info);
        assertEquals(Boolean.FALSE, AuthSignatureValidFilter.INSTANCE.call(result));
        // The same result object is changed in place, so the second call sees the hash and the sig
        // together.
        info.setUserAuthSig("sig");
        assertEquals(Boolean.TRUE, AuthSignatureValidFilter.INSTANCE.call(result));
    }
}
