/*
 * Plain AppCompatActivity subclass whose only added behavior is a registration call made once when
 * the class loads.
 */
package com.meituan.android.mrn.container;

import android.support.v7.app.AppCompatActivity;

import com.meituan.android.paladin.Paladin;

public class RoboActionBarActivity extends AppCompatActivity {
    static {
        Paladin.register("ae7ffae37fcb80a26bd0551c20c2dbcc");
    }
}
