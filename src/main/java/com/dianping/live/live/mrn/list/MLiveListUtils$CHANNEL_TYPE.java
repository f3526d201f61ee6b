/*
 * Two channel types, multiple and single, with no fields or behavior.
 */
package com.dianping.live.live.mrn.list;

public enum MLiveListUtils$CHANNEL_TYPE {

  multiple,
  single;

}
