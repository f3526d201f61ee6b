/*
 * Checks what the bridge's loadSo answers when the effect library file exists but cannot be
 * loaded. The test writes a file named libfaceeffect.so into the app's private dynloader
 * directory, and DynLoader.available then reports the library as present. Two loadSo calls each
 * resolve with 1, which shows that the failed first load does not leave the bridge busy.
 */
package com.meituan.elsa.mrn;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.meituan.android.loader.DynLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The effects bridge ("ElsaBridge"); no React package in the tree registers it. */
@RunWith(RobolectricTestRunner.class)
public class ElsaMRNBridgeTest {

    /** A delivered effect library that doesn't load answers 1; the bridge then takes the next load. */
    @Test
    public void aLibraryThatDoesNotLoadAnswersOneAndFreesTheBridge() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File lib = new File(app.getDir("dynloader", Context.MODE_PRIVATE), "libfaceeffect.so");
        try (FileOutputStream out = new FileOutputStream(lib)) {
            // Three arbitrary bytes give a file that exists but cannot be loaded as a native
            // library.
            out.write(new byte[] {1, 2, 3});
        }
        assertEquals(true, DynLoader.available(app, "faceeffect", DynLoader.TYPE_LIB));
        ElsaMRNBridge bridge = new ElsaMRNBridge(new ReactApplicationContext(app));
        assertEquals("ElsaBridge", bridge.getName());

        List<Object> answers = new ArrayList<>();
        // Resolve records the first argument and reject records "rejected". The expected [1, 1]
        // therefore means two resolves and no reject.
        bridge.loadSo(new PromiseImpl(args -> answers.add(args[0]), args -> answers.add("rejected")));
        bridge.loadSo(new PromiseImpl(args -> answers.add(args[0]), args -> answers.add("rejected")));
        assertEquals(List.of(1, 1), answers);
    }
}
