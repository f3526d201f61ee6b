package com.meituan.android.ocr;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.meituan.android.paybase.R;
import com.meituan.android.paybase.activity.BaseActivity;

/**
 * The card scan's result page: the strip of the card where the number was read ("numPhoto") over
 * the number read ("cardNum"), which the user may correct. Confirming returns the number as
 * "fixedNum", with "fixed" telling whether the user changed it; going back returns nothing and
 * the scan goes on.
 */
public class DisplayCardNumActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ImageView photo = new ImageView(this);
        photo.setImageBitmap((Bitmap) getIntent().getParcelableExtra("numPhoto"));
        root.addView(photo);
        String cardNum = getIntent().getStringExtra("cardNum");
        EditText number = new EditText(this);
        number.setInputType(InputType.TYPE_CLASS_NUMBER);
        number.setText(cardNum);
        root.addView(number);
        Button confirm = new Button(this);
        confirm.setText(R.string.paybase__confirm);
        confirm.setOnClickListener(v -> {
            String fixedNum = number.getText().toString();
            setResult(RESULT_OK, new Intent().putExtra("fixedNum", fixedNum)
                    .putExtra("fixed", !fixedNum.equals(cardNum)));
            finish();
        });
        root.addView(confirm);
        setContentView(root);
    }
}
