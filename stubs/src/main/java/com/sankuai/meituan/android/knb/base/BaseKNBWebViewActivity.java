package com.sankuai.meituan.android.knb.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sankuai.meituan.android.knb.KNBWebCompactFactory;
import com.sankuai.meituan.android.knb.KNBWebCompat;

/*
 * Stand-in for the host page of the titans (KNB) web container, an engine not in this tree: it
 * makes the container from the factory, gives a subclass onWebCompatCreated() to set its
 * listeners before the view is made, shows the container with the Intent's extras as its
 * arguments (the "url" extra is loaded) and hands it the page's lifecycle and back key.
 */
public class BaseKNBWebViewActivity extends Activity {

    protected KNBWebCompat mKnbWebCompat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mKnbWebCompat = KNBWebCompactFactory.getKNBCompact(0);
        mKnbWebCompat.onCreate(this, getIntent() != null ? getIntent().getExtras() : null);
        onWebCompatCreated();
        setContentView(mKnbWebCompat.onCreateView(getLayoutInflater(), null));
        mKnbWebCompat.onActivityCreated(savedInstanceState);
    }

    protected void onWebCompatCreated() {
    }

    @Override
    protected void onStart() {
        super.onStart();
        mKnbWebCompat.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mKnbWebCompat.onResume();
    }

    @Override
    protected void onPause() {
        mKnbWebCompat.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        mKnbWebCompat.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mKnbWebCompat.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mKnbWebCompat.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        mKnbWebCompat.onBackPressed();
    }
}
