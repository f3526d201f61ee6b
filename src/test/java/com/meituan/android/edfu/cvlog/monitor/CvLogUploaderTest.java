package com.meituan.android.edfu.cvlog.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.meituan.android.edfu.edfucamera.argorithm.RawImage;
import com.sankuai.android.share.keymodule.shortURL.request.CallFactoryHolder;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.raw.RawCall;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The camera frames' log uploader. Nothing in the tree starts it, so the test starts it as a
 * scanner would: its config comes from the log server on this machine, then sampled frames go up.
 */
@RunWith(RobolectricTestRunner.class)
public class CvLogUploaderTest {
    private final List<String> requested = Collections.synchronizedList(new ArrayList<>());

    @After
    public void tearDown() {
        CallFactoryHolder.callFactory = null;
        if (CvLogUploader.instance != null) {
            CvLogUploader.instance.stop();
        }
    }

    /** The log server on this machine: it allows one frame and takes each upload. */
    private RawCall.RawCallFactory logServer() {
        return new RawCall.RawCallFactory() {
            @Override
            public RawCall get(final Request request) {
                return new RawCall() {
                    @Override
                    public RawResponse execute() throws IOException {
                        requested.add(request.url());
                        String json = request.url().contains("/config")
                                ? "{\"result\":{\"upload\":true,\"maxframe\":1}}" : "{\"message\":\"ok\"}";
                        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
                        return new RawResponse.Builder().url(request.url()).code(200).reason("OK")
                                .body(ResponseBody.create("application/json", bytes.length, new ByteArrayInputStream(bytes)))
                                .build();
                    }

                    @Override
                    public void cancel() {
                    }
                };
            }
        };
    }

    /** The server allows one frame: of two frames handed in, one is sent. */
    @Test
    public void framesGoUpWithinTheServersLimit() throws Exception {
        CallFactoryHolder.callFactory = logServer();
        CvLogUploader uploader = CvLogUploader.getInstance(RuntimeEnvironment.getApplication());
        ConfigSnapshot.Builder snapshot = new ConfigSnapshot.Builder().setProjectId("card").setDefaultGroup();
        // the caller's own upload switch (no builder method turns it on)
        snapshot.uploadEnabled = true;
        uploader.start(snapshot.build());
        for (int i = 0; i < 100 && !uploader.configReady; i++) {
            Thread.sleep(50);
        }

        RawImage frame = new RawImage();
        frame.m_jDataObj = new byte[4 * 4 * 3];
        frame.m_nImgWidth = 4;
        frame.m_nImgHeight = 4;
        frame.m_nStride = 12;
        frame.m_imageFormat = 3;
        uploader.maybeUpload(frame);
        uploader.maybeUpload(frame);
        for (int i = 0; i < 100 && requested.size() < 2; i++) {
            Thread.sleep(50);
        }
        Thread.sleep(200);

        assertTrue(requested.get(0).contains("/api/cvlog/config?project_id=card&group_id=mbar"));
        assertEquals(2, requested.size());
        assertTrue(requested.get(1).endsWith("/api/cvlog/image"));
    }

    /** A saved frame in a format the encoder does not take (as a scanner's format 0) still goes up. */
    @Test
    public void savedFrameOfAnUnencodedFormatStillGoesUp() throws Exception {
        CallFactoryHolder.callFactory = logServer();
        CvLogUploader uploader = CvLogUploader.getInstance(RuntimeEnvironment.getApplication());
        ConfigSnapshot.Builder snapshot = new ConfigSnapshot.Builder().setProjectId("card").setDefaultGroup();
        snapshot.uploadEnabled = true;
        uploader.start(snapshot.build());

        RawImage frame = new RawImage();
        frame.m_jDataObj = new byte[4 * 4];
        frame.m_nImgWidth = 4;
        frame.m_nImgHeight = 4;
        frame.m_nStride = 4;
        uploader.saveImage(frame, null);
        for (int i = 0; i < 100 && !requested.toString().contains("/api/cvlog/image"); i++) {
            Thread.sleep(50);
        }

        assertTrue(requested.toString(), requested.toString().contains("/api/cvlog/image"));
    }
}
