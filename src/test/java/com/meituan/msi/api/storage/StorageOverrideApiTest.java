package com.meituan.msi.api.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.google.gson.JsonObject;
import com.meituan.android.cipstorage.CIPSGlobals;
import com.meituan.msi.addapter.storage.ClearAppAllStorageParam;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.context.IMsiContext;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** The clearAppAllStorage MSI API, loaded as the MSI table names it, empties the app's cache. */
@RunWith(RobolectricTestRunner.class)
public class StorageOverrideApiTest {

    @Test
    public void clearAppAllStorageDeletesTheCacheAndAnswersTheFreedBytes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CIPSGlobals.appContext = app;
        File cached = new File(new File(app.getCacheDir(), "img"), "a.png");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[300]);
        }
        final List<Object> answers = new ArrayList<>();
        IMsiContext context = (IMsiContext) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IMsiContext.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onSuccess")) {
                        answers.add(args[0]);
                    }
                    return null;
                });

        List<IMsiApi> apis = ServiceLoader.load(IMsiApi.class, "StorageOverrideApi");
        ((StorageOverrideApi) apis.get(0)).clearAppAllStorage(new ClearAppAllStorageParam(), context);

        assertFalse(cached.exists());
        assertEquals(1, answers.size());
        assertEquals(300, ((JsonObject) answers.get(0)).get("cleanSize").getAsLong(), 0);
    }
}
