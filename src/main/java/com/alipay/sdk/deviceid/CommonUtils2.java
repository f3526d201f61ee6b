/*
 * Groups static helpers for message lists, table-type codes, passport token and state access, JSON
 * logging and URL building. The class is also an identifier source that reads a content provider,
 * and a JSON string serializer. All passport helpers go through getProvider, which caches the
 * first service-loaded provider in the shared passportProvider field. getToken, logEvent and
 * reportStatus do nothing when no provider is found. getTableType and getTableName convert between
 * table names and numeric codes in both directions.
 */
package com.alipay.sdk.deviceid;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.dianping.networklog.Logan;
import com.meituan.android.cipstorage.StringSerializer;
import com.meituan.passport.standard.PassportUtils;
import com.meituan.passport.standard.interfaces.IPassportOperationProvider;
import com.sankuai.meituan.serviceloader.ServiceLoaderHelper;
import com.sankuai.xm.base.util.CollectionUtils;
import com.sankuai.xm.im.message.bean.MessageEntity;
import com.sankuai.xm.im.message.bean.MsgInfo;
import com.sankuai.xm.im.message.bean.ReceivedMessage;
import com.sankuai.xm.im.notice.bean.NoticeBean;
import com.sankuai.xm.im.session.entry.SessionEntry;
import com.sankuai.xm.im.utils.MessageTimeComparator;
import com.sankuai.xm.network.setting.HostManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class CommonUtils2  implements com.alipay.sdk.m.b.OaidSource, StringSerializer {
	/**
	 * Cached provider; it stays null until a lookup succeeds, so a failed lookup is retried on the
	 * next call.
	 */
	public static IPassportOperationProvider passportProvider = null;

	/**
	 * Builds a new one-element mutable ArrayList; the overloads differ only in element type.
	 */
	public static List singletonList(MessageEntity entity) {
		ArrayList list=new ArrayList();
		list.add(entity);
		return list;
	}

	public static List singletonList(ReceivedMessage message) {
		ArrayList list=new ArrayList();
		list.add(message);
		return list;
	}

	public static List singletonList(NoticeBean notice) {
		ArrayList list=new ArrayList();
		list.add(notice);
		return list;
	}


	public static List singletonList2(SessionEntry session) {
		ArrayList list=new ArrayList();
		list.add(session);
		return list;
	}
	/**
	 * Keeps the first message for each uuid and removes later ones in place, so the list's
	 * iterator must support remove. Empty, null or single-element lists are left untouched. A
	 * HashSet accepts null, so of several messages with a null uuid only the first stays.
	 */
	public static void removeDuplicateMessages(List<? extends MsgInfo> list) {
		if (!CollectionUtils.isEmpty(list) && list.size() != 1) {
			HashSet<String> uuids = new HashSet<>();
			for (Iterator<? extends MsgInfo> iterator = list.iterator(); iterator.hasNext(); ) {
				MsgInfo info = iterator.next();
				if (uuids.contains(info.getMsgUuid())) {
					iterator.remove();
				} else {
					uuids.add(info.getMsgUuid());
				}
			}
		}
	}

	/**
	 * Maps a table name and flags to a code that getTableName maps back. For example,
	 * "pub_msg_info" with logic true and vip false gives 11, and getTableName(11) returns
	 * "pub_msg_info". vip matters only with logic on a pub table, and grp ignores both flags. An
	 * unknown name gives 0, for which getTableName returns null.
	 */
	public static int getTableType(String name, boolean vip, boolean logic) {
		if (TextUtils.equals("msg_info", name)) {
			return logic ? 9 : 1;
		} else if (TextUtils.equals("grp_msg_info", name)) {
			return 2;
		} else if (TextUtils.equals("pub_msg_info", name)) {
			if (logic) {
				return vip ? 10 : 11;
			}
			return 3;
		}
		return 0;
	}

	/**
	 * 获取令牌
	 *
	 * @return token
	 */
	public static String getToken() {
		String token = "";
		IPassportOperationProvider oPassportProvider = getProvider();
		if (oPassportProvider != null) {
			token = oPassportProvider.getToken();
		}
		return token;
	}

	/**
	 * 初始化IPassportOperationProvider
	 *
	 * @return IPassportOperationProvider
	 */
	public static IPassportOperationProvider getProvider() {
		if (null != passportProvider) {
			return passportProvider;
		}
		List<IPassportOperationProvider> providers = null;
		try {
			// Exceptions from the service loader are swallowed, leaving providers null so the
			// method returns null.
			providers = ServiceLoaderHelper.createAll(IPassportOperationProvider.class, "passport.operation.provider");
		} catch (Exception e) {
		}
		if (!PassportUtils.isNullOrEmpty(providers) && providers.size() > 0) {
			passportProvider = providers.get(0);
		}
		return passportProvider;
	}


	/**
	 * 判断一个String对象是不是Json对象，为空、null或合法Json返回true，非法Json返回false
	 */
	public static boolean isValidJsonOrEmpty(String jsonObjStr) {
		if (TextUtils.isEmpty(jsonObjStr)) {
			return true;
		} else {
			try {
				new JSONObject(jsonObjStr);
				return true;
			} catch (Exception e) {
				return false;
			}
		}
	}

	/**
	 * 日志埋点
	 */
	public static void logEvent(String nm, int val, HashMap tags) {
		long time = System.currentTimeMillis();
		IPassportOperationProvider oPassportProvider = getProvider();
		if (oPassportProvider != null) {
			// Stores val under nm through the provider; with no provider the call does nothing.
			oPassportProvider.putInt(nm, val);
		}

	}

	/**
	 * 状态上报
	 */
	public static void reportStatus(String key, int value, HashMap extra) {
		IPassportOperationProvider oPassportProvider = getProvider();
		if (oPassportProvider != null) {
			oPassportProvider.setState(value);
		}
	}

	/**
	 * Removes only the first message whose uuid equals msgUuid. TextUtils.equals treats two nulls
	 * as equal, so a null msgUuid removes the first message with a null uuid.
	 */
	public static void removeByUuid(List<? extends MsgInfo> list, String msgUuid) {
		if (CollectionUtils.isEmpty(list)) {
			return;
		}
		for (Iterator<? extends MsgInfo> iterator = list.iterator(); iterator.hasNext(); ) {
			MsgInfo msg = iterator.next();
			if (TextUtils.equals(msgUuid, msg.getMsgUuid())) {
				iterator.remove();
				break;
			}
		}
	}


	public static void writeLog(JSONObject obj) {
		if (obj == null) {
			return;
		}
		// Copies four fields into a new object, renaming "time" to "timestamp". If any key is
		// absent, the JSONException is caught and printed and nothing is written.
		JSONObject parseObj = new JSONObject();
		try {
			parseObj.put("log", obj.get("log"));
			parseObj.put("level", obj.getString("level"));
			parseObj.put("timestamp", obj.getString("time"));
			parseObj.put("category", obj.getString("category"));
			Logan.w(parseObj.toString(), 3);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	public static final String[] nativeLibNames = new String[] {
		"libmtguard_1.so",
		"libmtguard_2.so",
		"libmtguard_3.so",
		"libmtguard_log.so",
	};


	/**
	 * 获取OAID
	 *
	 * @return oaid
	 */
	@Override
	public String a(Context context) {
		String oaid = null;
		if (context == null) {
			return null;
		}
		Uri uri = Uri.parse("content://cn.nubia.provider.deviceid.dataid/oaid");
		// Reads the column from the first row only and closes the cursor; a null cursor or no rows
		// gives null.
		Cursor mCursor = context.getContentResolver().query(uri, null, null, null, null);
		if (mCursor != null) {
			if (mCursor.moveToNext()) {
				oaid = (mCursor.getString(mCursor.getColumnIndex("device_ids_grndid")));
			}
			mCursor.close();
		}
		return oaid;
	}

	@Override
	public Object deserializeFromString(String data) {
		JSONObject jsonObject = null;
		try {
			// Invalid JSON is printed and yields null rather than throwing.
			jsonObject = new JSONObject(data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	@Override
	public String serializeAsString(Object data) {
		JSONObject jsonObject = (JSONObject) data;
		return jsonObject != null ? jsonObject.toString() : null;
	}
	public static long parseDateToMillis(String startTime) {
		try {
			// Date.parse throws IllegalArgumentException on text it cannot read. That and any
			// other exception map to 0, so 0 also stands for a failed parse.
			return Date.parse(startTime);
		} catch (Exception e) {
			return 0;
		}
	}
	public static String getTableName(int tableType) {
		switch (tableType) {
			case 1:
			case 9:
				return "msg_info";
			case 2:
				return "grp_msg_info";
			case 3:
			case 10:
			case 11:
				return "pub_msg_info";
		}

		return null;
	}


	public static String buildUrl(String baseUrl) {
		// Plain concatenation with no separator inserted, so baseUrl carries any slash it needs.
		return HostManager.getInstance().getSetting().getHttpUrl() + baseUrl;
	}

	public static void sortMessages(List<? extends MsgInfo> msgs) {
		// Sorts in place, so msgs must be mutable; the order comes entirely from
		// MessageTimeComparator.
		Collections.sort(msgs, new MessageTimeComparator());
	}
}
