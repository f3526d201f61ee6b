/*
 * Shows InstallmentRateDialog on a Robolectric Activity with an InstallmentRateDescBean parsed
 * from JSON, then reads its column titles, its row container and its confirm button by id.
 */
package com.meituan.android.pay.desk.payment.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.meituan.android.pay.common.payment.bean.installment.InstallmentRateDescBean;
import com.meituan.retail.v.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The installment details: the column titles the server gives, one row per period, null rows left out. */
@RunWith(RobolectricTestRunner.class)
public class InstallmentRateDialogTest {

    @Test
    public void showsOneRowPerPeriodAndClosesOnConfirm() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The table list holds a null between two periods and the second column title is an empty
        // string, so both odd inputs are covered in one dialog.
        InstallmentRateDescBean desc = new Gson().fromJson("{\"title\":\"Installments\",\"content\":\"Fees per period\","
                + "\"tableTitle\":[\"Periods\",\"\",\"APR\"],\"tableList\":[{\"period\":\"3\",\"feeRate\":\"0.5%\","
                + "\"annualizedRate\":\"9%\"},null,{\"period\":\"6\",\"feeRate\":\"0.6%\",\"annualizedRate\":\"10%\"}]}",
                InstallmentRateDescBean.class);
        InstallmentRateDialog dialog = new InstallmentRateDialog(activity, desc);
        dialog.show();
        assertEquals("Periods", ((TextView) dialog.findViewById(R.id.tab_title_first)).getText().toString());
        // An empty title string is shown as empty text.
        assertEquals("", ((TextView) dialog.findViewById(R.id.tab_title_second)).getText().toString());
        ViewGroup rows = dialog.findViewById(R.id.desc_container);
        // Three list entries with one null give two rows: the null is skipped and leaves no blank
        // row.
        assertEquals(2, rows.getChildCount());
        // Index 1 is the six-period entry, since the skipped null takes no slot; its third column
        // shows the annualized rate.
        assertEquals("10%", ((TextView) rows.getChildAt(1).findViewById(R.id.title_third)).getText().toString());
        dialog.findViewById(R.id.btn_confirm).performClick();
        // The confirm button dismisses the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aShortTitleListFillsOnlyItsColumns() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Only one column title is given and there is no table list at all.
        InstallmentRateDescBean desc = new Gson().fromJson("{\"title\":\"Installments\",\"tableTitle\":[\"Periods\"]}",
                InstallmentRateDescBean.class);
        InstallmentRateDialog dialog = new InstallmentRateDialog(activity, desc);
        dialog.show();
        assertEquals("Periods", ((TextView) dialog.findViewById(R.id.tab_title_first)).getText().toString());
        // With a title list shorter than the three columns, the columns past its end show empty
        // text instead of failing on the index.
        assertEquals("", ((TextView) dialog.findViewById(R.id.tab_title_third)).getText().toString());
    }
}
