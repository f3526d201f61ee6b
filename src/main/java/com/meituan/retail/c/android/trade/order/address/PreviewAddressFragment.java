/*
 * Runs the shipping-address picker screen. It lists addresses, lets the user add, edit or delete
 * them, and returns the chosen one to the host activity. The constructor builds the click,
 * long-click and selection listeners, and onCreate hands the first two to the holder.
 * onViewCreated then creates a plain or compat selector, choosing by the key_use_compat_request
 * intent extra. A row pick flows through onItemClick, selectAddressItem and the selector's poi
 * callback (which stores poiIdBeforeChange), then onAddressChanged, and ends in finishWithResult.
 * The intent extra key_address_update is shared state: selectListener writes it and
 * finishWithResult reads it back when no explicit address is passed.
 */
package com.meituan.retail.c.android.trade.order.address;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.retail.c.android.poi.PoiManager;
import com.meituan.retail.c.android.poi.model.ShippingAddress;
import com.meituan.retail.commerce.android.report.ReportManager2;
import com.meituan.retail.c.android.trade.R;
import com.meituan.retail.c.android.trade.model.shippingaddress.PreviewAddressItem;
import com.meituan.retail.c.android.trade.order.OrderLogger;
import com.meituan.retail.c.android.trade.shoppingcart.ShoppingCartRouter;
import com.meituan.retail.c.android.ui.BackHandleFragment;
import com.meituan.retail.client.android.utils.BundleUtils;
import com.meituan.retail.c.android.widget.ToastUtils2;
import com.meituan.retail.c.android.widget.dialog.DialogBuilder;

import java.util.List;

public class PreviewAddressFragment extends Fragment implements BackHandleFragment {
  /**
   * Defaults to 0 and is set only through savePoiId from the selector's poi callback. It is sent
   * back as key_poi_before_changed and used as the target poi when the sku is moved to the cart.
   */
  private long poiIdBeforeChange;
  private PreviewAddressHolder holder;
  /**
   * Stays null until onViewCreated, so handlers that call it assume the view has already been
   * created.
   */
  private AddressSelector selector;
  private ReportManager2 reporter;
  private View.OnClickListener clickListener;
  private View.OnLongClickListener longClickListener;
  private AddressSelectListener selectListener;

