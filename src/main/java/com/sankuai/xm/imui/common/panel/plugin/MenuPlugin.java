/*
 * Provides a send-panel plugin that shows a server-defined menu and acts on clicks in it. Creating
 * its view starts an asynchronous menu query, and parseMenuValue turns the JSON reply into a tree
 * of MenuItemData that fills the MenuModel already returned to onCreateView. On the first show
 * that finds items, buildMenuTree and convertMenuItem copy that tree into MenuLayout data. Each
 * layout item keeps its source item in its tag, so a click can be routed back to the model's
 * listener, which is this plugin unless one was already set. onMenuItemClick records a tracking
 * event and then either opens the item's value in WebViewActivity or posts it to the server. Most
 * methods first offer the call to PatchProxy and run only the redirected code when PatchProxy
 * reports support.
 */
package com.sankuai.xm.imui.common.panel.plugin;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sankuai.xm.base.Request;
import com.sankuai.xm.base.util.CollectionUtils;
import com.sankuai.xm.base.util.json.JsonWrapper;
import com.sankuai.xm.im.utils.Logger;
import com.sankuai.xm.im.utils.PrefsManager;
import com.sankuai.xm.imui.AccountManager;
import com.sankuai.xm.imui.ImUiSession;
import com.sankuai.xm.imui.R;
import com.sankuai.xm.imui.common.activity.WebViewActivity;
import com.sankuai.xm.imui.common.model.MenuModel;
import com.sankuai.xm.imui.common.model.MenuModel.MenuClickListener;
import com.sankuai.xm.imui.common.model.MenuModel.MenuItemData;
import com.sankuai.xm.imui.common.util.ErrorReporter;
import com.sankuai.xm.imui.common.view.MenuLayout;
import com.sankuai.xm.imui.controller.UrlConfig;
import com.sankuai.xm.monitor.EventTracker;
import com.sankuai.xm.monitor.report.MonitorLogger;
import com.sankuai.xm.network.http.RequestManager;
import com.sankuai.xm.network.http.ResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A panel plugin that is also the default MenuClickListener for the model it loads, so model
 * clicks end in this class's onMenuItemClick.
 */
public class MenuPlugin extends BasePlugin implements MenuClickListener, Plugin {
    /**
     * Read by every PatchProxy.isSupport check in this class's own methods; each anonymous
     * listener below declares its own field of the same name.
     */
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Prefix of a per-account preference key: "_" and the current uid are appended, so uid 42
     * reads "pub_menu_query_stamp_42".
     */
    private static final String queryStampKey = "pub_menu_query_stamp";
    /**
     * Model from getMenus; it starts empty and gains items only when the query reply arrives.
     */
    private MenuModel menus;
    private ImageView iconView;
    private MenuLayout menuLayout;
    /**
     * True once a tree has been built from a model that had items; until then each show rebuilds
     * the tree.
     */
    private boolean menusLoaded;

    /**
     * Passes null attributes down the chain, which ends in the three-argument constructor where
     * the setup happens.
     */
    public MenuPlugin(Context context) {
        this(context, null);
        if (PatchProxy.isSupport(new Object[]{context}, this, patchRedirect, false, "39182e513a8dae449db0cdb5e4bc5946", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, patchRedirect, false, "39182e513a8dae449db0cdb5e4bc5946", new Class[]{Context.class}, Void.TYPE);
        }
    }

    /**
     * Passes a default style attribute of 0 to the three-argument constructor.
     */
    public MenuPlugin(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        if (PatchProxy.isSupport(new Object[]{context, attrs}, this, patchRedirect, false, "02078346b301cd24c4b57762d9c45eef", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs}, this, patchRedirect, false, "02078346b301cd24c4b57762d9c45eef", new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
        }
    }

