/*
 * Opens EditShippingAddressActivity through its static starters by capturing the intent a plain
 * opener activity starts and building the page from it. Each test then fills fields and clicks
 * save. await, inherited from BackendScreenTest, is used wherever the page works asynchronously.
 * The tests expect the phone field's focus to offer one matching number, and a new address for
 * store 1001 to come back with id 7003 and that store. A too-short phone number must be refused
 * with a toast, and an existing tag must be shown selected and kept on save. The phones helper
 * reads the address list back to confirm each save reached the backend.
 */
package com.meituan.retail.c.android.mine.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.meituan.retail.android.mine.R;
import com.meituan.retail.c.android.api.AddressService;
import com.meituan.retail.c.android.api.ApiClient;
import com.meituan.retail.c.android.bean.address.AddressListResponse;
import com.meituan.retail.c.android.network.ApiCallback;
import com.meituan.retail.c.android.poi.model.Address;
import com.meituan.retail.c.android.poi.model.ShippingAddress;
import com.meituan.retail.stub.BackendScreenTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The edit-address page (manifest entry; the order's address picker opens it for a store): it
 * offers the phone numbers of the user's addresses, adds a new address through the backend and
 * hands it back with its id and stock stores, and saves an edited one only once its phone number
 * is valid.
 */
@RunWith(RobolectricTestRunner.class)
public class EditShippingAddressActivityTest extends BackendScreenTest {

    /**
     * Sets a field's text by resource id; the TextView cast covers both edit fields and labels.
     */
    private static void fill(EditShippingAddressActivity page, int id, String text) {
        ((TextView) page.findViewById(id)).setText(text);
    }

    @Test
    public void anAddressAddedForAStoreIsSavedAndHandedBackWithItsStockStores() throws Exception {
        Activity opener = Robolectric.buildActivity(Activity.class).setup().get();
        // The store id 1001 given here is expected back later as the saved address's stockPois, as
        // a string.
        EditShippingAddressActivity.startForPoi(opener, 1001, 5);
        EditShippingAddressActivity page = Robolectric.buildActivity(EditShippingAddressActivity.class,
                shadowOf(opener).getNextStartedActivity()).setup().get();
        // matchPopup is private, so it is read by reflection; it is null until the page has
        // numbers to offer.
        Field popupField = EditShippingAddressActivity.class.getDeclaredField("matchPopup");
        popupField.setAccessible(true);
        TextView phone = page.findViewById(R.id.et_phone_number);
        // Focus is cleared and asked for again each time the condition is checked, so a new focus
        // gain happens after the phone list may have arrived.
        await(() -> {
            phone.clearFocus();
            phone.requestFocus();
            return getQuietly(popupField, page) != null;
        });
        PopupWindow popup = (PopupWindow) popupField.get(page);
        RecyclerView matches = popup.getContentView().findViewById(R.id.rv_match_phone);
        assertTrue(popup.isShowing());
        // The popup lists exactly one phone number.
        assertEquals(1, matches.getAdapter().getItemCount());

        fill(page, R.id.et_consignee_name, "Wang");
        fill(page, R.id.et_phone_number, "13900000000");
        Address picked = new Address();
        picked.name = "8 Riverside Road";
        picked.latitude = 31.2310;
        picked.longitude = 121.4740;
        // Hands the page a picked place the way a picker's result would arrive, with request code
        // 1 and the Address under extra_pick_address_result.
        page.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("extra_pick_address_result", picked));
        fill(page, R.id.et_house_number, "Flat 9");
        page.findViewById(R.id.btn_save_address).performClick();
        // Saving goes through the backend, so the test waits for the page to finish instead of
        // checking right after the click.
        await(page::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        ShippingAddress saved = (ShippingAddress) shadowOf(page).getResultIntent().getSerializableExtra("extra_shipping_address");
        // 7003 is the id the saved address comes back with; stockPois is the store id given to
        // startForPoi.
        assertEquals(7003, saved.id);
        assertEquals("1001", saved.stockPois);
        assertEquals("8 Riverside Road", saved.addressName);
        // Reading the list back shows the new number reached the backend, not only the result
        // intent.
        assertTrue(phones().contains("13900000000"));
    }

    @Test
    public void anEditedAddressIsSavedOnlyWithAValidPhoneNumber() throws Exception {
        EditShippingAddressActivity page = openEdit("");
        assertEquals("Lin", ((TextView) page.findViewById(R.id.et_consignee_name)).getText().toString());

        // A seven-digit number is refused at once: the wrong-number toast shows and the page stays
        // open. The eleven-digit number after it is saved.
        fill(page, R.id.et_phone_number, "1370000");
        page.findViewById(R.id.btn_save_address).performClick();
        assertEquals(page.getString(R.string.shipping_address_error_wrong_phone_number), ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());

        fill(page, R.id.et_phone_number, "13700000000");
        page.findViewById(R.id.btn_save_address).performClick();
        await(page::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertTrue(phones().contains("13700000000"));
    }

    @Test
    public void anEditedAddressShowsAndKeepsItsOwnTag() throws Exception {
        // The tag passed to openEdit must show on the tag label, selected.
        EditShippingAddressActivity page = openEdit("Gym");
        TextView tag = page.findViewById(R.id.tv_show_address_tag);
        assertEquals("Gym", tag.getText().toString());
        assertTrue(tag.isSelected());

        page.findViewById(R.id.btn_save_address).performClick();
        await(page::isFinishing);
        // After the save, the page's private shippingAddress still carries the tag it was opened
        // with.
        Field edited = EditShippingAddressActivity.class.getDeclaredField("shippingAddress");
        edited.setAccessible(true);
        assertEquals("Gym", ((ShippingAddress) edited.get(page)).addressTag);
    }

    /** Opens the edit page, as the address list does, for Lin's saved address 7002 with the given tag. */
    private static EditShippingAddressActivity openEdit(String tag) {
        // Every shown field is filled, coordinates included, so the page opens on a complete saved
        // address 7002.
        ShippingAddress address = new ShippingAddress();
        address.id = 7002;
        address.consigneeName = "Lin";
        address.phoneNumber = "13800000000";
        address.addressName = "5 Park Lane";
        address.houseNumber = "Flat 1";
        address.latitude = 31.27;
        address.longitude = 121.52;
        address.addressTag = tag;
        Activity opener = Robolectric.buildActivity(Activity.class).setup().get();
        // startEdit only starts an intent from the opener, and the page is built from that intent,
        // so it reads the address from its extras.
        EditShippingAddressActivity.startEdit(opener, address);
        return Robolectric.buildActivity(EditShippingAddressActivity.class,
                shadowOf(opener).getNextStartedActivity()).setup().get();
    }

    /**
     * Wraps Field.get for the await lambda, which cannot throw the checked IllegalAccessException;
     * any such failure becomes an AssertionError.
     */
    private static Object getQuietly(Field field, Object owner) {
        try {
            return field.get(owner);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    /** The phone numbers of the user's addresses, as the backend now lists them. */
    private static List<String> phones() throws InterruptedException {
        List<String> phones = new ArrayList<>();
        // Sends the app's own address-list request and collects phoneList. The await below returns
        // only once at least one number has arrived.
        ApiClient.getInstance().create(AddressService.class).getAddressList().bindCallback(new ApiCallback<AddressListResponse, Object>() {
            @Override
            public void onSuccess(AddressListResponse data) {
                phones.addAll(data.phoneList);
            }
        }).start();
        await(() -> !phones.isEmpty());
        return phones;
    }
}
