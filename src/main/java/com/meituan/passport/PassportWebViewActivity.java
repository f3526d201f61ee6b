/*
 * Hosts a KNB web container as a login-themed Activity. onCreate takes the page URL from the "url"
 * extra, or else from the launch URI's "url" query parameter, and finishes at once if neither
 * gives a non-empty value. Otherwise it creates the container with a bundle of all extras plus the
 * URI's query parameters and shows the container's view. Every lifecycle callback forwards to
 * webCompat after the superclass call, and both back presses and the home button are handed to the
 * container.
 */
package com.meituan.passport;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import com.meituan.android.privacy.aop.PrivacyAopHook;
import com.meituan.passport.utils.ExceptionReporter;
import com.sankuai.meituan.android.knb.KNBWebCompactFactory;
import com.sankuai.meituan.android.knb.KNBWebCompat;
import com.sankuai.meituan.android.knb.util.UriUtil;

public class PassportWebViewActivity extends BaseActivity {

  private KNBWebCompat webCompat = KNBWebCompactFactory.getKNBCompact(1);

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    String url = null;
    // A present "url" extra wins over the URI even if its value is empty, in which case the URI is
    // not consulted and the activity finishes.
    if (getIntent().hasExtra("url")) {
      url = getIntent().getStringExtra("url");
    } else if (getIntent().getData() != null) {
      Uri data = getIntent().getData();
      if (data != null && data.getPath() != null && !TextUtils.isEmpty(data.getQueryParameter("url"))) {
        url = data.getQueryParameter("url");
      }
    }
    if (TextUtils.isEmpty(url)) {
      finish();
      return;
    }
    // The url found above is not passed directly; the container reads it from the launch bundle,
    // which holds both the extra and the query parameters.
    webCompat.onCreate(this, buildLaunchBundle());
    setContentView(webCompat.onCreateView(getLayoutInflater(), null));
    webCompat.onActivityCreated(savedInstanceState);
  }

  @Override
  public void onStart() {
    super.onStart();
    webCompat.onStart();
  }

  @Override
  public void onResume() {
    super.onResume();
    webCompat.onResume();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    webCompat.onSaveInstanceState(outState);
  }

  @Override
  public void onPause() {
    super.onPause();
    webCompat.onPause();
  }

  @Override
  public void onStop() {
    super.onStop();
    webCompat.onStop();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    webCompat.onDestroy();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    PrivacyAopHook.before();
    super.onActivityResult(requestCode, resultCode, data);
    webCompat.onActivityResult(requestCode,resultCode,data);
    PrivacyAopHook.after();
  }

  @Override
  public void onBackPressed() {
    // super is not called, so the web container alone decides whether to go back in its page
    // history or close.
    webCompat.onBackPressed();
  }

  @Override
  protected void applyTheme() {
    setTheme(R.style.LoginTheme);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int i = item.getItemId();
    // The toolbar home button is routed into the same back handling as the hardware back key.
    if (i == android.R.id.home) {
      onBackPressed();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * build launch bundle from intent
   * @return the intent's extras and data parameters
   */
  protected Bundle buildLaunchBundle() {

    Bundle launchBundle = new Bundle();
    Bundle extras = getIntent().getExtras();
    if (extras != null) {
      try {
        // A failure while copying extras is reported and skipped, leaving the bundle with only the
        // URI's query parameters.
        launchBundle.putAll(extras);
      } catch (Exception e) {
        ExceptionReporter.report(e);
      }
    }
    // copy the launch uri's query parameters into the bundle
    Uri uri = getIntent().getData();
    if (uri != null) {
      UriUtil.fillQueryParameterInBundle(uri, launchBundle);
    }
    return launchBundle;
  }
}
