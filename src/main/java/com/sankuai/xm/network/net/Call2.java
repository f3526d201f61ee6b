/*
 * Marker type returned by HttpClient2.newCall; RealCall implements it and also holds execute.
 */
package com.sankuai.xm.network.net;

public interface Call2 {
}
