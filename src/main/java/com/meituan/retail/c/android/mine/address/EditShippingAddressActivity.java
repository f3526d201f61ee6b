/*
 * Runs a screen that either creates a shipping address or edits an existing one. parseIntent picks
 * the mode from whether a serialized address came with the intent. initData then fills the form
 * from that address, or from a new one prefilled with the current POI address. saveAddress
 * validates the inputs, writes them back into the same shippingAddress object and sends an add or
 * an update request. The address tag lives in shippingAddress.addressTag and is chosen from three
 * preset tag views or from a custom tag typed into an editor row. The phone field offers a popup
 * of up to five numbers from the address list, narrowed by prefix as the user types.
 */
package com.meituan.retail.c.android.mine.address;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meituan.retail.android.network.call.ApiCall;
import com.meituan.retail.c.android.widget.dialog.AlertDialogBuilder;
import com.meituan.retail.c.android.account.RetailAccountManager;
import com.meituan.retail.c.android.api.AddressService;
import com.meituan.retail.c.android.api.ApiClient;
import com.meituan.retail.c.android.bean.address.AddressListResponse;
import com.meituan.retail.c.android.bean.address.DeleteAddressResult;
import com.meituan.retail.android.mine.MineResource;
import com.meituan.retail.c.android.mine.filter.SpecialCharFilter;
import com.meituan.retail.c.android.mine.filter.TagLengthChecker;
import com.meituan.retail.client.android.utils.KeyboardUtils;
import com.meituan.retail.c.android.model.base.ApiError;
import com.meituan.retail.c.android.model.base.ApiResponse;
import com.meituan.retail.c.android.network.NetworkError;
import com.meituan.retail.c.android.network.ApiCallback;
import com.meituan.retail.c.android.poi.PoiManager;
import com.meituan.retail.c.android.poi.model.Address;
import com.meituan.retail.c.android.poi.model.ShippingAddress;
import com.meituan.retail.c.android.report.Analytics;
import com.meituan.retail.c.android.subscriber.RequestSubscriber;
import com.meituan.retail.c.android.ui.base.ActionBarBuilder;
import com.meituan.retail.c.android.ui.base.BaseActivity;
import com.meituan.retail.c.android.utils.AddressIdStore;
import com.meituan.retail.c.android.utils.CollectionUtils;
import com.meituan.retail.c.android.utils.DensityUtils;
import com.meituan.retail.c.android.utils.JumpUtils;
import com.meituan.retail.c.android.utils.StringUtils;
import com.meituan.retail.c.android.widget.ClearEditText;
import com.meituan.retail.c.android.widget.ToastUtils2;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Acts as its own click listener, with onClick dispatching by view id. It also listens to global
 * layouts of contentRoot so it can scroll the form while the soft keyboard is up.
 */
