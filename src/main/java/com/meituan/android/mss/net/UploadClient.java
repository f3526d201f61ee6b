/*
 * Builds and sends file uploads. The constructor creates one Retrofit instance with an XML
 * converter, the OkHttp settings from MssOkHttpConfig and the given signing interceptor. upload
 * wraps the file in a progress-reporting body and, depending on the config's request type, sends
 * either a Venus multipart POST handled by UploadCallback or an S3 PutObject handled by
 * PutObjectCallback. Progress, success and error all reach the same UploadObserver, and the
 * pending call is stored on the task.
 */
package com.meituan.android.mss.net;

import android.content.Context;
import android.net.Uri;

import com.meituan.android.mss.converterxml.XmlConverterFactory;
import com.meituan.android.mss.model.MssConfig;
import com.meituan.android.mss.upload.UploadTask2;
import com.meituan.android.mss.utils.ObjectKeyUtils;
import com.sankuai.meituan.retrofit2.Interceptor2;
import com.sankuai.meituan.retrofit2.MultipartBody;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.RequestBodies;
import com.sankuai.meituan.retrofit2.Retrofit;

import java.io.File;

/**
 * <p>网络客户端，对Retrofit的封装</p>
 *
 */
public final class UploadClient {

    public final Retrofit retrofit;

    public MssConfig config;

    public UploadClient(Interceptor2 interceptor, MssConfig config) {
        this.config = config;
        MssOkHttpConfig okHttpConfig = new MssOkHttpConfig();
        Retrofit.Builder builder = new Retrofit.Builder().baseUrl("https://storage.example")
                .addConverterFactory(XmlConverterFactory.create())
                .callFactoryWithInjector(okHttpConfig);
        // The interceptor runs on every request this Retrofit instance sends, so its signing
        // applies to both upload paths.
        builder.addInterceptor(interceptor);
        this.retrofit = builder.build();
    }

    /**
     * 向File Server提交上传文件请求
     */
    public final void upload(final UploadTask2 uploadTask, UploadObserver callback) {
        String filePath = uploadTask.getFilePath();
        // The file body reports progress through a CallbackAdapter of type 0, which forwards
        // onProgress to the observer; the media type comes from a helper applied to the file path.
        RequestBody requestBody = RequestBodies.createFromFileWithProgress(new File(filePath),
                com.alipay.sdk.m.l.a_2.o(filePath),
                new CallbackAdapter(callback, 0));

        if(config.getRequestType() == MssBaseRequest.RequestType.Venus){
            // venus server
            String fileName = String.valueOf(new File(filePath).getName().hashCode());
            MultipartBody.Part requestPart =
                    MultipartBody.Part.createPart("file", fileName,requestBody);
            // The URL is endpoint/bucket?isHttps=true, with &filename= and the encoded key added
            // when a key is set; bucket b and key k give endpoint/b?isHttps=true&filename=
            // followed by the encoded k.
            Uri.Builder builder = Uri.parse(config.client.getEndpoint(MssBaseRequest.RequestType.Venus) + "/" + uploadTask.getBucket()).buildUpon().appendQueryParameter("isHttps", "true");
            if (!ObjectKeyUtils.isEmpty(uploadTask.getKey())) {
                builder.appendQueryParameter("filename", ObjectKeyUtils.encode(uploadTask.getKey(), false));
            }
            String url = builder.build().toString();
            uploadTask.call = retrofit.create(IVenusService.class).uploadVenus(url, requestPart, uploadTask.headers);
            uploadTask.call.enqueue(new UploadCallback(callback));
        } else {
            // S3Plus
            StringBuilder sb = new StringBuilder();
            sb.append(config.client.getEndpoint(MssBaseRequest.RequestType.S3Plus));
            sb.append("/");
            sb.append(uploadTask.getBucket());
            sb.append("/");
            // S3 objects are addressed by path as endpoint/bucket/key, with the key encoded by
            // ObjectKeyUtils.encode using its second argument true.
            sb.append(ObjectKeyUtils.encode(uploadTask.getKey(), true));
            uploadTask.call = retrofit.create(IMssService.class).putObject(sb.toString(), requestBody, uploadTask.headers);
            uploadTask.call.enqueue(new PutObjectCallback(callback));
        }
    }

    /**
     * 创建上传客户端
     */
    public static UploadClient create(Context context, Interceptor2 interceptor, MssConfig config){
        context.getApplicationContext();
        return new UploadClient(interceptor, config);
    }

    public final String getRequestType() {
        return this.config.getConfigName();
    }

    /**
     * 获取当前配置对象
     * @return MssConfig
     */
    public final MssConfig getConfig() {
        return config;
    }

    /**
     * 获取Retrofit Client
     * @return Retrofit
     */
    public final Retrofit getRetrofit() {
        return retrofit;
    }

}