    /**
     * The only constructor that does setup; the other two reach it through this(...).
     */
    public MenuPlugin(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (PatchProxy.isSupport(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, patchRedirect, false, "2978c96faaa5068d1eae852aff656595", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, patchRedirect, false, "2978c96faaa5068d1eae852aff656595", new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        // Starting false makes the first onShow build the menu tree.
        this.menusLoaded = false;
        setPluginClickClosable(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent) {
        if (PatchProxy.isSupport(new Object[]{inflater, parent}, this, patchRedirect, false, "fcb504de3822e3cc55d3ed777ad7a7e4", 4611686018427387904L, new Class[]{LayoutInflater.class, ViewGroup.class}, View.class)) {
            return (View) PatchProxy.accessDispatch(new Object[]{inflater, parent}, this, patchRedirect, false, "fcb504de3822e3cc55d3ed777ad7a7e4", new Class[]{LayoutInflater.class, ViewGroup.class}, View.class);
        }
        // Because a non-null parent is passed, LayoutInflater attaches the layout to it and
        // returns that parent, not the layout's own root.
        View view = inflater.inflate(R.layout.xm_sdk_send_panel_plugin_menu, parent);
        this.iconView = (ImageView) view.findViewById(R.id.show_menu_btn);
        setIconView(this.iconView);
        this.menuLayout = (MenuLayout) findViewById(R.id.menu_container);
        // Returns at once with an empty model while the menu request is still in flight.
        this.menus = getMenus();
        // A listener already on the model is kept; only a model with none gets this plugin as its
        // listener.
        if (this.menus != null && this.menus.getListener() == null) {
            this.menus.setListener(this);
        }
        return view;
    }

    @Override
    public void onShow() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "13a807c3424d5dfc31923afd762efc41", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "13a807c3424d5dfc31923afd762efc41", new Class[0], Void.TYPE);
            return;
        }
        // Image level 1 marks the icon as open.
        this.menuLayout.setVisibility(View.VISIBLE);
        this.iconView.setImageLevel(1);
        // The tree is built once per plugin instance, from the items the model holds at the first
        // show that finds any. Later shows reuse it even if more items have arrived.
        if (!this.menusLoaded) {
            // Example: if the query reply has not arrived by the first show, items are empty,
            // menusLoaded stays false, an empty tree is set, and the next show tries again.
            this.menusLoaded = this.menus != null && !CollectionUtils.isEmpty(this.menus.getItems());
            this.menuLayout.setMenuModel(buildMenuTree(this.menus));
        }
    }

