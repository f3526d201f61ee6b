/*
 * Signs each outgoing request before it is sent. The constructor fixes type to S3Plus and gets a
 * signer from SignerFactory for the credential provider and app key. So intercept builds the
 * S3-style string to sign from method, Content-MD5, content type, date, headers and URL through
 * Signer.buildStringToSign, and asks the signer for the Authorization value. It then adds Date,
 * Content-Type, Authorization and Host to a copy of the request and passes that down the chain.
 */
package com.meituan.android.mss.net;

import android.net.Uri;
import android.text.TextUtils;

import com.meituan.android.mss.CredentialProvider;
import com.meituan.android.mss.MssCoreConfig;
import com.meituan.android.mss.utils.AuthSigner;
import com.meituan.android.mss.utils.ClientConfig;
import com.meituan.android.mss.utils.ClockUtils;
import com.meituan.android.mss.utils.MssLogger;
import com.meituan.android.mss.utils.SignerFactory;
import com.sankuai.meituan.retrofit2.Header;
import com.sankuai.meituan.retrofit2.Interceptor2;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.IOException;
import java.util.ArrayList;

/**
 *
 * <p>拦截器 - 签名</p>
 *
 */
public final class S3SigningInterceptor implements Interceptor2 {

    public final AuthSigner signer;
    public final MssBaseRequest.RequestType type;

    public S3SigningInterceptor(String appKey, CredentialProvider credentialProvider) {
        this.type = MssBaseRequest.RequestType.S3Plus;
        this.signer = (AuthSigner) SignerFactory.createAuthSigner(credentialProvider, appKey);
    }

    @Override
    public final RawResponse intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String stringToSign;
        String authHeader;
        Request.Builder builder = request.newBuilder();
        if(this.type == MssBaseRequest.RequestType.Venus){
            // Sign of Venus
            String encodedPath = Uri.parse(request.url()).getEncodedPath();
            long timestamp = ClockUtils.getTimestamp(MssCoreConfig.useSntpTime) + MssCoreConfig.authExpireTime * 1000;
            String time = String.valueOf(timestamp);
            stringToSign = Signer.buildVenusStringToSign(time, encodedPath);
            builder.addHeader("Time", String.valueOf(timestamp));
        } else {
            // One formatted date is computed and used both in the string to sign and as the Date
            // header, so the signed value and the sent header match.
            String formattedDate = ClockUtils.getFormattedDate(MssCoreConfig.useSntpTime);
            RequestBody body = request.body();
            // A missing body and a missing content type both become the empty string, so the
            // content-type line of the string to sign is present but blank.
            String contentType = body == null ? "" : (body.contentType() == null ? "" : body.contentType());
            String method = request.method();
            String md5 = request.header("Content-MD5") == null ? "" : request.header("Content-MD5");
            String url = request.url();
            // Only the request's original headers are copied here; the headers this method adds
            // afterwards are not in the signed header list.
            ArrayList<HeaderPair> pairs = new ArrayList<>();
            for(Header temp : request.headers()) {
                pairs.add(new HeaderPair(temp.getName(), temp.getValue()));
            }
            stringToSign = Signer.buildStringToSign(method, md5, contentType, formattedDate, url, pairs);

            builder.addHeader("Date", formattedDate);
            if(!TextUtils.isEmpty(contentType)) {
                builder.addHeader("Content-Type", contentType);
            }
        }

        MssLogger.log("SignAuthorization", "stringToSign = " + stringToSign);
        authHeader = signer.sign(stringToSign);
        MssLogger.log("SignAuthorization", "authorization = " + authHeader);

        builder.addHeader("Authorization", authHeader);
        // The Host value is derived from the request URL by ClientConfig.getHost and added after
        // signing.
        builder.addHeader("Host", ClientConfig.getHost(request.url()));

        return chain.proceed(builder.build());
    }

}