public class EditShippingAddressActivity extends BaseActivity implements View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Checked by PatchProxy.isSupport at the top of the activity's methods. When it reports
     * support, PatchProxy.accessDispatch handles the call and the method body below is skipped.
     */
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Intent extra carrying a serializable ShippingAddress. finishWithResult reuses the same key
     * for the result intent sent back to the caller.
     */
    public static final String EXTRA_SHIPPING_ADDRESS = "extra_shipping_address";
    /**
     * Intent extra carrying the POI id. parseIntent reads it with a default of -1 when startEdit
     * launched the screen without it.
     */
    public static final String EXTRA_POI_ID = "extra_poi_id";
    private static final int REQUEST_CODE_PICK_ADDRESS = 1;
    private static final int MAX_PHONE_SUGGESTIONS = 5;
    /**
     * Set in the constructor and attached to the phone input in initViews. On gaining focus it
     * builds the suggestion popup.
     */
    private View.OnFocusChangeListener phoneFocusListener;

    /**
     * Caps the length of an input field. It shows an error toast only when nothing more fits, and
     * silently truncates a paste or typed run that is longer than the space left.
     */
    private class MaxLengthFilter implements InputFilter {
        public static ChangeQuickRedirect changeQuickRedirect;
        private String errorMessage;
        private int maxLength;

        public MaxLengthFilter(int maxLength, String errorMessage) {
            if (PatchProxy.isSupport(new Object[]{EditShippingAddressActivity.this, new Integer(maxLength), errorMessage}, this, changeQuickRedirect, false, "6bc488195441d6b30cf13aaf61da5104", 4611686018427387904L, new Class[]{EditShippingAddressActivity.class, Integer.TYPE, String.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{EditShippingAddressActivity.this, new Integer(maxLength), errorMessage}, this, changeQuickRedirect, false, "6bc488195441d6b30cf13aaf61da5104", new Class[]{EditShippingAddressActivity.class, Integer.TYPE, String.class}, Void.TYPE);
                return;
            }
            this.maxLength = maxLength;
            this.errorMessage = errorMessage;
        }

        /**
         * Worked example: with maxLength 10, dest "12345678" and an insertion at its end, keep is
         * 10 - (8 - 0) = 2. For source "abcd" (start 0, end 4), 2 < 4, so keep becomes index 2 and
         * "ab" is returned.
         */
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (PatchProxy.isSupport(new Object[]{source, new Integer(start), new Integer(end), dest, new Integer(dstart), new Integer(dend)}, this, changeQuickRedirect, false, "38a0d39e418a9c04d8976909ba65eb08", 4611686018427387904L, new Class[]{CharSequence.class, Integer.TYPE, Integer.TYPE, Spanned.class, Integer.TYPE, Integer.TYPE}, CharSequence.class)) {
                return (CharSequence) PatchProxy.accessDispatch(new Object[]{source, new Integer(start), new Integer(end), dest, new Integer(dstart), new Integer(dend)}, this, changeQuickRedirect, false, "38a0d39e418a9c04d8976909ba65eb08", new Class[]{CharSequence.class, Integer.TYPE, Integer.TYPE, Spanned.class, Integer.TYPE, Integer.TYPE}, CharSequence.class);
            }
            // Counts the characters still allowed: the limit minus the destination length, after
            // removing the span [dstart, dend) that the edit replaces.
            int keep = this.maxLength - (dest.length() - (dend - dstart));
            // No room at all: the edit is rejected by returning an empty sequence, and the error
            // text is shown.
            if (keep <= 0) {
                ToastUtils2.show(this.errorMessage);
                return "";
            } else if (keep >= end - start) {
                return null;
            } else {
                // Turns the count of allowed characters into an end index inside source, since
                // source may not start at 0.
                keep += start;
                // avoid cutting a surrogate pair in half
                if (Character.isHighSurrogate(source.charAt(keep - 1))) {
                    keep--;
                    // The only allowed character was the first half of a pair, so nothing is
                    // inserted.
                    if (keep == start) {
                        return "";
                    }
                }
                return source.subSequence(start, keep);
            }
        }
    }

    /**
     * The model the form reads from and writes into. It is null after parseIntent in add mode
     * until initData creates an empty one, and the network callbacks store the server id and stock
     * POIs on this same object.
     */
    @Nullable
    private ShippingAddress shippingAddress;
    private ViewGroup contentRoot;
    private ClearEditText consigneeNameInput;
    private RadioButton maleRadio;
    private RadioButton femaleRadio;
    private RadioGroup genderGroup;
    private ClearEditText phoneInput;
    private TextView pickAddressView;
    private RelativeLayout phoneLayout;
    private ClearEditText houseNumberInput;
    private ImageView addTagIcon;
    private TextView showTagView;
    private LinearLayout editTagLayout;
    private LinearLayout showTagLayout;
    private TextView homeTagView;
    private TextView companyTagView;
    private TextView schoolTagView;
    private ClearEditText addressTagInput;

    /**
     * The address-list request started in loadPhoneList. onDestroy cancels and clears it.
     */
    private ApiCall<ApiResponse<AddressListResponse, ApiError>> addressSubscription;

    /**
     * Null until showPhoneMatchPopup first runs with a non-empty phone list, and replaced by a new
     * PopupWindow on each later call. phoneWatcher does nothing while this is null.
     */
    private PopupWindow matchPopup;

    /**
     * Equals -1 when the intent had no POI id. initData prefills the current address only when the
     * id is not -1.
     */
    private long poiId;

    /**
     * True only when the intent carried a ShippingAddress. It selects the title, the back-press
     * dialog, the delete menu item and update versus add on save.
     */
    private boolean editMode;

    private PhoneMatchAdapter phoneMatchAdapter;
    /**
     * Every phone number from the last successful address-list response. It keeps its previous
     * contents when a response has an empty list or the request fails.
     */
    private List<String> allPhones;
    /**
     * The suggestions currently offered. The focus path refills it with the first five of
     * allPhones, and the text watcher refills it with up to five prefix matches; selectPhoneMatch
     * indexes into it by adapter position.
     */
    private List<String> matchedPhones;

    /**
     * On-screen Y of the tag editor row, captured on the first layout pass that yields a non-zero
     * value. Zero means it has not been captured yet.
     */
    private int baseTagY;
    /**
     * In-window Y of the tag editor row, captured once by isTagViewMoved. Zero means it has not
     * been captured yet.
     */
    private int tagYInWindow;

    /**
     * Installed as an input filter on the tag input. saveTag also queries its hasInvalidInput
     * state before accepting a tag, so the filter and the save step share this one instance.
     */
    private TagLengthChecker tagWordFilter;
    private SpecialCharFilter emojiFilter;

    /**
     * The field setup below runs only when no patch takes the constructor call. In that case the
     * lists start empty, the cached Y positions start at zero, and the two listeners are created
     * before onCreate attaches them to the phone input.
     */
    public EditShippingAddressActivity() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "bbc344d7d86a72e1db17c87fcae6a5e5", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "bbc344d7d86a72e1db17c87fcae6a5e5", new Class[0], Void.TYPE);
            return;
        }
        this.editMode = false;
        this.phoneMatchAdapter = null;
        this.allPhones = new ArrayList<>();
        this.matchedPhones = new ArrayList<>();
        this.baseTagY = 0;
        this.tagYInWindow = 0;
        this.tagWordFilter = new TagLengthChecker();
        this.emojiFilter = new SpecialCharFilter();
        // Narrows the suggestion popup as the phone number changes. Clearing the field leaves the
        // popup as it was, because an empty string skips all work.
        this.phoneWatcher = new TextWatcher() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (PatchProxy.isSupport(new Object[]{s}, this, changeQuickRedirect, false, "27ac86ddd1c40b90f2554d93c5c2fce0", 4611686018427387904L, new Class[]{Editable.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{s}, this, changeQuickRedirect, false, "27ac86ddd1c40b90f2554d93c5c2fce0", new Class[]{Editable.class}, Void.TYPE);
                } else if (EditShippingAddressActivity.this.matchPopup != null) {
                    String newPhone = s.toString().trim();
                    if (!TextUtils.isEmpty(newPhone)) {
                        // Eleven characters is treated as a complete number, so suggestions are
                        // closed and no filtering is done.
                        if (newPhone.length() == 11) {
                            EditShippingAddressActivity.this.matchPopup.dismiss();
                            return;
                        }
                        // Example: typed "138" with allPhones ["13800001111", "13912345678",
                        // "13811112222"] gives matchedPhones ["13800001111", "13811112222"].
                        EditShippingAddressActivity.this.filterPhoneMatches(newPhone);
                        // Hides the popup when the prefix matches nothing, and shows it under the
                        // phone row when it matches at least one number. The adapter is then told
                        // the typed length and asked to redraw from the refilled list.
                        if (EditShippingAddressActivity.this.matchedPhones.isEmpty() && EditShippingAddressActivity.this.matchPopup.isShowing()) {
                            EditShippingAddressActivity.this.matchPopup.dismiss();
                        } else if (!EditShippingAddressActivity.this.matchedPhones.isEmpty()) {
                            EditShippingAddressActivity.this.matchPopup.showAsDropDown(EditShippingAddressActivity.this.phoneLayout);
                        }
                        if (EditShippingAddressActivity.this.phoneMatchAdapter != null) {
                            EditShippingAddressActivity.this.phoneMatchAdapter.setMatchLength(newPhone.trim().length());
                            EditShippingAddressActivity.this.phoneMatchAdapter.notifyDataSetChanged();
                        }
                        EditShippingAddressActivity.this.matchPopup.update();
                    }
                }
            }
        };
        // On focus gain it always builds a fresh popup of the first five stored numbers. It then
        // dismisses that popup at once if the field already has text, so the unfiltered list
        // appears only for an empty field.
        this.phoneFocusListener = new View.OnFocusChangeListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (PatchProxy.isSupport(new Object[]{v, new Byte(hasFocus ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "223946b8445530031bc380ba5fa9bfa2", 4611686018427387904L, new Class[]{View.class, Boolean.TYPE}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{v, new Byte(hasFocus ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "223946b8445530031bc380ba5fa9bfa2", new Class[]{View.class, Boolean.TYPE}, Void.TYPE);
                } else if (hasFocus) {
                    String phone = EditShippingAddressActivity.this.phoneInput.getText().toString().trim();
                    EditShippingAddressActivity.this.showPhoneMatchPopup(EditShippingAddressActivity.this.phoneInput);
                    if (!TextUtils.isEmpty(phone) && EditShippingAddressActivity.this.matchPopup != null) {
                        EditShippingAddressActivity.this.matchPopup.dismiss();
                    }
                }
            }
        };
    }

    /**
     * Has no initializer, so the constructor's assignment is the value that initViews attaches to
     * the phone input.
     */
    private TextWatcher phoneWatcher;

    /**
     * parseIntent must run before the views are built so editMode and shippingAddress are known.
     * initViews must run before initData, because initData writes into the views it looks up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, patchRedirect, false, "ae94710549060983d936bde57c649f49", 4611686018427387904L, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, patchRedirect, false, "ae94710549060983d936bde57c649f49", new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
        parseIntent();
        setContentView(MineResource.layout.activity_edit_shipping_address);
        initViews();
        initData();
    }

    @Override
    public void onStart() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "f6cafac02e4edf02b2de2063eb29ff31", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "f6cafac02e4edf02b2de2063eb29ff31", new Class[0], Void.TYPE);
            return;
        }
        super.onStart();
        // Reloads the phone list on every start, so numbers saved elsewhere show up after
        // returning to this screen.
        loadPhoneList();
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "c44f3eee0b8ed3a153b26506ef833d70", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "c44f3eee0b8ed3a153b26506ef833d70", new Class[0], Void.TYPE);
            return;
        }
        super.onDestroy();
        // Cancels the phone-list request issued by the latest onStart so its callback does not run
        // after destruction.
        if (this.addressSubscription != null) {
            this.addressSubscription.cancel();
            this.addressSubscription = null;
        }
    }

    /**
     * Fixed page identifier this activity returns for the BaseActivity hook.
     */
    @Override
    @NonNull
    public String getPageCid() {
        return "c_3kllms2";
    }

    /**
     * Add mode, where shippingAddress is null here, starts from an empty ShippingAddress. Edit
     * mode copies the received address into the inputs and selects the matching tag view.
     */
    private void initData() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "e9faaa23de717897498590e5daeba92e", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "e9faaa23de717897498590e5daeba92e", new Class[0], Void.TYPE);
        } else if (this.shippingAddress == null) {
            this.shippingAddress = new ShippingAddress();
            // Prefills only for a screen opened with a POI id, and only when PoiManager has a
            // current address, copying its name and coordinates so the user need not pick one.
            if (this.poiId != -1 && PoiManager.getInstance().hasCurrentAddress()) {
                Address address = PoiManager.getInstance().getCurrentAddress();
                if (address != null) {
                    this.shippingAddress.addressName = address.name;
                    this.shippingAddress.latitude = address.latitude;
                    this.shippingAddress.longitude = address.longitude;
                    this.pickAddressView.setText(this.shippingAddress.addressName);
                }
            }
            this.addTagIcon.setVisibility(View.GONE);
        } else {
            // Puts the cursor after the prefilled name instead of at position 0.
            this.consigneeNameInput.setText(this.shippingAddress.consigneeName);
            this.consigneeNameInput.setSelection(this.consigneeNameInput.getText().toString().length());
            // Gender 0 checks the male button; any other value checks the female button.
            if (this.shippingAddress.consigneeGender == 0) {
                this.maleRadio.setChecked(true);
            } else {
                this.femaleRadio.setChecked(true);
            }
            this.phoneInput.setText(this.shippingAddress.phoneNumber);
            this.pickAddressView.setText(this.shippingAddress.addressName);
            this.houseNumberInput.setText(this.shippingAddress.houseNumber);
            // The three preset tag strings select their tag view here. Any other non-empty tag
            // is shown and selected as the custom tag.
            if (TextUtils.isEmpty(this.shippingAddress.addressTag)) {
                hideAllTagViews();
            } else if (getString(MineResource.string.shipping_address_home_address_tag).equals(this.shippingAddress.addressTag)) {
                this.homeTagView.setSelected(true);
                this.addTagIcon.setVisibility(View.GONE);
            } else if (getString(MineResource.string.shipping_address_company_address_tag).equals(this.shippingAddress.addressTag)) {
                this.companyTagView.setSelected(true);
                this.addTagIcon.setVisibility(View.GONE);
            } else if (getString(MineResource.string.shipping_address_school_address_tag).equals(this.shippingAddress.addressTag)) {
                this.schoolTagView.setSelected(true);
                this.addTagIcon.setVisibility(View.GONE);
            } else {
                showAddressTag(this.shippingAddress);
            }
        }
    }

    /**
     * Shows a custom tag in its saved row, and also loads it into the editor input. refreshTagView
     * and editExistingTag later read the text from there.
     */
    private void showAddressTag(@NonNull ShippingAddress shippingAddress) {
        if (PatchProxy.isSupport(new Object[]{shippingAddress}, this, patchRedirect, false, "cf818f83a8a24ab08807a4c29b6d4e77", 4611686018427387904L, new Class[]{ShippingAddress.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{shippingAddress}, this, patchRedirect, false, "cf818f83a8a24ab08807a4c29b6d4e77", new Class[]{ShippingAddress.class}, Void.TYPE);
            return;
        }
        this.addressTagInput.setText(shippingAddress.addressTag);
        showSavedTagLayout();
        this.showTagView.setText(shippingAddress.addressTag);
        this.showTagView.setSelected(true);
    }

    /**
     * Edit mode is decided only by the presence of a serialized ShippingAddress. A startForPoi
     * launch has none, so it opens in add mode.
     */
    private void parseIntent() {
        boolean hasAddress;
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "14f170d76b28bae24339e2c5f4f1100e", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "14f170d76b28bae24339e2c5f4f1100e", new Class[0], Void.TYPE);
            return;
        }
        Intent intent = getIntent();
        this.poiId = intent.getLongExtra(EXTRA_POI_ID, -1);
        this.shippingAddress = (ShippingAddress) intent.getSerializableExtra(EXTRA_SHIPPING_ADDRESS);
        if (this.shippingAddress != null) {
            hasAddress = true;
        } else {
            hasAddress = false;
        }
        this.editMode = hasAddress;
    }

    @Override
    public void configureActionBar(ActionBarBuilder actionBarBuilder) {
        if (PatchProxy.isSupport(new Object[]{actionBarBuilder}, this, patchRedirect, false, "3ccb6542532796aadf6cc7505794f207", 4611686018427387904L, new Class[]{ActionBarBuilder.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{actionBarBuilder}, this, patchRedirect, false, "3ccb6542532796aadf6cc7505794f207", new Class[]{ActionBarBuilder.class}, Void.TYPE);
        } else {
            actionBarBuilder.setTitle(this.editMode ? MineResource.string.shipping_address_title_modify_address : MineResource.string.shipping_address_title_add_address).setBackEnabled(true);
        }
    }

    /**
     * In edit mode, back asks for confirmation before leaving. In add mode it leaves at once
     * without a prompt.
     */
    @Override
    public void onBackPressed() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "0fe33eba447bf75d314bece3cb7b69cd", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "0fe33eba447bf75d314bece3cb7b69cd", new Class[0], Void.TYPE);
        } else if (this.editMode) {
            showQuitDialog();
        } else {
            finish();
        }
    }

    private void showQuitDialog() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "e22e05fce997184a37a2a25092901fe7", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "e22e05fce997184a37a2a25092901fe7", new Class[0], Void.TYPE);
            return;
        }
        AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(this);
        // The negative button is given no listener. The positive button goes through
        // onQuitClicked, which finishes without saving.
        alertDialogBuilder.setMessage(MineResource.string.shipping_address_txt_quit_modify_address).setNegativeButton(MineResource.string.shipping_address_txt_quit_cancel, null).setPositiveButton(MineResource.string.shipping_address_txt_quit_ok, (dialogInterface, which) -> onQuitClicked(dialogInterface, which));
        Dialog dialog = alertDialogBuilder.create();
        // Touching outside does not dismiss this dialog, so the user must pick one of the two
        // buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void onQuitClicked(DialogInterface dialog, int which) {
        if (PatchProxy.isSupport(new Object[]{dialog, new Integer(which)}, this, patchRedirect, false, "eb09a6ef918b97398b3fd60633f8d78e", 4611686018427387904L, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{dialog, new Integer(which)}, this, patchRedirect, false, "eb09a6ef918b97398b3fd60633f8d78e", new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE);
        } else {
            finish();
        }
    }

    /**
     * Opens the screen in edit mode for the given address. It uses startActivity, so the caller
     * receives no result.
     */
    public static void startEdit(Activity activity, ShippingAddress info) {
        if (PatchProxy.isSupport(new Object[]{activity, info}, null, patchRedirect, true, "6dadadd7542ec2cfec84ea1aac641caf", 4611686018427387904L, new Class[]{Activity.class, ShippingAddress.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{activity, info}, null, patchRedirect, true, "6dadadd7542ec2cfec84ea1aac641caf", new Class[]{Activity.class, ShippingAddress.class}, Void.TYPE);
            return;
        }
        Intent intent = new Intent(activity, EditShippingAddressActivity.class);
        intent.putExtra(EXTRA_SHIPPING_ADDRESS, info);
        activity.startActivity(intent);
    }

    /**
     * Opens the screen in add mode with a POI id. It uses startActivityForResult, so
     * finishWithResult can return the saved address under requestCode.
     */
    public static void startForPoi(Activity activity, long poiId, int requestCode) {
        if (PatchProxy.isSupport(new Object[]{activity, new Long(poiId), new Integer(requestCode)}, null, patchRedirect, true, "f94f338fe6b16c2fef286e54e9410a10", 4611686018427387904L, new Class[]{Activity.class, Long.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{activity, new Long(poiId), new Integer(requestCode)}, null, patchRedirect, true, "f94f338fe6b16c2fef286e54e9410a10", new Class[]{Activity.class, Long.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        Intent intent = new Intent(activity, EditShippingAddressActivity.class);
        intent.putExtra(EXTRA_POI_ID, poiId);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Tag views act as a single-choice toggle. Tapping the selected one clears addressTag; tapping
     * another clears all four selections, selects it and stores its text.
     */
    @Override
    public void onClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, "e8ff8930052bf3c26cc474a28aa7ee67", 4611686018427387906L, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, patchRedirect, false, "e8ff8930052bf3c26cc474a28aa7ee67", new Class[]{View.class}, Void.TYPE);
            return;
        }
        int id = v.getId();
        if (id == MineResource.id.rl_pick_address) {
            pickAddress();
        } else if (id == MineResource.id.btn_save_address) {
            // Before saving, the tag is cleared when none of the preset or custom tag views is selected.
            if (!(this.shippingAddress == null || this.homeTagView.isSelected() || this.companyTagView.isSelected() || this.schoolTagView.isSelected() || this.showTagView.isSelected())) {
                this.shippingAddress.addressTag = "";
            }
            saveAddress();
        } else if (id == MineResource.id.tv_home_address_tag) {
            if (this.shippingAddress != null) {
                if (this.homeTagView.isSelected()) {
                    this.homeTagView.setSelected(false);
                    this.shippingAddress.addressTag = "";
                } else {
                    clearTagSelection();
                    this.homeTagView.setSelected(true);
                    this.shippingAddress.addressTag = getString(MineResource.string.shipping_address_home_address_tag);
                    // Only the preset tags send an analytics click; selecting the custom tag does
                    // not.
                    reportAddressTag(this.shippingAddress.addressTag);
                }
                // Re-syncs the custom tag rows from the editor input text, not from addressTag. An
                // empty editor hides the custom rows, while a non-empty one shows the saved row.
                refreshTagView();
            }
        } else if (id == MineResource.id.tv_company_address_tag) {
            if (this.shippingAddress != null) {
                if (this.companyTagView.isSelected()) {
                    this.companyTagView.setSelected(false);
                    this.shippingAddress.addressTag = "";
                } else {
                    clearTagSelection();
                    this.companyTagView.setSelected(true);
                    this.shippingAddress.addressTag = getString(MineResource.string.shipping_address_company_address_tag);
                    reportAddressTag(this.shippingAddress.addressTag);
                }
                refreshTagView();
            }
        } else if (id == MineResource.id.tv_school_address_tag) {
            if (this.shippingAddress != null) {
                if (this.schoolTagView.isSelected()) {
                    this.schoolTagView.setSelected(false);
                    this.shippingAddress.addressTag = "";
                } else {
                    clearTagSelection();
                    this.schoolTagView.setSelected(true);
                    this.shippingAddress.addressTag = getString(MineResource.string.shipping_address_school_address_tag);
                    reportAddressTag(this.shippingAddress.addressTag);
                }
                refreshTagView();
            }
        } else if (id == MineResource.id.iv_add_address_tag) {
            showTagEditor();
        } else if (id == MineResource.id.iv_saveable_address_tag) {
            // Commits the text typed in the editor row as the custom tag.
            if (this.shippingAddress != null) {
                saveTag(this.shippingAddress);
            }
        } else if (id == MineResource.id.tv_show_address_tag) {
            if (this.shippingAddress != null) {
                // Deselecting the custom tag returns early, skipping the row refresh that the
                // preset branches perform.
                if (this.showTagView.isSelected()) {
                    this.showTagView.setSelected(false);
                    this.shippingAddress.addressTag = "";
                    return;
                }
                clearTagSelection();
                this.showTagView.setSelected(true);
                this.shippingAddress.addressTag = this.showTagView.getText().toString();
            }
        } else if (id == MineResource.id.iv_editable_address_tag) {
            // Reopens the editor prefilled with the saved custom tag text.
            editExistingTag();
        }
    }

    /**
     * Closes the tag editor after a preset tag is toggled. The custom row comes back only when the
     * editor holds non-blank text.
     */
    private void refreshTagView() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "afdf1d1f028c12d4d9bfdbf50f6f4cdb", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "afdf1d1f028c12d4d9bfdbf50f6f4cdb", new Class[0], Void.TYPE);
            return;
        }
        String tag = this.addressTagInput.getText().toString().trim();
        if (TextUtils.isEmpty(tag)) {
            hideAllTagViews();
        } else {
            this.showTagView.setText(tag);
            showSavedTagLayout();
        }
        KeyboardUtils.hideSoftInput((Context) this, (View) this.addressTagInput);
    }

    /**
     * Switches to the editor row and gives the tag input focus. The input is made focusable first
     * so requestFocus can succeed, and then the keyboard is raised.
     */
    private void showTagEditor() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "0b9c071f4b7736fea5e20b15c1e85888", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "0b9c071f4b7736fea5e20b15c1e85888", new Class[0], Void.TYPE);
            return;
        }
        showEditTagLayout();
        this.editTagLayout.setSelected(true);
        this.addressTagInput.setFocusable(true);
        this.addressTagInput.setFocusableInTouchMode(true);
        this.addressTagInput.requestFocus();
        KeyboardUtils.showSoftInput(this, this.addressTagInput);
    }

    /**
     * The tag area has three states, all hidden, editor only and saved row only,
     * and the add icon is hidden in each.
     */
    private void hideAllTagViews() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "8c5aa1fa094961b6d153fb80137dad6a", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "8c5aa1fa094961b6d153fb80137dad6a", new Class[0], Void.TYPE);
            return;
        }
        this.addTagIcon.setVisibility(View.GONE);
        this.showTagLayout.setVisibility(View.GONE);
        this.editTagLayout.setVisibility(View.GONE);
    }

    /**
     * Only the editor row shows.
     */
    private void showEditTagLayout() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "6079cd57b1eccc10e9ca0e15abb8a4c4", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "6079cd57b1eccc10e9ca0e15abb8a4c4", new Class[0], Void.TYPE);
            return;
        }
        this.addTagIcon.setVisibility(View.GONE);
        this.showTagLayout.setVisibility(View.GONE);
        this.editTagLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Shows only the saved custom tag row.
     */
    private void showSavedTagLayout() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "c90b3c45e5d1938781cef7d2242379ca", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "c90b3c45e5d1938781cef7d2242379ca", new Class[0], Void.TYPE);
            return;
        }
        this.addTagIcon.setVisibility(View.GONE);
        this.showTagLayout.setVisibility(View.VISIBLE);
        this.editTagLayout.setVisibility(View.GONE);
    }

    /**
     * Rejects the tag with a toast when tagWordFilter has flagged invalid input, or when
     * StringUtils.isWithinLength fails for a limit of 10. Otherwise it selects the custom tag view
     * only, and a blank entry clears the rows, the input and addressTag.
     */
    private void saveTag(@NonNull ShippingAddress shippingAddress) {
        if (PatchProxy.isSupport(new Object[]{shippingAddress}, this, patchRedirect, false, "31c907ee2a351b2e8863a2e498e078cb", 4611686018427387904L, new Class[]{ShippingAddress.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{shippingAddress}, this, patchRedirect, false, "31c907ee2a351b2e8863a2e498e078cb", new Class[]{ShippingAddress.class}, Void.TYPE);
            return;
        }
        KeyboardUtils.hideSoftInput((Context) this, (View) this.addressTagInput);
        if (this.tagWordFilter.hasInvalidInput()) {
            ToastUtils2.show(this, MineResource.string.my_shipping_address_edit_tag);
        } else if (!StringUtils.isWithinLength(this.addressTagInput.getText().toString(), 10)) {
            ToastUtils2.show(this, MineResource.string.my_shipping_address_edit_num_tag);
        } else {
            clearTagSelection();
            this.showTagView.setSelected(true);
            String tag = this.addressTagInput.getText().toString().trim();
            if (TextUtils.isEmpty(tag)) {
                hideAllTagViews();
                this.addressTagInput.setText("");
                shippingAddress.addressTag = "";
                return;
            }
            // A non-blank tag is shown trimmed in the saved row and stored trimmed in addressTag.
            showSavedTagLayout();
            this.showTagView.setText(tag);
            shippingAddress.addressTag = tag;
        }
    }

    /**
     * Copies the saved tag back into the editor and places the cursor at its end, then focuses the
     * input and raises the keyboard.
     */
    private void editExistingTag() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "4a8c17489d70a14f941cb25262e17ec6", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "4a8c17489d70a14f941cb25262e17ec6", new Class[0], Void.TYPE);
            return;
        }
        showEditTagLayout();
        this.editTagLayout.setSelected(true);
        String tagText = this.showTagView.getText().toString();
        this.addressTagInput.setText(tagText);
        this.addressTagInput.setSelection(tagText.length());
        this.addressTagInput.setFocusable(true);
        this.addressTagInput.setFocusableInTouchMode(true);
        this.addressTagInput.requestFocus();
        KeyboardUtils.showSoftInput(this, this.addressTagInput);
    }

    /**
     * Unselects all four tag views. The tag branches call this before selecting one, which keeps
     * at most one selected.
     */
    private void clearTagSelection() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "10c8f316e38cafa3dfebb8c3d3424929", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "10c8f316e38cafa3dfebb8c3d3424929", new Class[0], Void.TYPE);
            return;
        }
        this.homeTagView.setSelected(false);
        this.companyTagView.setSelected(false);
        this.schoolTagView.setSelected(false);
        this.showTagView.setSelected(false);
    }

    /**
     * Sends a click event carrying the chosen tag text under the "address_tg" key.
     */
    private void reportAddressTag(String tag) {
        if (PatchProxy.isSupport(new Object[]{tag}, this, patchRedirect, false, "cd2820fde77cb3e887f85c9c7f8d8352", 4611686018427387904L, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{tag}, this, patchRedirect, false, "cd2820fde77cb3e887f85c9c7f8d8352", new Class[]{String.class}, Void.TYPE);
            return;
        }
        Map<String, Object> val = new HashMap<>();
        val.put("address_tg", tag);
        Analytics.reportClick("b_y79qn1f1", val);
    }

    /**
     * Opens the address picker through JumpUtils. It passes the current coordinates (zero when
     * there is no shippingAddress) and the flag "extra_poi_need_fdc".
     */
    private void pickAddress() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "7b3562435cdcbde02958891cb9e8686c", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "7b3562435cdcbde02958891cb9e8686c", new Class[0], Void.TYPE);
            return;
        }
        Address address = new Address();
        if (this.shippingAddress != null) {
            address.latitude = this.shippingAddress.latitude;
            address.longitude = this.shippingAddress.longitude;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_shipping_address", address);
        bundle.putBoolean("extra_poi_need_fdc", true);
        // The router request code 1 is the value onActivityResult checks before reading the picked
        // address.
        bundle.putInt("RouterRequestCode", 1);
        JumpUtils.jump(this, "/pick_address_activity", bundle);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.isSupport(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, patchRedirect, false, "91246640acaf1e7a606996ec405efad8", 4611686018427387904L, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, patchRedirect, false, "91246640acaf1e7a606996ec405efad8", new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK, and 1 is the request code pickAddress sent. The result must
        // carry an Address under "extra_pick_address_result".
        if (resultCode == -1 && requestCode == 1) {
            Address newAddress = (Address) data.getSerializableExtra("extra_pick_address_result");
            this.pickAddressView.setText(newAddress.name);
            // Updates the visible label even without a model, but copies the name and coordinates
            // into shippingAddress only when one exists.
            if (this.shippingAddress != null) {
                this.shippingAddress.addressName = newAddress.name;
                this.shippingAddress.latitude = newAddress.latitude;
                this.shippingAddress.longitude = newAddress.longitude;
            }
        }
    }

    /**
     * Looks up every view and installs the input filters and phone listeners. It then registers
     * the activity for global layout callbacks on contentRoot.
     */
    private void initViews() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "0d13edde8f24b4b0c30415df680004df", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "0d13edde8f24b4b0c30415df680004df", new Class[0], Void.TYPE);
            return;
        }
        this.contentRoot = (ViewGroup) findViewById(MineResource.id.ll_content_root);
        this.consigneeNameInput = (ClearEditText) findViewById(MineResource.id.et_consignee_name);
        // Asks the name label for focus, which keeps the initial focus off the name input when the
        // layout makes that label focusable.
        findViewById(MineResource.id.tv_consignee_name_label).requestFocus();
        // setFilters replaces any filters from the layout. The name and house-number lengths
        // therefore come only from these integer resources, with a matching error message for
        // each.
        this.consigneeNameInput.setFilters(new InputFilter[]{new MaxLengthFilter(getResources().getInteger(MineResource.integer.consignee_name_max_length), getString(MineResource.string.shipping_address_error_len_consignee_name))});
        this.maleRadio = (RadioButton) findViewById(MineResource.id.rb_male_gender);
        this.femaleRadio = (RadioButton) findViewById(MineResource.id.rb_female_gender);
        this.genderGroup = (RadioGroup) findViewById(MineResource.id.rg_gender);
        this.phoneInput = (ClearEditText) findViewById(MineResource.id.et_phone_number);
        this.pickAddressView = (TextView) findViewById(MineResource.id.tv_pick_address);
        this.houseNumberInput = (ClearEditText) findViewById(MineResource.id.et_house_number);
        this.houseNumberInput.setFilters(new InputFilter[]{new MaxLengthFilter(getResources().getInteger(MineResource.integer.house_number_max_length), getString(MineResource.string.shipping_address_error_len_house_number))});
        this.phoneLayout = (RelativeLayout) findViewById(MineResource.id.rl_phone_number);
        this.phoneInput.setOnFocusChangeListener(this.phoneFocusListener);
        // Both phone listeners come from the constructor. The focus listener creates the popup and
        // the watcher refines it.
        this.phoneInput.addTextChangedListener(this.phoneWatcher);
        this.homeTagView = (TextView) findViewById(MineResource.id.tv_home_address_tag);
        this.companyTagView = (TextView) findViewById(MineResource.id.tv_company_address_tag);
        this.schoolTagView = (TextView) findViewById(MineResource.id.tv_school_address_tag);
        this.addTagIcon = (ImageView) findViewById(MineResource.id.iv_add_address_tag);
        this.editTagLayout = (LinearLayout) findViewById(MineResource.id.ll_edit_address_tag);
        this.addressTagInput = (ClearEditText) findViewById(MineResource.id.et_address_tag);
        this.showTagLayout = (LinearLayout) findViewById(MineResource.id.ll_show_address_tag);
        this.showTagView = (TextView) findViewById(MineResource.id.tv_show_address_tag);
        // Tag input runs through the word/length checker first, then the special-character filter.
        this.addressTagInput.setFilters(new InputFilter[]{this.tagWordFilter, this.emojiFilter});
        this.contentRoot.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    /**
     * Treats the window as covered by the keyboard from the gap between the root view height and
     * the visible frame. It scrolls contentRoot so the focused phone or tag input stays in view,
     * and back to 0 when the keyboard is gone.
     */
    @Override
    public void onGlobalLayout() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "d1af7ed30a9ba2971cee71218c7c7206", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "d1af7ed30a9ba2971cee71218c7c7206", new Class[0], Void.TYPE);
            return;
        }
        Rect rect = new Rect();
        this.contentRoot.getWindowVisibleDisplayFrame(rect);
        int rootHeight = this.contentRoot.getRootView().getHeight();
        // Example: a root of 1920 px with a visible frame of 1100 px gives heightDiff 820, which
        // is more than 1920 / 4 = 480, so the keyboard counts as shown.
        int heightDiff = rootHeight - (rect.bottom - rect.top);
        // Caches the editor row's on-screen Y on the first call that yields a non-zero value.
        // isTagViewMoved compares against it.
        if (this.baseTagY == 0) {
            int[] location = new int[2];
            this.editTagLayout.getLocationOnScreen(location);
            this.baseTagY = location[1];
        }
        // the soft keyboard is treated as shown when it covers more than a quarter of the root view
        if (heightDiff > rootHeight / 4) {
            if (this.phoneInput.isFocused()) {
                // The phone field takes precedence: when it has focus the content shifts 44 dp,
                // which leaves room for the suggestion popup under it.
                this.contentRoot.scrollTo(0, DensityUtils.dpToPx(this, 44.0f));
            } else if (this.addressTagInput.isFocused() && isTagViewMoved()) {
                this.contentRoot.scrollTo(0, DensityUtils.dpToPx(this, 12.0f));
            }
        } else {
            // The keyboard is closed or small, so any earlier scroll is undone.
            this.contentRoot.scrollTo(0, 0);
        }
    }

    /**
     * Reports whether the editor row's in-window Y differs from the on-screen Y cached by
     * onGlobalLayout. Each value is read once while non-zero and then reused, so the answer stays
     * the same once both are captured.
     */
    private boolean isTagViewMoved() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "da1c9a955969d094a59314e346ff747b", 4611686018427387904L, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "da1c9a955969d094a59314e346ff747b", new Class[0], Boolean.TYPE)).booleanValue();
        }
        if (this.tagYInWindow == 0) {
            int[] location = new int[2];
            this.editTagLayout.getLocationInWindow(location);
            this.tagYInWindow = location[1];
        }
        if (this.tagYInWindow != this.baseTagY) {
            return true;
        }
        return false;
    }

    /**
     * Does nothing when no phone numbers have loaded yet. Otherwise it inflates a new popup and
     * adapter each time and replaces the previous matchPopup and phoneMatchAdapter references.
     */
    private void showPhoneMatchPopup(View anchor) {
        if (PatchProxy.isSupport(new Object[]{anchor}, this, patchRedirect, false, "30b3cd1c5e6609b99628dbb65afd3cd3", 4611686018427387904L, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{anchor}, this, patchRedirect, false, "30b3cd1c5e6609b99628dbb65afd3cd3", new Class[]{View.class}, Void.TYPE);
        } else if (!this.allPhones.isEmpty()) {
            this.matchedPhones.clear();
            // The initial list shows at most the first five stored numbers, in list order.
            if (this.allPhones.size() > 5) {
                this.matchedPhones.addAll(this.allPhones.subList(0, 5));
            } else {
                this.matchedPhones.addAll(this.allPhones);
            }
            View contentView = LayoutInflater.from(this).inflate(MineResource.layout.popup_address_match_phone, null);
            // Measures the content with unspecified size before it goes into the popup.
            contentView.measure(0, 0);
            contentView.setAlpha(0.96f);
            RecyclerView recyclerView = (RecyclerView) contentView.findViewById(MineResource.id.rv_match_phone);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            // The adapter gets matchedPhones. The text watcher later refills that list and calls
            // notifyDataSetChanged on this adapter.
            this.phoneMatchAdapter = new PhoneMatchAdapter(this.matchedPhones);
            recyclerView.setAdapter(this.phoneMatchAdapter);
            this.matchPopup = new PopupWindow(contentView);
            this.matchPopup.setBackgroundDrawable(getResources().getDrawable(MineResource.color.colorGrayWhite));
            // A tap on a row passes its position to selectPhoneMatch, which reads the same index
            // of matchedPhones.
            this.phoneMatchAdapter.setOnItemClickListener(position -> selectPhoneMatch(position));
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT. The popup spans the width and fits the
            // height of its rows, and outside touches are allowed.
            this.matchPopup.setWidth(-1);
            this.matchPopup.setHeight(-2);
            this.matchPopup.setOutsideTouchable(true);
            this.matchPopup.setTouchable(true);
            this.matchPopup.update();
            this.matchPopup.showAsDropDown(anchor);
        }
    }

    /**
     * Fills the phone input with the tapped suggestion. setText fires phoneWatcher first, then the
     * popup is dismissed, focus is dropped and the keyboard is hidden.
     */
    private void selectPhoneMatch(int position) {
        if (PatchProxy.isSupport(new Object[]{new Integer(position)}, this, patchRedirect, false, "16a82a0132caf6f5efea57f655a19747", 4611686018427387904L, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(position)}, this, patchRedirect, false, "16a82a0132caf6f5efea57f655a19747", new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        this.phoneInput.setText(this.matchedPhones.get(position));
        this.matchPopup.dismiss();
        this.phoneInput.clearFocus();
        KeyboardUtils.hideSoftInput((Context) this, (View) this.phoneInput);
    }

    /**
     * Checks inputs in a fixed order and shows one toast for the first problem: blank name, blank
     * phone, no picked address, blank house number, then an invalid phone number. Only when all
     * pass are the values written into shippingAddress.
     */
    private void saveAddress() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "09b519c7d1aeb5afb77c950e1b3081ba", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "09b519c7d1aeb5afb77c950e1b3081ba", new Class[0], Void.TYPE);
        } else if (this.shippingAddress != null) {
            AddressUtils.onSaveAddress();
            String consigneeName = this.consigneeNameInput.getText().toString().trim();
            // Inputs are trimmed before validation, so text made only of spaces counts as blank
            // and trimmed values are what get saved.
            if (TextUtils.isEmpty(consigneeName)) {
                ToastUtils2.show(MineResource.string.shipping_address_error_blank_consignee_name);
                return;
            }
            String phoneNumber = this.phoneInput.getText().toString().trim();
            if (TextUtils.isEmpty(phoneNumber)) {
                ToastUtils2.show(MineResource.string.shipping_address_error_blank_phone_number);
            } else if (this.shippingAddress != null && TextUtils.isEmpty(this.shippingAddress.addressName)) {
                ToastUtils2.show(MineResource.string.shipping_address_error_select_address);
            } else {
                String houseNumber = this.houseNumberInput.getText().toString().trim();
                if (TextUtils.isEmpty(houseNumber)) {
                    ToastUtils2.show(MineResource.string.shipping_address_error_fill_house_number);
                } else if (!StringUtils.isValidPhoneNumber(phoneNumber)) {
                    ToastUtils2.show(MineResource.string.shipping_address_error_wrong_phone_number);
                } else {
                    this.shippingAddress.consigneeName = consigneeName;
                    this.shippingAddress.phoneNumber = phoneNumber;
                    this.shippingAddress.houseNumber = houseNumber;
                    // When neither radio button is checked the id is -1, and consigneeGender keeps
                    // its previous value.
                    int genderId = this.genderGroup.getCheckedRadioButtonId();
                    if (genderId == MineResource.id.rb_male_gender) {
                        this.shippingAddress.consigneeGender = 0;
                    } else if (genderId == MineResource.id.rb_female_gender) {
                        this.shippingAddress.consigneeGender = 1;
                    }
                    // Sends an update for an address that came with the intent, and an add for a
                    // new one.
                    if (this.editMode) {
                        updateAddress();
                    } else {
                        addAddress();
                    }
                }
            }
        }
    }

    /**
     * Posts the new address. The callback is delivered on the main thread and dropped once the
     * activity is destroyed.
     */
    private void addAddress() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "d89abe85e37ea470e8269a04f18d3e7f", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "d89abe85e37ea470e8269a04f18d3e7f", new Class[0], Void.TYPE);
        } else {
            ApiClient.getInstance().create(AddressService.class).addAddress(this.shippingAddress).observeOn(AndroidSchedulers.mainThread()).compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new LoginCheckSubscriber<DeleteAddressResult, ApiError>(this) {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onSuccess(DeleteAddressResult response) {
                    if (PatchProxy.isSupport(new Object[]{response}, this, changeQuickRedirect, false, "f964cdd340d670407168e1b7b139faf6", 4611686018427387904L, new Class[]{DeleteAddressResult.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{response}, this, changeQuickRedirect, false, "f964cdd340d670407168e1b7b139faf6", new Class[]{DeleteAddressResult.class}, Void.TYPE);
                    } else if (response != null) {
                        Analytics.reportClick("b_9dj1xvez");
                        if (EditShippingAddressActivity.this.shippingAddress != null) {
                            EditShippingAddressActivity.this.shippingAddress.id = response.id;
                            EditShippingAddressActivity.this.shippingAddress.setStockPois(response.getStockPois());
                            EditShippingAddressActivity.this.finishWithResult(EditShippingAddressActivity.this.shippingAddress);
                        }
                    } else {
                        EditShippingAddressActivity.this.showSaveError();
                    }
                }

                @Override
                public void onLoginRequired() {
                    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "08ecc9c048b7b5081d94ea697bf0ad6a", 4611686018427387904L, new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "08ecc9c048b7b5081d94ea697bf0ad6a", new Class[0], Void.TYPE);
                    } else {
                        EditShippingAddressActivity.this.requestLogin();
                    }
                }

                @Override
                public void onFailure(NetworkError error) {
                    if (PatchProxy.isSupport(new Object[]{error}, this, changeQuickRedirect, false, "6685264b612625d7a12a0a104574f298", 4611686018427387904L, new Class[]{NetworkError.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{error}, this, changeQuickRedirect, false, "6685264b612625d7a12a0a104574f298", new Class[]{NetworkError.class}, Void.TYPE);
                    } else {
                        EditShippingAddressActivity.this.showSaveError();
                    }
                }
            });
        }
    }

    private void requestLogin() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "1f5caeede0fd426685ea3c4813ebe18f", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "1f5caeede0fd426685ea3c4813ebe18f", new Class[0], Void.TYPE);
        } else {
            RetailAccountManager.getInstance().login();
        }
    }

    private void showSaveError() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "93bb0439904593e315b75cf5a2c0d8a7", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "93bb0439904593e315b75cf5a2c0d8a7", new Class[0], Void.TYPE);
        } else {
            ToastUtils2.show(MineResource.string.shipping_address_save_address_failed);
        }
    }

    /**
     * Returns the saved address to the caller and remembers its id before finishing.
     */
    private void finishWithResult(@NonNull ShippingAddress shippingAddress) {
        if (PatchProxy.isSupport(new Object[]{shippingAddress}, this, patchRedirect, false, "c0098a0dee40699c884475e7a431cdbd", 4611686018427387904L, new Class[]{ShippingAddress.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{shippingAddress}, this, patchRedirect, false, "c0098a0dee40699c884475e7a431cdbd", new Class[]{ShippingAddress.class}, Void.TYPE);
            return;
        }
        Intent data = new Intent();
        data.putExtra(EXTRA_SHIPPING_ADDRESS, shippingAddress);
        // The long id is narrowed to int, and only values above zero are written to
        // AddressIdStore.
        int id = (int) ShippingAddress.getAddressId(shippingAddress);
        if (id > 0) {
            AddressIdStore.getInstance(this).saveAddressId(id);
        }
        setResult(-1, data);
        finish();
    }

    /**
     * Sends the edited address under its id, narrowed to int. The subscription is tied to the STOP
     * event, so a response arriving after onStop is not delivered.
     */
    private void updateAddress() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "37218f909187470479b23edbf0fc4a77", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "37218f909187470479b23edbf0fc4a77", new Class[0], Void.TYPE);
        } else if (this.shippingAddress != null) {
            ApiClient.getInstance().create(AddressService.class).updateAddress((int) this.shippingAddress.id, this.shippingAddress).observeOn(AndroidSchedulers.mainThread()).compose(bindUntilEvent(ActivityEvent.STOP)).subscribe(new RequestSubscriber<DeleteAddressResult, ApiError>(this) {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onSuccess(DeleteAddressResult result) {
                    if (PatchProxy.isSupport(new Object[]{result}, this, changeQuickRedirect, false, "f8312467bcdc84d1e0e72eccda31b30f", 4611686018427387904L, new Class[]{DeleteAddressResult.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{result}, this, changeQuickRedirect, false, "f8312467bcdc84d1e0e72eccda31b30f", new Class[]{DeleteAddressResult.class}, Void.TYPE);
                        return;
                    }
                    Analytics.reportClick("b_9dj1xvez");
                    // Unlike the add path, the result carries no data intent and AddressIdStore is
                    // not touched.
                    EditShippingAddressActivity.this.setResult(-1);
                    EditShippingAddressActivity.this.finish();
                }

                @Override
                public void onFailure(@NonNull NetworkError error) {
                    if (PatchProxy.isSupport(new Object[]{error}, this, changeQuickRedirect, false, "4110baf8211bc8c81774099cd2852685", 4611686018427387904L, new Class[]{NetworkError.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{error}, this, changeQuickRedirect, false, "4110baf8211bc8c81774099cd2852685", new Class[]{NetworkError.class}, Void.TYPE);
                    } else {
                        EditShippingAddressActivity.this.showSaveError();
                    }
                }
            });
        }
    }

    /**
     * Only edit mode gets the delete item. Flag 2 is SHOW_AS_ACTION_ALWAYS, which keeps it on the
     * action bar.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (PatchProxy.isSupport(new Object[]{menu}, this, patchRedirect, false, "89b4bf999f3bd88fbe9377565e1cc3ee", 4611686018427387904L, new Class[]{Menu.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{menu}, this, patchRedirect, false, "89b4bf999f3bd88fbe9377565e1cc3ee", new Class[]{Menu.class}, Boolean.TYPE)).booleanValue();
        }
        if (this.editMode) {
            menu.add(MineResource.string.shipping_address_menu_del_address);
            menu.getItem(0).setShowAsActionFlags(2);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * No item id is checked: any selection that reaches here opens the delete confirmation for the
     * current address.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (PatchProxy.isSupport(new Object[]{item}, this, patchRedirect, false, "4e015a9936fd735ecbb364eee9986ce0", 4611686018427387904L, new Class[]{MenuItem.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{item}, this, patchRedirect, false, "4e015a9936fd735ecbb364eee9986ce0", new Class[]{MenuItem.class}, Boolean.TYPE)).booleanValue();
        }
        confirmDelete(this.shippingAddress);
        return super.onOptionsItemSelected(item);
    }

    /**
     * The positive button is tinted with the price color. A tap outside cancels this dialog,
     * unlike the quit dialog.
     */
    private void confirmDelete(ShippingAddress item) {
        if (PatchProxy.isSupport(new Object[]{item}, this, patchRedirect, false, "c7aa079407a4aa40a1890841b509df52", 4611686018427387904L, new Class[]{ShippingAddress.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{item}, this, patchRedirect, false, "c7aa079407a4aa40a1890841b509df52", new Class[]{ShippingAddress.class}, Void.TYPE);
            return;
        }
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        builder.setMessage(MineResource.string.my_shipping_address_delete_address_msg).setNegativeButton(MineResource.string.my_shipping_address_cancel_delete, null).setPositiveButton(MineResource.string.my_shipping_address_confirm_delete, (dialogInterface, which) -> onDeleteConfirmed(item, dialogInterface, which));
        builder.getPositiveButton().setTextColor(ContextCompat.getColor(this, MineResource.color.colorGoodsPrice));
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Runs only from the positive button and deletes the address captured when the dialog was
     * built.
     */
    private void onDeleteConfirmed(ShippingAddress item, DialogInterface dialog, int which) {
        if (PatchProxy.isSupport(new Object[]{item, dialog, new Integer(which)}, this, patchRedirect, false, "5780bc66a278887f399df2e0ff75b93a", 4611686018427387904L, new Class[]{ShippingAddress.class, DialogInterface.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{item, dialog, new Integer(which)}, this, patchRedirect, false, "5780bc66a278887f399df2e0ff75b93a", new Class[]{ShippingAddress.class, DialogInterface.class, Integer.TYPE}, Void.TYPE);
        } else {
            deleteAddress(item);
        }
    }

    /**
     * Deletes by the address id narrowed to int. On success the screen finishes without setting a
     * result, and on failure a toast is shown and the screen stays.
     */
    private void deleteAddress(ShippingAddress shippingAddress) {
        if (PatchProxy.isSupport(new Object[]{shippingAddress}, this, patchRedirect, false, "361bd9e89565b8991af719253aad6b33", 4611686018427387904L, new Class[]{ShippingAddress.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{shippingAddress}, this, patchRedirect, false, "361bd9e89565b8991af719253aad6b33", new Class[]{ShippingAddress.class}, Void.TYPE);
        } else {
            ApiClient.getInstance().create(AddressService.class).deleteAddress((int) shippingAddress.id).observeOn(AndroidSchedulers.mainThread()).compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new RequestSubscriber<DeleteAddressResult, ApiError>(this) {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onSuccess(DeleteAddressResult result) {
                    if (PatchProxy.isSupport(new Object[]{result}, this, changeQuickRedirect, false, "8069fbaaf219352c4f3c64fd8d4af41a", 4611686018427387904L, new Class[]{DeleteAddressResult.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{result}, this, changeQuickRedirect, false, "8069fbaaf219352c4f3c64fd8d4af41a", new Class[]{DeleteAddressResult.class}, Void.TYPE);
                    } else {
                        EditShippingAddressActivity.this.finish();
                    }
                }

                @Override
                public void onFailure(@NonNull NetworkError error) {
                    if (PatchProxy.isSupport(new Object[]{error}, this, changeQuickRedirect, false, "b4853d7cbb8352d12f237f21d2ced929", 4611686018427387904L, new Class[]{NetworkError.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{error}, this, changeQuickRedirect, false, "b4853d7cbb8352d12f237f21d2ced929", new Class[]{NetworkError.class}, Void.TYPE);
                    } else {
                        ToastUtils2.show(MineResource.string.shipping_address_msg_delete_failed);
                    }
                }
            });
        }
    }

    /**
     * Fetches the address list only for its phone numbers. The call is kept in addressSubscription
     * so onDestroy can cancel it.
     */
    private void loadPhoneList() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "e9e7abeb01cf3fbc6166719971970e3c", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "e9e7abeb01cf3fbc6166719971970e3c", new Class[0], Void.TYPE);
            return;
        }
        this.addressSubscription = ApiClient.getInstance().create(AddressService.class).getAddressList().bindCallback(new ApiCallback<AddressListResponse, ApiError>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onSuccess(@Nullable AddressListResponse data) {
                if (PatchProxy.isSupport(new Object[]{data}, this, changeQuickRedirect, false, "d9eb0bfbcf2406e850d202e251ea8b07", 4611686018427387904L, new Class[]{AddressListResponse.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{data}, this, changeQuickRedirect, false, "d9eb0bfbcf2406e850d202e251ea8b07", new Class[]{AddressListResponse.class}, Void.TYPE);
                } else if (data != null && !CollectionUtils.isEmpty((Collection) data.phoneList)) {
                    EditShippingAddressActivity.this.allPhones.clear();
                    EditShippingAddressActivity.this.allPhones.addAll(data.phoneList);
                }
            }

            @Override
            public void onFailure(@NonNull NetworkError<ApiError> error) {
            }
        });
        this.addressSubscription.start();
    }

    /**
     * Rebuilds matchedPhones from allPhones using a prefix match, in list order, keeping at most
     * five. An empty prefix leaves it empty.
     */
    private void filterPhoneMatches(String phone) {
        if (PatchProxy.isSupport(new Object[]{phone}, this, patchRedirect, false, "727b5b688d2d502f92302c792f1abab3", 4611686018427387904L, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{phone}, this, patchRedirect, false, "727b5b688d2d502f92302c792f1abab3", new Class[]{String.class}, Void.TYPE);
            return;
        }
        this.matchedPhones.clear();
        if (!TextUtils.isEmpty(phone)) {
            for (String inputPhone : this.allPhones) {
                // The size check caps the result at five. Later matches are skipped, but the loop
                // still visits every stored number.
                if (inputPhone.startsWith(phone) && this.matchedPhones.size() < 5) {
                    this.matchedPhones.add(inputPhone);
                }
            }
        }
    }
}
