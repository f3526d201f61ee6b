package com.sankuai.android.spawn.base;

import androidx.appcompat.app.AppCompatActivity;

/** The base screen of the platform's shared activities. */
public class BaseActivity extends AppCompatActivity {
}
