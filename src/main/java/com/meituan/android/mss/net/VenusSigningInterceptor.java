/*
 * Signs each request with temporary credentials: every intercept fetches an STS model with ak, sk
 * and token from the provider-backed StsProvider. The constructor fixes type to S3Plus, so
 * requests get the S3-style "AWS ak:signature" Authorization from Signer.signRequest. The security
 * token is both signed as an x-amz header and sent as a real header, and Date, Content-Type when
 * present, and Host are added too.
 */
package com.meituan.android.mss.net;

import android.net.Uri;
import android.text.TextUtils;

import com.meituan.android.identifycardrecognizer.RequestWrapper2;
import com.meituan.android.mss.MssCoreConfig;
import com.meituan.android.mss.MssSTSModel;
import com.meituan.android.mss.TokenProvider;
import com.meituan.android.mss.utils.ClientConfig;
import com.meituan.android.mss.utils.ClockUtils;
import com.meituan.android.mss.utils.MssLogger;
import com.meituan.android.mss.utils.SignerFactory;
import com.meituan.android.mss.utils.StsProvider;
import com.sankuai.meituan.retrofit2.Interceptor2;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.IOException;
import java.util.List;

/**
 *
 * <p>拦截器 - 签名</p>
 *
 */
public final class VenusSigningInterceptor implements Interceptor2 {

    public final StsProvider signer;
    public final MssBaseRequest.RequestType type;

    public VenusSigningInterceptor(String appKey, TokenProvider provider) {
        this.type = MssBaseRequest.RequestType.S3Plus;
        this.signer = (StsProvider) SignerFactory.createStsProvider(provider, appKey);
    }

    @Override
    public final RawResponse intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String authHeader;
        Request.Builder builder = request.newBuilder();
        // Credentials are fetched for every request rather than once at construction.
        MssSTSModel stsModel = signer.getStsModel();
        if(this.type == MssBaseRequest.RequestType.Venus){
            // Sign of Venus
            String encodedPath = Uri.parse(request.url()).getEncodedPath();
            long timestamp = ClockUtils.getTimestamp(MssCoreConfig.useSntpTime) + MssCoreConfig.authExpireTime * 1000;
            String time = String.valueOf(timestamp);
            authHeader = Signer.buildVenusAuthorization(time, encodedPath, stsModel.sk, stsModel.ak);
            builder.addHeader("Time", String.valueOf(timestamp));
        } else {
            String formattedDate = ClockUtils.getFormattedDate(MssCoreConfig.useSntpTime);
            MssLogger.log("STSAuthorization","stsModel ak:"+stsModel.ak);
            RequestWrapper2 wrapper = new RequestWrapper2(request);
            List<HeaderPair> headers = wrapper.getHeaders();
            MssLogger.log("STSAuthorization","contentType:"+wrapper.getContentType());
            // The token is added to the signing header list before signing, so it becomes a line
            // of the canonical x-amz header block. The same value is then sent as the
            // x-amz-security-token header, so the signed token and the sent token match.
            headers.add(new HeaderPair("x-amz-security-token", stsModel.token));
            authHeader = Signer.signRequest(wrapper,formattedDate,headers, stsModel.ak, stsModel.sk);
            if (!TextUtils.isEmpty(wrapper.getContentType())) {
                builder.addHeader("Content-Type", wrapper.getContentType());
            }
            builder.addHeader("x-amz-security-token", stsModel.token);
            // Date carries the same formatted value that went into the string to sign.
            builder.addHeader("Date",formattedDate);
        }

        builder.addHeader("Authorization", authHeader);
        builder.addHeader("Host", ClientConfig.getHost(request.url()));

        return chain.proceed(builder.build());
    }

}
