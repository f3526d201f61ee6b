/*
 * Runs classic Bluetooth discovery and keeps a bounded list of the named devices it finds.
 * startScan registers a broadcast receiver and starts discovery from a dedicated looper thread;
 * each found-device broadcast is handed to that thread, parsed into a BeaconInfo and appended to a
 * deque, and once enough distinct devices are seen a delayed stopScan unregisters the receiver and
 * cancels discovery. The running flag ties these steps together: it turns true only after
 * discovery has started and false when it stops. getBluetoothList gives callers a deduplicated
 * copy sorted by signal strength.
 */
package com.meituan.android.common.locate.ble;

import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.meituan.android.common.locate.platform.babel.BabelReporter;
import com.meituan.android.common.locate.platform.logs.LocateLogUtil;
import com.meituan.android.common.locate.provider.BeaconInfo;
import com.meituan.android.common.locate.provider.ContextProvider;
import com.meituan.android.common.locate.reporter.BLEScanConfig;
import com.meituan.android.common.locate.util.PermissionUtil;
import com.meituan.android.common.locate.util.TraceUtil;
import com.meituan.android.privacy.interfaces.MtBluetoothAdapter;
import com.meituan.android.privacy.interfaces.Privacy;
import com.sankuai.meituan.mapfoundation.threadcenter.LooperThread;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.atomic.AtomicBoolean;

public class BluetoothProvider {

    public static final String BLUETOOTH_CONNECT_PERMISSION = "android.permission.BLUETOOTH_CONNECT";

    public static final String[] BLUE_SCAN_PERMS = new String[]{"android.permission.BLUETOOTH_SCAN"};

    private Context context;

    private static BluetoothProvider bluetoothProvider = null;

    public static BluetoothProvider getInstance() {
        if (bluetoothProvider == null) {
            synchronized (BluetoothProvider.class) {
                if (bluetoothProvider == null) {
                    bluetoothProvider = new BluetoothProvider();
                }
            }
        }
        return bluetoothProvider;
    }

    /**
     * Keys of the form mac|name seen since the last scan start; it is cleared and filled only
     * inside runnables on the scan thread.
     */
    private Set<String> mSeenDevices = new HashSet<>();

    private BluetoothProvider() {
        context = ContextProvider.getContext();
        // Returning here leaves mBluetoothAdapter, mBluetoothThread and mBluetoothHandler null for
        // the life of the singleton.
        if (context == null) {
            return;
        }
        mBluetoothAdapter = Privacy.createBluetoothAdapter("pt-c140c5921e4d3392");
        if (mBluetoothThread == null) {
            mBluetoothThread = new LooperThread("loc_bluetooth_scan_thread");

        }
        // The handler is bound to the thread's looper, so it is built only once the thread has
        // been started; field initializers such as mBluetoothList have already run here even
        // though they appear later in the class.
        if (!mBluetoothThread.isAlive()) {
            mBluetoothThread.start();
            if (mBluetoothHandler == null) {
                mBluetoothHandler = new Handler(mBluetoothThread.getLooper());
            }
        }
    }

    /**
     * True from a successful startDiscovery until the delayed stop runs; it gates both startScan
     * and stopScan.
     */
    private AtomicBoolean running = new AtomicBoolean(false);