  /**
   * The listeners are built here rather than in onCreate so that onCreate can pass them to the
   * holder before any views exist.
   */
  public PreviewAddressFragment() {
    holder = new PreviewAddressHolder();
    reporter = ReportManager2.getInstance();
    clickListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        final int id = v.getId();
        // The toolbar add button opens the editor with no item under request code 109;
        // onActivityResult handles the new address.
        if (id == R.id.add_address) {
          getReporter(PreviewAddressFragment.this).reportClick("b_ko91zskq");
          ShoppingCartRouter.startForResult(PreviewAddressFragment.this, 109, null);
        } else if (id == R.id.iv_modify_shipping_address) {
          final PreviewAddressItem item = (PreviewAddressItem) v.getTag();
          if (item != null) {
            getReporter(PreviewAddressFragment.this).reportClick("b_0apvym0h");
            ShoppingCartRouter.startForResult(PreviewAddressFragment.this, 101, item);
          }
        } else if (id == R.id.rl_shipping_address_item) {
          PreviewAddressItem item = (PreviewAddressItem) v.getTag();
          if (item != null) {
            // Rows that cannot ship only show a toast and are never selected.
            if (item.couldShip()) {
              PreviewAddressFragment.this.onItemClick(v.getContext(), item);

            } else {
              ToastUtils2.show(R.string.trade_pick_address_msg_not_dispatchable);
            }
          }
        } else if (id == R.id.tv_error_action) {
          PreviewAddressFragment.this.selector.init();
        }
      }
    };
    this.longClickListener = new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_shipping_address_item) {
          PreviewAddressItem item = (PreviewAddressItem) v.getTag();
          // Returning true consumes the long press so the row's click does not also fire; without
          // a tagged item the event is left unhandled.
          if (item != null) {
            PreviewAddressFragment.this.showDeleteConfirm(v.getContext(), item);
            return true;
          }
        }

        return false;
      }
    };
    this.selectListener = new AddressSelectListener() {
      @Override
      public void onAddressSelected(@Nullable ShippingAddress address, boolean changed) {
        if (PreviewAddressFragment.this.getActivity() != null) {
          // Remember the latest address so it is returned when the page is closed without a pick
          PreviewAddressFragment.this.getActivity().getIntent().putExtra("key_address_update", address);
          // A changed flag means the previous selection was replaced, so the user is asked to pick
          // again.
          if (changed) {
            ToastUtils2.show(R.string.trade_order_address_select_again);
          }
        }

      }
    };
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // This must run before onViewCreated, because AddressView is built from this holder there.
    holder.clickListener = clickListener;
    holder.longClickListener = longClickListener;
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.trade_fragment_preview_address, container, false);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    Toolbar toolbar = (Toolbar) view.findViewById(R.id.tool_bar);
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        PreviewAddressFragment.this.finishWithResult(null);
      }
    });
    TextView title = (TextView) toolbar.findViewById(R.id.toolbar_title);
    if (title != null) {
      title.setText(R.string.trade_shipping_address_title_select_address);
    }

    View add = toolbar.findViewById(R.id.add_address);
    if (add != null) {
      add.setOnClickListener(clickListener);
    }
    Bundle bundle = this.getActivity() == null ? null : this.getActivity().getIntent().getExtras();
    // Compat mode is on only when the extra is a nonzero int; onAddressChanged and
    // showPartDeliveryDialog repeat this same check.
    boolean isCompat = BundleUtils.getValue(bundle, "key_use_compat_request", 0) != 0;
    AddressView addressView = new AddressView(holder, view, isCompat);
    // Both selector kinds share the same view and listener and differ only in class.
    selector =  isCompat ? new CompatAddressSelector(addressView, bundle, selectListener) :
        new AddressSelector(addressView, bundle, selectListener);
    selector.init();

  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    boolean isOK = resultCode == Activity.RESULT_OK;
    Bundle extra = data == null ? null : data.getExtras();

    // Request codes 101 and 109 match the two startForResult calls in clickListener; other codes
    // are ignored.
    switch (requestCode) {
      case 101:
        // For an edit, only RESULT_OK counts, and the delete flag decides whether the returned
        // address is removed from the list or replaces its entry.
        if (isOK) {
          boolean isDelete = BundleUtils.getValue(extra, "key_address_delete", false);
          ShippingAddress address = (ShippingAddress) BundleUtils.getValue(extra, "extra_shipping_address", (Object) null);
          if (isDelete) {
            selector.delete(address);
          } else {
            selector.update(address);
          }
        }
        break;
      case 109:
        ShippingAddress address = (ShippingAddress) BundleUtils.getValue(extra, "extra_shipping_address", (Object) null);
        // A new address within reach of the current poi is cached and returned at once; otherwise
        // the list reloads. For example, with current poi 5, poi ids [3, 5] return the address and
        // [3] reloads.
        if (isOK && address != null) {
          ToastUtils2.show(this.getActivity(), R.string.trade_shipping_address_save_address_success);
          List<Long> ids = address.getPoiIds();
          if (ids.contains(PoiManager.getInstance().getPoiId())) {
            AddressCache.getInstance().put(address, 1);
            this.finishWithResult(address);
          } else {
            selector.init();
          }
        }
        break;
    }
  }

  @Override
  public boolean onBackPressed() {
    this.finishWithResult(null);
    // Returning true tells the host the back press was handled here, and the result comes from
    // finishWithResult.
    return true;
  }

  // Without an explicit address, returns the last updated one from the intent, if any
  private void finishWithResult(ShippingAddress address) {
    FragmentActivity activity = getActivity();
    if (activity != null) {
      if (address != null) {
        // The value -1 equals Activity.RESULT_OK, so the caller gets the pick together with the
        // stored poi id.
        activity.setResult(-1, new Intent().putExtra("key_poi_before_changed", poiIdBeforeChange).putExtra("key_select_result_address", address));

      } else if (activity.getIntent().hasExtra("key_address_update")) {
        ShippingAddress changedAddress = (ShippingAddress) activity.getIntent().getSerializableExtra("key_address_update");
        activity.setResult(-1, new Intent().putExtra("key_poi_before_changed", poiIdBeforeChange).putExtra("key_select_result_address", changedAddress));
      }

      // The activity finishes even when neither branch set a result.
      activity.finish();
    }
  }

  /**
   * One listener serves both buttons: only the positive button deletes the item, and either button
   * dismisses the dialog.
   */
  private void showDeleteConfirm(Context context, final PreviewAddressItem item) {
    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
          PreviewAddressFragment.this.selector.delete(item);
        }

        dialog.dismiss();
      }
    };
    new DialogBuilder(context).setMessage(R.string.trade_my_shipping_address_delete_address_msg)
        .setNegativeButton(R.string.trade_my_shipping_address_cancel_delete, listener)
        .setPositiveButton(R.string.trade_my_shipping_address_confirm_delete, listener)
        .build().setCanceledOnTouchOutside(true);
  }

  private void onItemClick(Context context, PreviewAddressItem item) {
    // is_near is reported as 1 when the item's poi ids contain the current poi, and as 2
    // otherwise.
    boolean isNear = item.getPoiIds().contains(PoiManager.getInstance().getPoiId());
    this.reporter.addParam("is_near", isNear ? 1 : 2).report("b_6if6c6ur");
    // Partly shippable items go through a dialog first. Picking a different item selects it, and
    // tapping the current selection just closes the page with the last update.
    if (item.isPartShip()) {
      showPartDeliveryDialog(context, item);
    } else if (selector.getSelectedId() != item.id) {
      selectAddressItem(item);
    } else {
      finishWithResult(null);
    }
  }

  private void showPartGroupDialog(Context context, final PreviewAddressItem item) {
    List<Long> poiIds = item.getPoiIds();
    // For example, poi ids [7] with a nonzero reason count as no-activity. That dialog has only a
    // positive button, which just dismisses, because the listener selects only on the negative
    // button.
    boolean isNoActivity = poiIds.size() <= 1 && item.reason != 0;
    AlertDialog dialog;
    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_NEGATIVE) {
          getReporter(PreviewAddressFragment.this).reportClick("b_chaoshi_t9vtjjcb_mc");
          selectItem(PreviewAddressFragment.this, item);
        }

        dialog.dismiss();
      }
    };

    if (isNoActivity) {
      dialog = new DialogBuilder(context)
          .setMessage(R.string.trade_shipping_address_part_group_buy)
          .setPositiveButton(R.string.trade_shopping_cart_i_know, listener)
          .create();
      this.reporter.reportView("b_chaoshi_afvkgp0w_mv");
    } else {
      dialog = new DialogBuilder(context)
          .setMessage(R.string.trade_shipping_address_part_group_no_activity)
          .setNegativeButton(R.string.trade_home_switch_poi, listener)
          .setPositiveButton(android.R.string.cancel, listener)
          .create();
      this.reporter.reportView("b_chaoshi_n3nzoqdz_mv");
    }
    dialog.show();
  }

  private void showPartDeliveryDialog(Context context, final PreviewAddressItem item) {
    Bundle bundle = this.getActivity() == null ? null : this.getActivity().getIntent().getExtras();
    boolean isCompat = BundleUtils.getValue(bundle, "key_use_compat_request", 0) != 0;
    // Compat mode uses the group dialog; otherwise a part-delivery tip is shown with the same
    // switch-or-cancel buttons.
    if (isCompat) {
      this.showPartGroupDialog(context, item);
    } else {
      DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          if (which == DialogInterface.BUTTON_NEGATIVE) {
            getReporter(PreviewAddressFragment.this).reportClick("b_hepe6xc7");
            selectItem(PreviewAddressFragment.this, item);
          }

          dialog.dismiss();
        }
      };
      AlertDialog dialog = new DialogBuilder(context)
          .setMessage(R.string.trade_shipping_address_part_delivery_tip)
          .setNegativeButton(R.string.trade_home_switch_poi, listener)
          .setPositiveButton(android.R.string.cancel, listener)
          .create();
      // The view is reported when the dialog actually appears rather than when it is built.
      dialog.setOnShowListener(new DialogInterface.OnShowListener() {
        @Override
        public void onShow(DialogInterface dialog) {
          getReporter(PreviewAddressFragment.this).reportView("b_aqcrvofe");
        }
      });
      dialog.show();
    }
  }

  private void selectAddressItem(PreviewAddressItem item) {
    // The selector works out the poi for the item and calls back with the resolved address and poi
    // id.
    selector.select(item, new OnPoiSelectListener() {
      @Override
      public void onPoiSelected(ShippingAddress address, long poiId) {
         savePoiId(PreviewAddressFragment.this, poiId);
        // Addresses that are not PreviewAddressItem are reported with ship type 0.
        int shipType = address instanceof PreviewAddressItem ? ((PreviewAddressItem) address).getShipType() : 0;
        getReporter(PreviewAddressFragment.this).addParam("isDispatch", shipType).report("b_wlw2hwx1");

        PreviewAddressFragment.onAddressChanged(PreviewAddressFragment.this, address);
      }
    });
  }

  private void onAddressChanged(ShippingAddress address) {
    Bundle bundle = this.getActivity() == null ? null : this.getActivity().getIntent().getExtras();
    boolean isCompat = BundleUtils.getValue(bundle, "key_use_compat_request", 0) != 0;
    // Ship type 2 is treated as partly shippable.
    boolean isPartShip = address instanceof PreviewAddressItem && ((PreviewAddressItem) address).getShipType() == 2;
    long poiId = PoiManager.getInstance().getPoiId();
    long sku = selector.getSkuId();
    OrderLogger.log("OrderAddress", "onAddressChanged: poi=%d, old=%d, group=%b, part=%b, sku=%d, address=%s",
        poiId, poiIdBeforeChange, isCompat, isPartShip, sku, address.addressName);
    boolean isPartGroup = isCompat && isPartShip;
    // A partly shippable address in compat mode moves the sku to the shopping cart instead of returning
    if (isPartGroup) {
      // A sku id of 0 means there is nothing to move; in this branch the page stays open either
      // way.
      if (sku != 0L) {
        ShoppingCartRouter.clearSku(this.getActivity());
        ShoppingCartRouter.updateSku(this.getActivity(), poiIdBeforeChange, sku);
      }
    } else {
      this.finishWithResult(address);
    }

  }

  /**
   * The static helpers forward to private members so the anonymous listeners can reach them;
   * savePoiId also returns the stored id.
   */
  public static long savePoiId(PreviewAddressFragment fragment, long poiId) {
    fragment.poiIdBeforeChange = poiId;
    return poiId;
  }

  public static AddressSelector getSelector(PreviewAddressFragment fragment) {
    return fragment.selector;
  }

  public static void onItemClick(PreviewAddressFragment fragment, Context context, PreviewAddressItem item) {
    fragment.onItemClick(context, item);
  }

  public static void finishWithAddress(PreviewAddressFragment fragment, ShippingAddress address) {
    fragment.finishWithResult(address);
  }

  public static void selectItem(PreviewAddressFragment fragment, PreviewAddressItem item) {
    fragment.selectAddressItem(item);
  }

  public static ReportManager2 getReporter(PreviewAddressFragment fragment) {
    return fragment.reporter;
  }

  public static void showItemDialog(PreviewAddressFragment fragment, Context context, PreviewAddressItem item) {
    fragment.showDeleteConfirm(context, item);
  }

  public static void onAddressChanged(PreviewAddressFragment fragment, ShippingAddress address) {
    fragment.onAddressChanged(address);
  }
}
