/*
 * Tests three behaviours of the verification pages under Robolectric: restarts after a failure,
 * the face step's timeout dialog, and the behaviour token. host() builds a HostPage through
 * initVerify with a recording listener and a restart lambda, so every success, error, cancel and
 * restart becomes a tagged string in heard, and the tests compare that list in order. DataStore is
 * static and is shared across tests. The restart test must put a RequestData under each request
 * code before an error is reported for it, because the RequestData's Lifecycle is what the test
 * expects to limit restarts.
 */
package com.meituan.android.yoda.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;

import androidx.fragment.app.FragmentActivity;

import com.meituan.android.yoda.IYodaVerifyListener;
import com.meituan.android.yoda.data.DataStore;
import com.meituan.android.yoda.data.RequestData;
import com.meituan.android.yoda.fragment.face.FaceSubFragment2;
import com.meituan.android.yoda.model.behavior.collection.BehaviorCollector;
import com.meituan.android.yoda.retrofit.Error;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The verification pages' rules: a failure the server answers with a new request restarts the
 * verification while restarts are left, the face step's timeout dialog cancels through the host's
 * listener, and the behaviour token packs the inputs once.
 */
@RunWith(RobolectricTestRunner.class)
public class YodaVerifyPagesTest {

    /** A host page as a verification screen shows one. */
    public static final class HostPage extends YodaDialogFragment {
    }

    /**
     * Ordered record of every callback the page makes; assertEquals on lists compares order as
     * well as content.
     */
    private final List<String> heard = new ArrayList<>();

    /**
     * Each callback writes a tag and the request code it received; onError also adds the error
     * code, so a test can tell which failure was passed on.
     */
    private final IYodaVerifyListener listener = new IYodaVerifyListener() {
        @Override
        public void onSuccess(String requestCode, String responseCode) {
            heard.add("success " + requestCode);
        }

        @Override
        public void onError(String requestCode, Error error) {
            heard.add("error " + requestCode + " " + error.code);
        }

        @Override
        public void onCancel(String requestCode) {
            heard.add("cancel " + requestCode);
        }
    };

    @After
    public void tearDown() {
        // RequestData stored under a request code would otherwise still be found by a later test
        // that uses the same code.
        DataStore.clear();
    }

    private HostPage host(String requestCode) {
        HostPage page = new HostPage();
        Bundle extras = new Bundle();
        extras.putString("request_code", requestCode);
        // The restart lambda records each restart with the code it was handed, which is how a
        // restart shows up in heard instead of an error.
        page.initVerify(extras, listener, (code, success) -> heard.add("restart " + code), null, 1);
        return page;
    }

    @Test
    public void aFailureWithANewRequestRestartsOnlyWhileRestartsAreLeft() {
        HostPage page = host("rc-1");
        RequestData data = new RequestData();
        // A Lifecycle built with 1: the first new-request failure restarts, and the second, with
        // the same data, is expected to reach onError.
        data.lifecycle = new RequestData.Lifecycle(1);
        DataStore.put("rc-1", data);
        VerifyListCallback callback = new VerifyListCallback(page);

        Error moved = new Error(121070, "again");
        moved.requestCode = "rc-2";
        // Trace: the error on rc-1 carries rc-2, so the page switches to rc-2 and the restart
        // lambda records "restart rc-2" with no error entry.
        callback.onError("rc-1", moved);
        assertEquals("rc-2", page.requestCode);
        // The same RequestData object is put under rc-2, so its lifecycle has already spent its
        // one restart and the next 121070 error goes to the listener.
        DataStore.put("rc-2", data);
        callback.onError("rc-2", moved);
        // An error without a new request code is passed straight to onError.
        callback.onError("rc-2", new Error(500, "plain"));
        assertEquals(List.of("restart rc-2", "error rc-2 121070", "error rc-2 500"), heard);
    }

    @Test
    public void theFaceTimeoutDialogsCancelReachesTheHostsListener() {
        // setup() takes the activity to resumed, so commitNow can attach the face fragment and its
        // camera preview can start.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HostPage page = host("rc-face");
        FaceSubFragment2 face = new FaceSubFragment2();
        // Linking the fragment to the page routes its cancel through the page's listener under
        // rc-face.
        face.setHost(page, "rc-face", "login");
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, face).commitNow();
        // Runs the work posted to the main looper; only after that is the preview expected to be
        // running.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(face.cameraManager.isPreviewing());

        // The dialog is opened through the static helper, and ShadowDialog then returns it as the
        // latest dialog shown.
        FaceSubFragment2.showTimeoutDialog(face, "timeout", true);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(face.dialogShowing);
        // A click on the negative button must produce exactly one cancel for rc-face, and
        // afterwards both the fragment's flag and the dialog itself are cleared.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(List.of("cancel rc-face"), heard);
        assertTrue(!face.dialogShowing && !dialog.isShowing());
    }

    @Test
    public void theBehaviourTokenMergesInputsOfOneFieldAndIsAddedOnce() throws Exception {
        // The instance is fetched again after reset, so the test works on whatever getInstance
        // returns after the reset and not on a reference taken before it.
        BehaviorCollector collector = BehaviorCollector.getInstance();
        collector.reset();
        collector = BehaviorCollector.getInstance();
        // Two inputs go to field 3 ("13", then "8") and one goes to field 1. The check below
        // expects "138" for field 3 and exactly two entries when split on "),", one entry per
        // field.
        collector.addInput("13", 3);
        collector.addInput("8", 3);
        collector.addInput("x", 1);
        HashMap<String, String> params = new HashMap<>();
        params.put("requestCode", "rc");
        collector.appendToken(params);
        String token = params.get("_token");
        // The token is Base64 without line wraps over UTF-8 JSON, and the packed inputs sit under
        // "kT".
        JSONObject packed = new JSONObject(new String(Base64.decode(token, Base64.NO_WRAP), "UTF-8"));
        String inputs = packed.getString("kT");
        assertTrue(inputs, inputs.contains("138") && inputs.split("\\),").length == 2);
        // A second append on the same map must leave _token unchanged.
        collector.appendToken(params);
        assertEquals(token, params.get("_token"));
    }
}
