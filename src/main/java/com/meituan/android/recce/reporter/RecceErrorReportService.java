package com.meituan.android.recce.reporter;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.http.FieldMap;
import com.sankuai.meituan.retrofit2.http.FormUrlEncoded;
import com.sankuai.meituan.retrofit2.http.HeaderMap;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.QueryMap;
import com.sankuai.meituan.retrofit2.http.Url;

import java.util.Map;

/** Posts Recce's error logs to the log endpoint as a form, with the page's query and headers. */
public interface RecceErrorReportService {
    @FormUrlEncoded
    @POST
    Call<ResponseBody> postError(@Url String url, @QueryMap Map<String, Object> query,
            @HeaderMap Map<String, Object> headers, @FieldMap Map<String, Object> fields);
}