    private void parseBluetoothInfo(Intent intent) {
        BluetoothDevice bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

        if (bluetoothDevice == null) {
            return;
        }
        // A missing RSSI reads as Short.MIN_VALUE and is kept; positive readings are dropped.
        short rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE);
        if (rssi > 0) {
            return;
        }
        String macAddress = "";
        // From API level S the address is read only with BLUETOOTH_CONNECT granted; otherwise the
        // entry is stored with an empty address.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (PermissionUtil.checkPermissions(context, new String[]{BLUETOOTH_CONNECT_PERMISSION})) {
                macAddress = bluetoothDevice.getAddress();
            }
        } else {
            macAddress = bluetoothDevice.getAddress();
        }
        String localName = intent.getStringExtra(BluetoothDevice.EXTRA_NAME);
        //过滤蓝牙名称为空的设备
        if (TextUtils.isEmpty(localName)) {
            return;
        }
        // Fallback kind kept when the intent carries no BluetoothClass.
        int kind = 7936;
        BluetoothClass bluetoothClass = intent.getParcelableExtra(BluetoothDevice.EXTRA_CLASS);
        if (bluetoothClass != null) {
            kind = bluetoothClass.getMajorDeviceClass();
        }

        BeaconInfo beaconInfo = new BeaconInfo(BeaconInfo.Type.BLUETOOTH, System.currentTimeMillis(), macAddress,
                null, -1, -1, -1, rssi, "", localName,
                "", null, null, null, false);
        beaconInfo.setKind(kind);
        mBluetoothList.add(beaconInfo);

        // Devices without a readable address are keyed by name alone, so two of them sharing a
        // name count once toward the limit.
        String dev = (TextUtils.isEmpty(macAddress) ? "" : macAddress) + "|" + localName;
        mSeenDevices.add(dev);
        // Reaching the configured limit requests stopScan, which acts only after a delay, so more
        // devices can still be added meanwhile; trimming is skipped on the call that hits the
        // limit.
        if (mSeenDevices.size() >= BLEScanConfig.getInstance(context).getBleScanCountLimit()) {
            //当发现的设备个数达到最大值时就停止扫描
            LocateLogUtil.log2Logan("BluetoothProvider -> scan count reached limit: " + mSeenDevices.size(), 3);
            stopScan();
        } else {
            // Otherwise the oldest entries are dropped until the deque fits the STORE cap, e.g.
            // with a cap of 20 and 21 entries, the first one added is removed.
            while (mBluetoothList.size() > BLEScanConfig.getInstance(context).getBlueCap(BleScanManager.BleSource.STORE)) {
                mBluetoothList.removeFirst();
            }
        }
    }

    /**
     * registerReceiver without a handler delivers broadcasts on the main thread; parsing is moved
     * to the scan thread, and the event is dropped when no handler exists.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, final Intent intent) {
            if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                // Closes the trace section opened when discovery started.
                TraceUtil.endAsyncSection("mtLocateBt", BluetoothProvider.getInstance().hashCode());
                if (mBluetoothHandler != null) {
                    mBluetoothHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // 当一个新设备被发现的时候
                            parseBluetoothInfo(intent);
                        }
                    });
                }
            }
        }
    };

    private LooperThread mBluetoothThread;
    private Handler mBluetoothHandler;
    private MtBluetoothAdapter mBluetoothAdapter;
    private final LinkedBlockingDeque<BeaconInfo> mBluetoothList = new LinkedBlockingDeque<>();

    /**
     * Duplicates are collapsed through BeaconInfo's equals and hashCode and the rest sorted
     * strongest signal first; callers get a new list, empty when nothing is stored, never the
     * deque itself.
     */
    public synchronized List<BeaconInfo> getBluetoothList() {
        List<BeaconInfo> returnList = new ArrayList<>();
        if (mBluetoothList == null || mBluetoothList.isEmpty()) {
            return returnList;
        }
        HashSet<BeaconInfo> list = new HashSet<>(mBluetoothList);
        List<BeaconInfo> tempList = new ArrayList<>(list);
        // 根据rssi从大到小排列
        Collections.sort(tempList, new RssiDescComparator());
        returnList.addAll(tempList);
        return returnList;
    }

    public void startScan() {
        if (!BLEScanConfig.getInstance(context).isScanBlue()) return;
        // This check runs on the caller's thread; the runnable checks again because several calls
        // can be queued before any of them sets running.
        if (running.get()) return;
        if (context == null || mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
            running.set(false);
            return;
        }
        if (!mBluetoothThread.isAlive()) {
            mBluetoothThread.start();
        }
        mBluetoothHandler.post(new Runnable() {
            @Override
            public void run() {
                if (running.get()) {
                    return;
                }
                if (context == null || mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
                    return;
                }
                String expMsg = "none";
                boolean hasPer = false;
                try {
                    // Below API level S no permission check is made, so hasPer is reported as
                    // false there even though discovery is attempted.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                            && !(hasPer = PermissionUtil.checkPermissions(context, BLUE_SCAN_PERMS))) {
                        running.set(false);
                    } else {
                        // A new scan resets the distinct-device count, but entries already in
                        // mBluetoothList are kept.
                        mSeenDevices.clear();
                        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
                        context.registerReceiver(receiver, filter);
                        TraceUtil.beginAsyncSection("mtLocateBt", BluetoothProvider.getInstance().hashCode());
                        mBluetoothAdapter.startDiscovery();
                        // Set only after the receiver is registered and discovery started, so a
                        // failure above leaves running false.
                        running.set(true);
                    }
                } catch (Exception e) {
                    // The trace section is closed and the receiver unregistered, ignoring the
                    // error thrown if registration never happened.
                    expMsg = e.getLocalizedMessage();
                    TraceUtil.endAsyncSection("mtLocateBt", BluetoothProvider.getInstance().hashCode());
                    try {
                        context.unregisterReceiver(receiver);
                    } catch (Exception ignored) {
                        // receiver was not registered
                    }
                }
                // 是否需要上报线上异常情况
                if (BLEScanConfig.getInstance(context).isReportException()) {
                    // Reports whether permission was found and the exception message, or none when
                    // the attempt did not throw.
                    Map<String, String> params = new ConcurrentHashMap<>();
                    params.put("hasPer", String.valueOf(hasPer));
                    params.put("exceptionInfo", String.valueOf(expMsg));
                    params.put("logType", "blueScan");
                    BabelReporter.reportCategory("maplocatesdksnapshot", params);
                }
            }
        });
    }

    public void stopScan() {
        // Nothing is posted unless a scan is running; calls repeated before the delay expires each
        // post a runnable, but only the first to run finds running true and acts.
        if (!running.get()) {
            return;
        }
        mBluetoothHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (running.get()) {
                    try {
                        // The receiver is unregistered before the permission check, so collection
                        // stops even when discovery cannot be cancelled.
                        context.unregisterReceiver(receiver);
                    } catch (Exception e) {
                        LocateLogUtil.log2Logan("unregister blue Receiver e:" + e.getLocalizedMessage(), 3);
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        // Without BLUETOOTH_SCAN on API level S and up, cancelDiscovery is skipped
                        // and only the flag is cleared.
                        if (!PermissionUtil.checkPermissions(context, BLUE_SCAN_PERMS)) {
                            running.set(false);
                            return;
                        }
                    }
                    mBluetoothAdapter.cancelDiscovery();
                    running.set(false);
                }
            }
        }, BLEScanConfig.getInstance(context).getDelayCloseBlueTime());
    }
}
