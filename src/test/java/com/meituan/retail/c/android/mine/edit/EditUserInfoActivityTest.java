/*
 * Signs a user in through UserCenter, sets up images with ImageLoaderInitTask and grants the
 * camera permission, then opens EditUserInfoActivity. The test waits for the birthday to arrive
 * and checks the name and the avatar's controller. It follows the birthday row to
 * EditUserBirthdayActivity with that birthday as an extra. The avatar popup's camera choice is
 * expected to start an image-capture request whose output uri uses a FileProvider authority built
 * from the package name and ends in avatar.jpg.
 */
package com.meituan.retail.c.android.mine.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.meituan.passport.UserCenter;
import com.meituan.passport.pojo.User;
import com.meituan.retail.android.mine.R;
import com.meituan.retail.c.android.account.RetailAccountManager;
import com.meituan.retail.elephant.launchtask.main.ui.ImageLoaderInitTask;
import com.meituan.retail.stub.BackendScreenTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The profile page (manifest entry EditUserInfoActivity), with images set up by the app's image
 * launch task: it shows the signed-in user's name and the birthday the backend holds, hands that
 * birthday to the birthday page, and takes a new avatar with the camera into the app's own
 * FileProvider file.
 */
@RunWith(RobolectricTestRunner.class)
public class EditUserInfoActivityTest extends BackendScreenTest {

    @After
    public void logout() {
        // UserCenter is reached through getInstance, so without this the login made in the test
        // would remain for later tests.
        UserCenter.getInstance(app).logout(0);
    }

    @Test
    public void showsTheUserAndTakesANewAvatarWithTheCamera() throws Exception {
        // Image setup and the account manager come before the page is built, which then expects
        // the avatar view to have a controller.
        new ImageLoaderInitTask().init(app);
        RetailAccountManager.getInstance().init(app);
        User user = new User();
        user.id = 7;
        user.token = "t7";
        user.username = "Ann";
        UserCenter.getInstance(app).loginSuccess(user);
        // Granted beforehand, so choosing the camera starts the capture at once instead of asking
        // for the permission.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);

        EditUserInfoActivity page = Robolectric.buildActivity(EditUserInfoActivity.class).setup().get();
        TextView birthday = page.findViewById(R.id.tv_user_birthday);
        // The birthday comes from the backend, so the test waits until the text view is no longer
        // empty.
        await(() -> birthday.length() > 0);
        assertEquals("1990-05-20", birthday.getText().toString());
        assertEquals("Ann", ((TextView) page.findViewById(R.id.tv_user_name)).getText().toString());
        assertNotNull(((SimpleDraweeView) page.findViewById(R.id.sdv_user_avatar)).getController());

        page.findViewById(R.id.ll_birthday).performClick();
        Intent birthdayPage = shadowOf(page).getNextStartedActivity();
        assertEquals(EditUserBirthdayActivity.class.getName(), birthdayPage.getComponent().getClassName());
        assertEquals("1990-05-20", birthdayPage.getStringExtra("extra_birthday"));

        page.findViewById(R.id.ll_avatar).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.ll_pick_camera).performClick();
        // Choosing an option dismisses the popup before the camera starts.
        assertFalse(popup.isShowing());
        // The camera is started for a result, so its intent comes from
        // getNextStartedActivityForResult, not from the plain started list.
        ShadowActivity.IntentForResult camera = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(app.getPackageName() + ".MeituanPassportFileProvider", output.getAuthority());
        assertTrue(output.getPath().endsWith("/avatar.jpg"));
    }
}
