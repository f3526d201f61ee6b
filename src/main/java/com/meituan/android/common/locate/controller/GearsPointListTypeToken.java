/*
 * Gives Gson the full generic type of a list of gears points.
 */
package com.meituan.android.common.locate.controller;

import com.google.gson.reflect.TypeToken;
import com.meituan.android.common.locate.model.LocatePoint;

import java.util.List;

class GearsPointListTypeToken extends TypeToken<List<LocatePoint.GearsPoint>> {
}
