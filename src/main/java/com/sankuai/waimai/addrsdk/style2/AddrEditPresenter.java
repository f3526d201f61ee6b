package com.sankuai.waimai.addrsdk.style2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.meituan.retail.v.android.R;
import com.sankuai.waimai.addrsdk.mvp.bean.AddressBean;
import com.sankuai.waimai.addrsdk.mvp.bean.TagBean;
import com.sankuai.waimai.addrsdk.style2.block.EditAddrInfoBlock;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The edit block's logic: it fills the block from the address, checks the form and writes it back
 * into the address on save. Phones saved before are kept (newest first, at most 10) and offered in
 * the phone dropdown when the page brings none.
 */
public class AddrEditPresenter {
    private static final String PREFS = "waimai_addrsdk_phone_history";
    private static final String KEY_PHONES = "phones";
    private static final int MAX_PHONES = 10;

    private final EditAddrInfoBlock block;
    private AddressBean address;
    private AddressBean selectedAddress;
    private String initText;
    /** The page's request token, kept for the address service's save request, which this build has no client for. */
    private String token;
    private boolean addrExist;
    private AlertDialog dialog;

    public AddrEditPresenter(EditAddrInfoBlock block) {
        this.block = block;
    }

    public void setInitText(String text) {
        this.initText = text;
    }

    public void setAddress(AddressBean address) {
        this.address = address;
    }

    public void setAddrExist(boolean addrExist) {
        this.addrExist = addrExist;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setSelectedAddress(AddressBean selectedAddress) {
        this.selectedAddress = selectedAddress;
    }

    /** Fills the block from the address; with no house number the page's initial text stands in. */
    public void startEdit(AddressBean addressBean) {
        if (addressBean != null) {
            address = addressBean;
        }
        block.clearTags();
        if (address != null) {
            if (address.getTagList() != null) {
                for (TagBean tag : address.getTagList()) {
                    block.addTagButton(address, tag);
                }
            }
            block.selectTag(address.getTag());
            block.setHouseNumber(TextUtils.isEmpty(address.getHouseNumber()) ? initText : address.getHouseNumber());
            block.setUserName(address.getUserName());
            block.setPhoneNumber(address.getPhone());
            if (address.getGender() != 0) {
                block.setGender(address.getGender());
            }
        }
        block.bindAddressValues(address);
        block.markInitialized();
    }

    public void loadPhoneList() {
        block.setPhoneSuggestions(readPhones());
    }

    /** One dialog at a time: a filter that keeps refusing input does not stack them. */
    public void showDialog(String message, String button) {
        Context context = block.getContext();
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()
                || (dialog != null && dialog.isShowing())) {
            return;
        }
        dialog = new AlertDialog.Builder(context).setMessage(message).setPositiveButton(button, null).show();
    }

    /** Name, then phone (11 digits), then house number unless the address is locked. */
    public boolean validate(Activity activity) {
        if (TextUtils.isEmpty(block.getUserName().trim())) {
            block.showUserNameError(activity, activity.getString(R.string.waimai_addrsdk_input_username));
            return false;
        }
        if (!block.getPhoneNumber().matches("\\d{11}")) {
            block.showPhoneError(activity, activity.getString(R.string.waimai_addrsdk_input_phone));
            return false;
        }
        boolean locked = address != null && address.isLocked();
        if (!locked && TextUtils.isEmpty(block.getHouseNumber().trim())) {
            block.showToast(activity, activity.getString(R.string.waimai_addrsdk_input_house_number));
            return false;
        }
        return true;
    }

    /** Writes a valid form into the address, keeps its phone and ends the edit. */
    public void save() {
        Activity activity = (Activity) block.getContext();
        if (!validate(activity)) {
            return;
        }
        if (address == null) {
            address = new AddressBean();
        }
        address.setUserName(block.getUserName().trim());
        address.setPhone(block.getPhoneNumber());
        address.setGender(block.getGender());
        address.setHouseNumber(block.getHouseNumber().trim());
        address.setTag(block.getSelectedTag());
        rememberPhone(address.getPhone());
        block.showToast(activity, activity.getString(addrExist ? R.string.waimai_addrsdk_address_updated : R.string.waimai_addrsdk_address_added));
        addrExist = true;
        block.hideEditArea(true);
    }

    public void onStartAction() {
        if (!block.isInitialized()) {
            startEdit(address);
        }
    }

    public void onEndAction() {
        block.hideEditArea(false);
    }

    public void onDismissed() {
        dismissDialog();
    }

    public void release() {
        dismissDialog();
    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    private SharedPreferences prefs() {
        return block.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private List<String> readPhones() {
        String saved = prefs().getString(KEY_PHONES, "");
        List<String> phones = new ArrayList<>();
        if (!TextUtils.isEmpty(saved)) {
            phones.addAll(Arrays.asList(saved.split(",")));
        }
        return phones;
    }

    private void rememberPhone(String phone) {
        List<String> phones = readPhones();
        phones.remove(phone);
        phones.add(0, phone);
        while (phones.size() > MAX_PHONES) {
            phones.remove(phones.size() - 1);
        }
        prefs().edit().putString(KEY_PHONES, TextUtils.join(",", phones)).apply();
    }
}
