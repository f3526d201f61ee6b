/*
 * Tests the address edit block and its activity under Robolectric. setUp hands the activity to
 * MSCEnvHelper before any block is built. newBlock then sets a fresh FrameLayout holding a
 * ViewStub as the activity's content and builds the block on that stub. The block's callback
 * counts onEditFinished calls into finished. Each test binds an AddressBean, starts an edit and
 * drives the inflated rootView through text and clicks. One test instead launches EditAddrActivity
 * by intent and reads the result it sets.
 */
package com.sankuai.waimai.addrsdk.style2.block;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewStub;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.retail.v.android.R;
import com.sankuai.waimai.addrsdk.EditAddrActivity;
import com.sankuai.waimai.addrsdk.mvp.bean.AddressBean;
import com.sankuai.waimai.addrsdk.mvp.bean.TagBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class EditAddrInfoBlockTest {
    private Activity activity;
    /**
     * Counts onEditFinished calls from the callbacks of every block made in the current test.
     */
    private int finished;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        MSCEnvHelper.setContext(activity);
    }

    private EditAddrInfoBlock newBlock() {
        // Each call replaces the activity content, so a second block in one test gets its own page
        // and stub.
        FrameLayout page = new FrameLayout(activity);
        ViewStub stub = new ViewStub(activity);
        page.addView(stub);
        activity.setContentView(page);
        EditAddrInfoBlock block = new EditAddrInfoBlock(activity, stub);
        block.setCallback(new AddrBaseBlock.Callback() {
            // getContentView gives the page that holds the stub. The other callbacks return
            // neutral values.
            public View getContentView() { return page; }
            public int getHeaderHeight() { return 0; }
            public boolean interceptAnimation(ValueAnimator animator, int offset) { return false; }
            public void onEditFinished() { finished++; }
            public void onSelectAddressClick() { }
        });
        return block;
    }

    /** Save refuses a bad phone, then writes the form into the address, ends the edit and offers the phone next time. */
    @Test
    public void saveChecksTheFormWritesTheAddressAndRemembersThePhone() {
        AddressBean address = new AddressBean();
        // Tag ids double as radio button ids: 101 is checked below, and the view with id 102 is
        // clicked later. Tag 102 carries the colour string "bad" and is still expected to be
        // selectable.
        TagBean home = new TagBean(101, "Home", "#FF3300", 0.5, false);
        TagBean company = new TagBean(102, "Company", "bad", 0, false);
        address.setTagList(Arrays.asList(home, company));
        address.setTag(home);
        address.setUserName("Li");
        // Gender 2 shows as the female box checked. Clicking male later saves gender 1.
        address.setGender(2);
        address.setHouseNumber("Room 1203");
        EditAddrInfoBlock block = newBlock();
        block.bindAddress(address, null, null, true);
        block.onEditStart(address);
        View root = block.rootView;
        assertEquals(101, ((RadioGroup) root.findViewById(R.id.waimai_addrsdk_tag_list)).getCheckedRadioButtonId());
        assertTrue(((CheckBox) root.findViewById(R.id.waimai_addrsdk_gender_female)).isChecked());
        assertEquals("Li", ((EditText) root.findViewById(R.id.waimai_addrsdk_uname)).getText().toString());

        // With no phone entered, save shows the input-phone toast and leaves the address's phone
        // null.
        root.findViewById(R.id.waimai_addrsdk_save).performClick();
        assertEquals(activity.getString(R.string.waimai_addrsdk_input_phone), ShadowToast.getTextOfLatestToast());
        assertEquals(null, address.getPhone());

        ((EditText) root.findViewById(R.id.waimai_addrsdk_phonenumber)).setText("13800138000");
        root.findViewById(102).performClick();
        root.findViewById(R.id.waimai_addrsdk_gender_male).performClick();
        root.findViewById(R.id.waimai_addrsdk_save).performClick();
        // The checks run after 500 ms of main-looper time, so work the save posts with a delay of
        // up to that long has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("13800138000", address.getPhone());
        assertEquals(1, address.getGender());
        assertEquals(102, address.getTag().getTagId());
        assertEquals(activity.getString(R.string.waimai_addrsdk_address_updated), ShadowToast.getTextOfLatestToast());
        assertEquals(1, finished);

        // A second block bound without starting an edit (last argument false) must offer the saved
        // number as the single suggestion in its phone field.
        EditAddrInfoBlock next = newBlock();
        next.bindAddress(new AddressBean(), null, null, false);
        AutoCompleteTextView phone = next.rootView.findViewById(R.id.waimai_addrsdk_phonenumber);
        assertEquals(1, phone.getAdapter().getCount());
        assertEquals("13800138000", phone.getAdapter().getItem(0));
    }

    /** Name input stops at 32 chars, says so once full, and never keeps half of a surrogate pair. */
    @Test
    public void nameStopsAt32Chars() {
        EditText name = newBlock().rootView.findViewById(R.id.waimai_addrsdk_uname);
        // The 36-char text is cut to 32 chars, and no dialog is shown for it.
        name.setText("abcdefghijklmnopqrstuvwxyz0123456789");
        assertEquals(32, name.length());
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

        name.getText().delete(31, 32);
        // The emoji is a surrogate pair of two chars, which would bring the text from 31 to 33.
        // The whole pair is dropped, so the length stays 31.
        name.getText().append("\uD83D\uDE00");
        assertEquals(31, name.length());
        name.getText().append("x");
        // "x" fills the text to 32, and "y" is refused. Only this refusal is expected to raise the
        // too-long dialog.
        name.getText().append("y");
        assertEquals(32, name.length());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.waimai_addrsdk_input_username_too_long), shadowOf(dialog).getMessage().toString());
    }

    /**
     * The edit page opens from its manifest entry: in the cabinet scene it shows the trimmed name
     * and no select-address row, and a save hands the address back to the opener.
     */
    @Test
    public void editPageFromItsManifestEntryReturnsTheSavedAddress() {
        AddressBean address = new AddressBean();
        address.setUserName("  Li ");
        address.setHouseNumber("Room 1203");
        Intent intent = new Intent(activity, EditAddrActivity.class)
                .putExtra("waimai_addrsdk_address_scene", 1).putExtra("waimai_addrsdk_address", address);
        // A non-null resolve shows EditAddrActivity is declared in the manifest.
        assertNotNull(activity.getPackageManager().resolveActivity(intent, 0));
        activity.startActivity(intent);
        EditAddrActivity page = Robolectric.buildActivity(EditAddrActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // Lets the page's posted setup run before its fields are read; "  Li " must appear trimmed
        // to "Li".
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Li", ((EditText) page.findViewById(R.id.waimai_addrsdk_uname)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.waimai_addrsdk_select_addr_btn).getVisibility());

        ((EditText) page.findViewById(R.id.waimai_addrsdk_phonenumber)).setText("13800138000");
        page.findViewById(R.id.waimai_addrsdk_save).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(page.isFinishing());
        // The result intent must carry the saved address under the same extra key that opened the
        // page.
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        AddressBean saved = (AddressBean) shadowOf(page).getResultIntent().getSerializableExtra("waimai_addrsdk_address");
        assertEquals("13800138000", saved.getPhone());
    }

    /** Editing an address with no tag after one with a tag saves no tag. */
    @Test
    public void nextEditDropsThePreviousTag() {
        TagBean home = new TagBean(101, "Home", "#FF3300", 0.5, false);
        AddressBean tagged = new AddressBean();
        tagged.setTagList(Arrays.asList(home));
        tagged.setTag(home);
        AddressBean untagged = new AddressBean();
        untagged.setTagList(Arrays.asList(home));
        EditAddrInfoBlock block = newBlock();
        block.bindAddress(tagged, null, null, true);
        block.onEditStart(tagged);
        // Binding the tagged address and starting its edit selects its tag.
        assertEquals(home, block.getSelectedTag());

        block.onEditStart(untagged);
        // The second edit reuses the block, and its address has a tag list but no tag, so no
        // selection may remain from the first.
        assertEquals(null, block.getSelectedTag());
    }
}
