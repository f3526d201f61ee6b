/*
 * Builds a debug list of every entry in the map held by DebugDataStore and wires the title bar's
 * add and sort buttons to it. For each key, the constructor tests the value's runtime type in a
 * fixed order and picks a c_2 method and a type code for it. It wraps the key, the converted value
 * and the code in a WhiteBoardEntry and collects these in items. The list then goes to a
 * WhiteBoardAdapter, which sorts it ascending by type before it is attached to the RecyclerView.
 * All setup, including one reusable Add Keys dialog, happens in the constructor.
 */
package com.dianping.shield.debug.whiteboard;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.InputType;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DividerItemDecoration;

import com.alipay.sdk.m.c.c_2;
import com.dianping.shield.debug.DebugDataStore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class WhiteBoardInitializer {
    public Context context;
    public LinearLayoutManager layoutManager;
    public WhiteBoardAdapter adapter;
    /**
     * Holds one WhiteBoardEntry per cache entry, in HashMap iteration order until the adapter
     * sorts it; this same list object is passed to the adapter.
     */
    public ArrayList items = new ArrayList();
    /**
     * Stays null if DebugDataStore.getInstance() or its getData() returns null; the loop is then
     * skipped and the adapter starts with an empty list.
     */
    public HashMap<String, Object> cache = null;
    public HashMap<String, Integer> keyTypes = null;

    public WhiteBoardInitializer(Context context, RecyclerView recyclerView, TitleLayout titleLayout) {
        this.context = context;

        DebugDataStore debugDataStore = DebugDataStore.getInstance();
        if (debugDataStore != null) {
            cache = debugDataStore.getData();
        }

        layoutManager = new LinearLayoutManager(this.context);
        recyclerView.setLayoutManager(this.layoutManager);

        if (cache != null) {
            for (final Map.Entry<String, Object> entry : cache.entrySet()) {
                final String key = entry.getKey();
                final Object value = entry.getValue();
                // The last argument is the type code of the stored value
                WhiteBoardEntry tempItem = null;
                // A null value fails every instanceof test below, so no later branch replaces this
                // entry; null keys end up with c_2.s(null) and code 8.
                if (value == null) {
                    tempItem = new WhiteBoardEntry(key, c_2.s(null), 8);
                }
                // The test order matters because many values match several branches: Bundle is
                // Parcelable, String is CharSequence, and boxed values, arrays and ArrayList are
                // all Serializable. The narrower test must come first, so, for example, a String
                // gets 7 rather than 18 or 27.
                if (value instanceof Bundle) {
                    tempItem = new WhiteBoardEntry(key, c_2.n((Bundle) value), 28);
                } else if (value instanceof Byte) {
                    tempItem = new WhiteBoardEntry(key, c_2.h((Byte) value), 5);
                } else if (value instanceof byte[]) {
                    tempItem = new WhiteBoardEntry(key, c_2.w((byte[]) value), 15);
                } else if (value instanceof Boolean) {
                    tempItem = new WhiteBoardEntry(key, c_2.v((Boolean) value), 8);
                } else if (value instanceof boolean[]) {
                    tempItem = new WhiteBoardEntry(key, c_2.E((boolean[]) value), 9);
                } else if (value instanceof Integer) {
                    tempItem = new WhiteBoardEntry(key, c_2.l((Integer) value), 1);
                } else if (value instanceof int[]) {
                    tempItem = new WhiteBoardEntry(key, c_2.A((int[]) value), 11);
                } else {
                    // An ArrayList counts as an Integer list only if every element is an Integer.
                    // An empty list passes this first check, so it always gets code 21 and never
                    // reaches the later String, CharSequence or Parcelable list checks.
                    boolean isIntegerList = false;
                    if (value instanceof ArrayList) {
                        isIntegerList = true;
                        for (Object item : (ArrayList) value) {
                            if (!(item instanceof Integer)) {
                                isIntegerList = false;
                                break;
                            }
                        }
                    }
                    if (isIntegerList) {
                        tempItem = new WhiteBoardEntry(key, c_2.t((ArrayList) value), 21);
                    } else if (value instanceof Long) {
                        tempItem = new WhiteBoardEntry(key, c_2.m((Long) value), 2);
                    } else if (value instanceof long[]) {
                        tempItem = new WhiteBoardEntry(key, c_2.B((long[]) value), 12);
                    } else if (value instanceof Short) {
                        tempItem = new WhiteBoardEntry(key, c_2.u((Short) value), 0);
                    } else if (value instanceof short[]) {
                        tempItem = new WhiteBoardEntry(key, c_2.D((short[]) value), 10);
                    } else if (value instanceof Float) {
                        tempItem = new WhiteBoardEntry(key, c_2.k((Float) value), 4);
                    } else if (value instanceof float[]) {
                        tempItem = new WhiteBoardEntry(key, c_2.z((float[]) value), 14);
                    } else if (value instanceof Double) {
                        tempItem = new WhiteBoardEntry(key, c_2.j((Double) value), 3);
                    } else if (value instanceof double[]) {
                        tempItem = new WhiteBoardEntry(key, c_2.y((double[]) value), 13);
                    } else if (value instanceof Character) {
                        tempItem = new WhiteBoardEntry(key, c_2.i((Character) value), 6);
                    } else if (value instanceof char[]) {
                        tempItem = new WhiteBoardEntry(key, c_2.x((char[]) value), 16);
                    } else if (value instanceof String) {
                        tempItem = new WhiteBoardEntry(key, c_2.s((String) value), 7);
                    } else if (value instanceof String[]) {
                        tempItem = new WhiteBoardEntry(key, c_2.C((String[]) value), 17);
                    } else {
                        // Only lists with a non-Integer element reach this check. For example,
                        // ["a", "b"] fails the Integer check on its first element and is coded 22
                        // here, ahead of the CharSequence list check it would also pass.
                        boolean isStringList = false;
                        if (value instanceof ArrayList) {
                            isStringList = true;
                            for (Object item : (ArrayList) value) {
                                if (!(item instanceof String)) {
                                    isStringList = false;
                                    break;
                                }
                            }
                        }
                        if (isStringList) {
                            tempItem = new WhiteBoardEntry(key, c_2.t((ArrayList) value), 22);
                        } else if (value instanceof CharSequence) {
                            tempItem = new WhiteBoardEntry(key, c_2.r((CharSequence) value), 18);
                        } else if (value instanceof CharSequence[]) {
                            tempItem = new WhiteBoardEntry(key, c_2.C((CharSequence[]) value), 19);
                        } else {
                            boolean isCharSequenceList = false;
                            if (value instanceof ArrayList) {
                                isCharSequenceList = true;
                                for (Object item : ((ArrayList) value)) {
                                    if (!(item instanceof CharSequence)) {
                                        isCharSequenceList = false;
                                        break;
                                    }
                                }
                            }
                            if (isCharSequenceList) {
                                tempItem = new WhiteBoardEntry(key, c_2.t((ArrayList) value), 20);
                            } else if (value instanceof Parcelable) {
                                tempItem = new WhiteBoardEntry(key, c_2.o((Parcelable) value), 23);
                            } else if (value instanceof Parcelable[]) {
                                tempItem = new WhiteBoardEntry(key, c_2.C((Parcelable[]) value), 24);
                            } else {
                                // A list that fails every element check falls through to the
                                // Serializable branch, because ArrayList itself is Serializable;
                                // for example, [1, "a"] ends with code 27.
                                boolean isParcelableList = false;
                                if (value instanceof ArrayList) {
                                    isParcelableList = true;
                                    for (Object item : ((ArrayList) value)) {
                                        if (!(item instanceof Parcelable)) {
                                            isParcelableList = false;
                                            break;
                                        }
                                    }
                                }
                                if (isParcelableList) {
                                    tempItem = new WhiteBoardEntry(key, c_2.t((ArrayList) value), 25);
                                } else {
                                    // A SparseArray qualifies only if every valueAt(i) is
                                    // Parcelable; an empty one passes and gets code 26.
                                    boolean isSparseArrayOfParcelable = false;
                                    if (value instanceof SparseArray) {
                                        isSparseArrayOfParcelable = true;
                                        for (int i = 0; i < ((SparseArray) value).size(); ++i) {
                                            if (!(((SparseArray) value).valueAt(i) instanceof Parcelable)) {
                                                isSparseArrayOfParcelable = false;
                                                break;
                                            }
                                        }
                                    }
                                    if (isSparseArrayOfParcelable) {
                                        tempItem = new WhiteBoardEntry(key, c_2.p((SparseArray) value), 26);
                                    } else if (value instanceof Serializable) {
                                        tempItem = new WhiteBoardEntry(key, c_2.q((Serializable) value), 27);
                                    }
                                }
                            }
                        }
                    }
                }
                this.items.add(tempItem);
            }
        }

        // The adapter is built only after the loop finishes, and the initial ascending TYPE sort
        // gives a fixed order in place of the unspecified HashMap order.
        this.adapter = new WhiteBoardAdapter(this.items, this.context);
        this.adapter.sort(WhiteBoardAdapter.SortStyle.ASC, TitleLayout.SortRule.TYPE);
        recyclerView.setAdapter(this.adapter);

        // A vertical DividerItemDecoration spaces and draws rows by the drawable's intrinsic
        // height, so setSize(-1, 30) gives a 30-pixel #F5F5F5 band between rows, stretched to the
        // parent's width.
        final DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this.context, DividerItemDecoration.VERTICAL);
        final GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.parseColor("#F5F5F5"));
        gradientDrawable.setSize(-1, 30);
        dividerItemDecoration.setDrawable(gradientDrawable);
        recyclerView.addItemDecoration(dividerItemDecoration);

        // The dialog content is built once: a text field with a red warning label under it. Both
        // views and the dialog are passed to AddKeyClickListener, so the same views are reused
        // every time the dialog opens.
        LinearLayout addKeysLayout = new LinearLayout(this.context);
        addKeysLayout.setOrientation(LinearLayout.VERTICAL);
        addKeysLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        EditText keysEditText = new EditText(this.context);
        LinearLayout.LayoutParams editTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // setMargins takes raw pixels, not dp, so these 40 and 60 pixel insets look narrower on
        // denser screens.
        editTextParams.setMargins(40, 0, 40, 0);
        // Adding the multi-line flag to a plain text input lets the field accept line breaks.
        keysEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        keysEditText.setFocusable(true);
        keysEditText.setFocusableInTouchMode(true);
        addKeysLayout.addView(keysEditText, editTextParams);

        TextView warnTextView = new TextView(this.context);
        LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textViewParams.setMargins(60, 0, 60, 0);
        warnTextView.setTextSize(14);
        warnTextView.setTextColor(Color.parseColor("#FF0000"));
        addKeysLayout.addView(warnTextView, textViewParams);

        // The positive button gets no listener here and the negative one gets CancelClickListener;
        // the dialog is only created here, not shown.
        AlertDialog alertDialog = new AlertDialog.Builder(this.context)
                .setTitle("Add Keys")
                .setView(addKeysLayout)
                .setPositiveButton("确定", null)
                .setNegativeButton("取消", new CancelClickListener())
                .create();

        // The buttons are wired last because both sort listeners take this.adapter, which is only
        // non-null after the adapter step above.
        titleLayout.setAddOnClickListener(new AddKeyClickListener(this, keysEditText, warnTextView, alertDialog));
        titleLayout.setKeySortOnClickListener(new KeySortClickListener(titleLayout, this.adapter));
        titleLayout.setTypeSortOnClickListener(new TypeSortClickListener(titleLayout, this.adapter));
    }
}
