/*
 * Opens the system dialer for a caller-supplied number and reports the result to the MSI context.
 * When the request's _mt object has dealSpecialTel set, the number is read as a slash-separated
 * list. A single entry is reformatted for extensions and dialed. Several entries are shown in a
 * picker whose item, cancel-button and dismiss listeners report back through the same context.
 * Otherwise the number is dialed unchanged, and every dialing path goes through dialNumber.
 */
package com.meituan.msi.api.phonecall;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.meituan.msi.annotations.MsiApiDefaultImpl;
import com.meituan.msi.api.ApiError;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.context.IMsiContext;

import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MakePhoneCallApi implements IMakePhoneCall {

    @MsiApiDefaultImpl
    @Override
    public final void makePhoneCall(PhoneCallParam param, IMsiContext context) {
        MsiContext msiContext = (MsiContext) context;
        Activity activity = msiContext.getActivity();
        // Without an Activity there is nothing to start the dialer or show the picker from, so the
        // call fails with 500 and system error 58999.
        if (activity == null) {
            msiContext.onError(500, "context is null", ApiError.systemError(58999));
            return;
        }

        if (param._mt != null && param._mt.dealSpecialTel) {
            // 以“/”分隔的可选号码列表
            String[] strings = param.phoneNumber.split("/");
            LinkedList<String> list = new LinkedList<>();
            for (String splitNum : strings) {
                if (!TextUtils.isEmpty(splitNum)) {
                    list.add(splitNum);
                }
            }
            // Empty pieces are dropped, so "123//456" gives two choices, not three.
            strings = list.toArray(new String[0]);
            if (strings.length == 0) {
                dialNumber(param.phoneNumber, msiContext, activity);
            } else if (strings.length == 1) {
                // 一个的时候，不弹出选择框
                dialNumber(formatPhoneNumber(strings[0]), msiContext, activity);
            } else {
                // 弹出选择框，选择拨打那个电话
                new AlertDialog.Builder(activity)
                        .setTitle("拨打电话")
                        .setItems(strings, new ItemClickListener(this, strings, msiContext, activity))
                        .setCancelable(true)
                        .setOnCancelListener(new DismissListener(msiContext))
                        .setNegativeButton("取消", new CancelClickListener(msiContext))
                        .create()
                        .show();
            }
        } else {
            dialNumber(param.phoneNumber, msiContext, activity);
        }
    }

    /**
     * 打电话
     */
    public final void dialNumber(String phoneNumber, MsiContext msiContext, Context activity) {
        Intent callIntent = new Intent();
        callIntent.setAction(Intent.ACTION_DIAL);
        // Needed because the target is typed as a plain Context, and starting an activity from a
        // non-Activity context without this flag fails.
        callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        callIntent.setData(Uri.parse("tel:" + phoneNumber));
        // A launch failure, such as no app handling ACTION_DIAL, is reported as 500 with system
        // error 20002, and the return keeps onSuccess from also firing.
        try {
            activity.startActivity(callIntent);
        } catch (Exception e) {
            msiContext.onError(500, "startActivity exception " + e.getMessage(), ApiError.systemError(20002));
            return;
        }
        msiContext.onSuccess("");
    }

    /**
     * Turns the dash before an extension into ",," so the extension follows the main number after
     * a pause. Input matching none of the three cases comes back unchanged.
     */
    public final String formatPhoneNumber(String phoneNumber) {
        // 格式：号码-分机号
        final Pattern pattern = Pattern.compile("^\\d{11,20}-\\d{1,10}$");
        Matcher matcher = pattern.matcher(phoneNumber);
        if (matcher.matches()) {
            // For example, 13800000000-123 becomes 13800000000,,123.
            phoneNumber = phoneNumber.replace("-", ",,");
        } else {
            Pattern pattern1 = Pattern.compile("^(0\\d{2,3}\\-)?\\d{7,8}-\\d{1,6}$");
            Matcher matcher1 = pattern1.matcher(phoneNumber);
            if (matcher1.matches()) {
                // The split gives 2 parts for number-extension or 3 with an area code. For
                // example, 010-12345678-99 becomes 010-12345678,,99.
                String[] tmp = phoneNumber.split("-");
                switch (tmp.length) {
                    case 2:
                        // 格式：号码-分机号
                        phoneNumber = tmp[0] + ",," + tmp[1];
                        break;
                    case 3:
                        // 格式：区号-号码-分机号
                        phoneNumber = tmp[0] + "-" + tmp[1] + ",," + tmp[2];
                        break;
                    default:
                        break;
                }
            } else {
                // 去掉连接符之后的号码
                String phoneNo = "";
                boolean isShortNumberWith4 = false;
                if (!TextUtils.isEmpty(phoneNumber)) {
                    phoneNo = phoneNumber.replace("-", "").replace(",", "");
                    // Checked on the digits with dashes and commas stripped: 4001234567-8 gives
                    // 40012345678, which has 11 digits and starts with 400.
                    if (phoneNo.length() > 10 && (phoneNo.startsWith("400") || phoneNo.startsWith("800"))) {
                        isShortNumberWith4 = true;
                    }
                }
                // 长度超10位的以400或800开头的号码
                if (isShortNumberWith4) {
                    phoneNumber = (phoneNumber.replace("-", "").replace(",", ""));
                    if (phoneNumber.length() > 10) {
                        // The first ten digits stay as the main number and the rest becomes the
                        // extension, so 40012345678 becomes 4001234567,,8.
                        phoneNumber = phoneNumber.substring(0, 10) + ",," + phoneNumber.substring(10);
                    }
                }
            }
        }
        return phoneNumber;
    }
}
