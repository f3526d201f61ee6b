/*
 * A settings row that pairs an editable text field with a dropdown of fixed options. setOptions
 * inflates the layout and fills both widgets. Picking an option in the spinner copies it into the
 * field. getCurrentOption reads back whatever the field holds, whether typed or picked.
 */
package com.meituan.android.paycommon.lib.settings;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.meituan.retail.v.android.R;

public class OptionView extends LinearLayout {
    private EditText valueEdit;
    /**
     * Set by the first onItemSelected callback, which the spinner fires on setup. It is never
     * reset, so only that first callback is skipped.
     */
    private boolean firstSelectionDone;

    static {
        com.meituan.android.paladin.PaladinEntry.record("3f1f66ee8d5ff11777327e624b708192");
    }

    public OptionView(Context context) {
        super(context);
    }

    public OptionView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public OptionView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    public void setOptions(final String title, String[] options, String current) {
        // With no options there is no default to show, so nothing is inflated and valueEdit stays
        // null.
        if (options == null || options.length == 0) {
            return;
        }
        setBackgroundResource(android.R.color.white);
        // Inflates the layout into this view itself, so the findViewById calls below search its
        // children.
        LayoutInflater.from(getContext()).inflate(com.meituan.android.paladin.PaladinEntry.trace(R.layout.paycommon__option_view), this);
        TextView titleView = (TextView) findViewById(R.id.option_view_title);
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
        valueEdit = (EditText) findViewById(R.id.option_view_edit);
        // A null or empty current falls back to the first option: with options {"a","b"} and
        // current "", the field shows "a".
        String value = TextUtils.isEmpty(current) ? options[0] : current;
        valueEdit.setText(value);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(),
                android.R.layout.simple_dropdown_item_1line, options);
        Spinner spinner = (Spinner) findViewById(R.id.option_view_spinner);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // the spinner fires once on setup; that first selection must not overwrite the value
                if (!firstSelectionDone) {
                    firstSelectionDone = true;
                } else {
                    // Reads the string from the adapter, so position indexes straight into the
                    // options array.
                    String opt = (String) parent.getAdapter().getItem(position);
                    setCurrentOption(opt);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    public String getCurrentOption() {
        // Null until setOptions has run with at least one option.
        if (valueEdit != null) {
            return valueEdit.getText().toString();
        }
        return null;
    }

    /**
     * Call only after setOptions has run with options, since valueEdit is only assigned there.
     */
    public void setCurrentOption(String option) {
        valueEdit.setText(option);
    }
}