    @Override
    public void onHide() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "151f6bab15ca40d4d640235c7a67053c", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "151f6bab15ca40d4d640235c7a67053c", new Class[0], Void.TYPE);
            return;
        }
        // Image level 0 marks the icon as closed.
        this.menuLayout.setVisibility(View.GONE);
        this.iconView.setImageLevel(0);
    }

    @Override
    public String getPluginName() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "7b45f33d7eae4238b68878c818125f7e", 4611686018427387904L, new Class[0], String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "7b45f33d7eae4238b68878c818125f7e", new Class[0], String.class);
        }
        // The plugin name comes from a string resource, so it follows the device locale.
        return getResources().getString(R.string.xm_sdk_app_plugin_menu);
    }

    @Override
    public int getPluginIcon() {
        // Returns no resource id; the icon view is instead handed over through setIconView in
        // onCreateView.
        return 0;
    }

    /**
     * Copies the model's items into layout data and installs a click listener that forwards layout
     * clicks to the model's listener. A null model gives an empty tree and leaves the layout's
     * listener unchanged.
     */
    private MenuLayout.MenuData buildMenuTree(MenuModel menu) {
        if (PatchProxy.isSupport(new Object[]{menu}, this, patchRedirect, false, "c58ca07bfda17237be5c0e6182497ea8", 4611686018427387904L, new Class[]{MenuModel.class}, MenuLayout.MenuData.class)) {
            return (MenuLayout.MenuData) PatchProxy.accessDispatch(new Object[]{menu}, this, patchRedirect, false, "c58ca07bfda17237be5c0e6182497ea8", new Class[]{MenuModel.class}, MenuLayout.MenuData.class);
        }
        MenuLayout.MenuData menuModel = new MenuLayout.MenuData();
        if (menu != null) {
            if (!CollectionUtils.isEmpty(menu.getItems())) {
                for (MenuItemData item : menu.getItems()) {
                    // Gives each top-level item a back-reference to the model it came from.
                    item.setMenu(menu);
                    menuModel.addItem(convertMenuItem(item));
                }
            }
            // The listener is read once here, so one set on the model later is not seen by this
            // layout, since the tree is not rebuilt after it has loaded.
            final MenuClickListener clickListener = menu.getListener();
            this.menuLayout.setOnMenuItemClickListener(new MenuLayout.OnMenuItemClickListener() {
                public static ChangeQuickRedirect patchRedirect;

                @Override
                public void onMenuItemClick(MenuLayout.MenuData menuData, MenuLayout.MenuData.Item item) {
                    if (PatchProxy.isSupport(new Object[]{menuData, item}, this, patchRedirect, false, "48aba6d414d32955368e38c535d0c3dd", 4611686018427387904L, new Class[]{MenuLayout.MenuData.class, MenuLayout.MenuData.Item.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{menuData, item}, this, patchRedirect, false, "48aba6d414d32955368e38c535d0c3dd", new Class[]{MenuLayout.MenuData.class, MenuLayout.MenuData.Item.class}, Void.TYPE);
                    } else {
                        // The tag holds the MenuItemData that convertMenuItem stored, so the model
                        // listener gets the original item.
                        clickListener.onMenuItemClick((MenuItemData) item.tag);
                    }
                }

                @Override
                public boolean onSubMenuItemClick(MenuLayout.MenuData menuData, MenuLayout.MenuData.Item menuItem, MenuLayout.MenuData.Item subMenuItem) {
                    if (PatchProxy.isSupport(new Object[]{menuData, menuItem, subMenuItem}, this, patchRedirect, false, "57a47521a778b8a37b5a60e0d4413e96", 4611686018427387904L, new Class[]{MenuLayout.MenuData.class, MenuLayout.MenuData.Item.class, MenuLayout.MenuData.Item.class}, Boolean.TYPE)) {
                        return ((Boolean) PatchProxy.accessDispatch(new Object[]{menuData, menuItem, subMenuItem}, this, patchRedirect, false, "57a47521a778b8a37b5a60e0d4413e96", new Class[]{MenuLayout.MenuData.class, MenuLayout.MenuData.Item.class, MenuLayout.MenuData.Item.class}, Boolean.TYPE)).booleanValue();
                    }
                    // Sub item clicks go to the same listener; the sub item's parent link, set in
                    // convertMenuItem, lets the handler tell it apart from a top-level item.
                    clickListener.onMenuItemClick((MenuItemData) subMenuItem.tag);
                    return false;
                }
            });
        }
        return menuModel;
    }

    /**
     * Recursively converts one item and all its descendants. Example: an item with two sub items
     * yields an Item whose subItems list has two entries, each tagged with its source and each
     * given the outer item as parent.
     */
    private MenuLayout.MenuData.Item convertMenuItem(MenuItemData menu) {
        if (PatchProxy.isSupport(new Object[]{menu}, this, patchRedirect, false, "6e0b11ae7caf3aa9645fca6b5bd6b504", 4611686018427387904L, new Class[]{MenuItemData.class}, MenuLayout.MenuData.Item.class)) {
            return (MenuLayout.MenuData.Item) PatchProxy.accessDispatch(new Object[]{menu}, this, patchRedirect, false, "6e0b11ae7caf3aa9645fca6b5bd6b504", new Class[]{MenuItemData.class}, MenuLayout.MenuData.Item.class);
        }
        MenuLayout.MenuData.Item item = new MenuLayout.MenuData.Item();
        item.title = menu.getName();
        // subItems stays unset for leaf items, so no empty list is made.
        if (!CollectionUtils.isEmpty(menu.getSubItems())) {
            item.subItems = new LinkedList<>();
            for (MenuItemData subItem : menu.getSubItems()) {
                subItem.setParent(menu);
                item.subItems.add(convertMenuItem(subItem));
            }
        }
        item.tag = menu;
        return item;
    }

    @Override
    public void onMenuItemClick(MenuItemData item) {
        if (PatchProxy.isSupport(new Object[]{item}, this, patchRedirect, false, "d0e6c48f4507b5cfdcda1d2f17ca5092", 4611686018427387904L, new Class[]{MenuItemData.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{item}, this, patchRedirect, false, "d0e6c48f4507b5cfdcda1d2f17ca5092", new Class[]{MenuItemData.class}, Void.TYPE);
            return;
        }
        // Only convertMenuItem sets a parent, so a null parent marks a top-level item and picks
        // the tracking event.
        if (item.getParent() == null) {
            EventTracker.track("ui_click_pub_menu");
        } else {
            EventTracker.track("ui_click_pub_sub_menu");
        }
        // TextUtils.equals allows a null type; any type other than "view", including "menu" or
        // null, falls through to a server request.
        if (TextUtils.equals(item.getType(), "view")) {
            openLink(item);
        } else {
            sendClickRequest(item);
        }
    }

    private void openLink(MenuItemData item) {
        if (PatchProxy.isSupport(new Object[]{item}, this, patchRedirect, false, "31ade9b0338e6eca7331aacd6de1607d", 4611686018427387904L, new Class[]{MenuItemData.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{item}, this, patchRedirect, false, "31ade9b0338e6eca7331aacd6de1607d", new Class[]{MenuItemData.class}, Void.TYPE);
            return;
        }
        Intent intent = new Intent(getContext(), WebViewActivity.class);
        // String concatenation turns any value into text, so a null value is passed as the text
        // "null".
        intent.putExtra("link_url", "" + item.getValue());
        getContext().startActivity(intent);
    }

    private void sendClickRequest(MenuItemData item) {
        if (PatchProxy.isSupport(new Object[]{item}, this, patchRedirect, false, "dbe0285c7dcb59610647591ed8da3009", 4611686018427387904L, new Class[]{MenuItemData.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{item}, this, patchRedirect, false, "dbe0285c7dcb59610647591ed8da3009", new Class[]{MenuItemData.class}, Void.TYPE);
            return;
        }
        // The request carries the session uid, the current account uid and the clicked item's
        // value as the action.
        HashMap<String, Object> params = new HashMap<>();
        params.put("u", ImUiSession.getInstance().getSessionUid());
        params.put("su", AccountManager.getInstance().getCurrentUid());
        params.put("ac", item.getValue());
        // Both outcomes are only logged; a failed click request shows the user nothing.
        ResponseListener l = new ResponseListener() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onSuccess(JSONObject object) {
                if (PatchProxy.isSupport(new Object[]{object}, this, patchRedirect, false, "b35dd0fbe4dd749bbd5dd7d8a7d46a5d", 4611686018427387904L, new Class[]{JSONObject.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{object}, this, patchRedirect, false, "b35dd0fbe4dd749bbd5dd7d8a7d46a5d", new Class[]{JSONObject.class}, Void.TYPE);
                } else {
                    Logger.info("MenuPlugin.sendClickRequest.onSuccess " + (object == null ? "" : object.toString()));
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (PatchProxy.isSupport(new Object[]{new Integer(code), msg}, this, patchRedirect, false, "0745171871392a01d4d95ae71df1ff98", 4611686018427387904L, new Class[]{Integer.TYPE, String.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{new Integer(code), msg}, this, patchRedirect, false, "0745171871392a01d4d95ae71df1ff98", new Class[]{Integer.TYPE, String.class}, Void.TYPE);
                } else {
                    Logger.info("MenuPlugin.sendClickRequest.onFailure " + msg);
                }
            }
        };
        Request request = new Request(UrlConfig.getUrl(2), params, l);
        // Sent asynchronously; the method returns before either callback runs.
        RequestManager.getInstance().send(request, 0L);
    }

    @Override
    public MenuModel getMenus() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "afd70e5ead64a616b641ebf78b67531c", 4611686018427387904L, new Class[0], MenuModel.class)) {
            return (MenuModel) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "afd70e5ead64a616b641ebf78b67531c", new Class[0], MenuModel.class);
        }
        MenuModel menuModel = new MenuModel();
        long currentUid = AccountManager.getInstance().getCurrentUid();
        // A stamp of 0 means none was stored for this account.
        long lastQueryStamp = PrefsManager.getInstance().getLong(queryStampKey + "_" + currentUid, 0L);
        // The throttle check has no effect: the menu is always queried.
        if (lastQueryStamp != 0L && System.currentTimeMillis() - lastQueryStamp < 10000L) {
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("u", currentUid);
        ResponseListener listener = new ResponseListener() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onSuccess(JSONObject obj) throws Exception {
                if (PatchProxy.isSupport(new Object[]{obj}, this, patchRedirect, false, "f9eb1acf17a41864febca60ddcd12183", 4611686018427387904L, new Class[]{JSONObject.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{obj}, this, patchRedirect, false, "f9eb1acf17a41864febca60ddcd12183", new Class[]{JSONObject.class}, Void.TYPE);
                    return;
                }
                // The menu list is read as a JSON string from data.menu in the reply, then parsed
                // into items.
                List<MenuItemData> menuItems = MenuPlugin.parseMenuValue(new JsonWrapper(obj).getObject("data").getString("menu"));
                if (!CollectionUtils.isEmpty(menuItems)) {
                    for (MenuItemData menuItemData : menuItems) {
                        menuModel.addItem(menuItemData);
                    }
                }
            }

            @Override
            public void onFailure(int error, String msg) {
            }
        };
        Request request = new Request(UrlConfig.getUrl(1), params, listener);
        RequestManager.getInstance().send(request, 0L);
        // Callers get this model before any items are in it.
        return menuModel;
    }

    /**
     * Parses a JSON array string into items, recursing into the value of each "menu" entry.
     * Example: one "menu" entry whose value holds two entries yields a list of one item with two
     * sub items. Any exception, such as text that is not a JSON array or a missing type, name or
     * value key, discards the whole list and returns null.
     */
    public static List<MenuItemData> parseMenuValue(String value) {
        if (PatchProxy.isSupport(new Object[]{value}, null, patchRedirect, true, "4597c477d5aaf67b6366d68db74c8b43", 4611686018427387904L, new Class[]{String.class}, List.class)) {
            return (List) PatchProxy.accessDispatch(new Object[]{value}, null, patchRedirect, true, "4597c477d5aaf67b6366d68db74c8b43", new Class[]{String.class}, List.class);
        }
        List<MenuItemData> menuItems = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(value);
            for (int i = 0; i < jsonArray.length(); i++) {
                MenuItemData menuItem = new MenuItemData();
                JSONObject itemObj = jsonArray.getJSONObject(i);
                // getString throws when a key is absent, which sends the whole array to the catch
                // block below.
                menuItem.setType(itemObj.getString("type"));
                menuItem.setName(itemObj.getString("name"));
                menuItem.setValue((Object) itemObj.getString("value"));
                // A "menu" entry carries its sub menu as a JSON array in its value
                if (menuItem.getType().equals("menu")) {
                    // A nested parse failure is caught and reported inside the nested call, which
                    // returns null; the outer item is then kept with no sub items.
                    List<MenuItemData> subMenuList = parseMenuValue((String) menuItem.getValue());
                    if (!CollectionUtils.isEmpty(subMenuList)) {
                        for (MenuItemData subMenuItem : subMenuList) {
                            if (subMenuItem != null) {
                                menuItem.addSubItem(subMenuItem);
                            }
                        }
                    }
                }
                // The item is added whether or not its sub menu parsed.
                menuItems.add(menuItem);
            }
            return menuItems;
        } catch (Exception e) {
            MonitorLogger.logException("imui", "MenuPlugin::parseMenuValue", e);
            ErrorReporter.report(e);
            // Failure yields null rather than an empty list, so callers must allow a null result.
            return null;
        }
    }
}
