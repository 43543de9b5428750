/*
 * Shows a popup list of Bluetooth devices and reports the one the user taps back to the caller's
 * Handler. Rows come from the shared BlueToothUtil.items and are stored as maps with "name" and
 * "address" keys in the list, which the RecyclerView adapter reads. A listDevice overload can also
 * add one extra device. The popup and its anchor view are built once on the first listDevice call.
 * Later calls only refresh the rows and reopen the popup if it is closed.
 */
package com.galriren.hs.pay.view.mobilepos;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galriren.hs.pay.R;
import com.galriren.hs.pay.adapter.BluetoothAdapterList;
import com.galriren.hs.pay.beans.BlueToothBean;
import com.galriren.hs.pay.utils.L;
import com.galriren.hs.pay.utils.PopupWindowUtils;
import com.cylalix.bluetooth.manage.util.BlueToothUtil;
import com.cylalix.bluetooth.manage.util.BluetoothStruct;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 蓝牙列表
 */
public class DeviceDialogUtil {

    private static final String TAG = "DeviceDialogUtil";

    /**
     * Taken from the platform default adapter when the object is built. On a device without
     * Bluetooth this is null.
     */
    private BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
    private Handler handler;
    private View parentView;
    /**
     * One map per row, keyed "name" and "address". The adapter gets this list object, so clearing
     * or adding here changes what it shows once notified.
     */
    private ArrayList<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
    private BluetoothAdapterList mAdapter;
    private PopupWindowUtils dialog;

    private BluetoothDevice device = null;//连接的设备

    private int No_Device_Selected = 95;//设备未选则
    /**
     * The message "what" code used for a tapped row. The handler must check for this value.
     */
    private int Device_Ensured = 99;

    /**
     * 构建蓝牙设备列表弹窗
     */
    private void createDialog(final Activity activity) {
        L.e(TAG, "createDialog......");
        // Makes the popup, wires the adapter's row tap to the handler, and makes the bottom button
        // open the system Bluetooth settings.
        device = null;
        dialog = new PopupWindowUtils();
        mAdapter = new BluetoothAdapterList(list, activity);
        mAdapter.setOnItemClick(new BluetoothAdapterList.ItemOnClickRCL() {
            @Override
            public void itemOnClick(View v, int position) {
                // The chosen row is read on the UI thread and handed back through the handler as
                // a Device_Ensured message, so callers must handle it on the handler's thread.
                final List<Map<String, ?>> rows =
                        new ArrayList<Map<String, ?>>(mAdapter.getList());
                // Built from the row data now, so the message carries the tapped device's name and
                // address.
                final BlueToothBean blueToothBean = new BlueToothBean(
                        String.valueOf(list.get(position).get("name")),
                        String.valueOf(list.get(position).get("address")));
                new Thread() {
                    @Override
                    public void run() {
                        for (int i = 0; i < BlueToothUtil.items.size(); i++) {
                            L.e("SignDebug", BlueToothUtil.items.get(i).getName()
                                    + "---系统蓝牙列表--" + i);
                        }
                        for (int i = 0; i < rows.size(); i++) {
                            L.e("SignDebug", "----" + i + "---适配器蓝牙列表--"
                                    + rows.get(i).get("name"));
                        }
                        handler.obtainMessage(Device_Ensured, blueToothBean)
                                .sendToTarget();
                    }
                }.start();
                // The popup closes at once and does not wait for the background thread to post the
                // message.
                dialog.dismiss();
            }
        });
        View conView = PopupWindowUtils.setPopupWindow(activity,
                300, 230);
        RecyclerView lv = conView
                .findViewById(R.id.bbtd_rcl);
        TextView tv = conView
                .findViewById(R.id.tv_prompt);
        // The prompt text is hidden, so only the device list and the button show.
        tv.setVisibility(View.GONE);
        LinearLayoutManager linearLayoutManager =
                new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lv.setLayoutManager(linearLayoutManager);
        lv.setAdapter(mAdapter);
        View cancle = conView
                .findViewById(R.id.bbtd_btn_cancle);
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Despite its name, this button sends the user to the system Bluetooth settings
                // screen before closing the popup.
                Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
                activity.startActivity(intent);
                dialog.dismiss();
            }
        });
        // The popup is anchored to the activity's decor view. Show calls rely on this value, so it
        // must be set before any dialog.show.
        parentView = activity.getWindow().getDecorView();
    }

    /**
     * Appends without clearing, so callers must clear first. Two calls with 2 system devices leave
     * 4 rows.
     */
    private void initListData() {
        for (int i = 0; i < BlueToothUtil.items.size(); i++) {
            BluetoothStruct bs = BlueToothUtil.items.get(i);
            Map<String, Object> temp = new HashMap<String, Object>();
            temp.put("name", bs.getName());
            temp.put("address", bs.getMac());
            list.add(temp);
        }
    }

    /**
     * The handler receives each Device_Ensured message with its BlueToothBean.
     */
    public DeviceDialogUtil(Handler handler) {

        this.handler = handler;

        this.device = null;
    }

    private void dismissDialog(Dialog dialog, boolean sate) {
        try {
            Field field = dialog.getClass().getSuperclass()
                    .getDeclaredField("mShowing");
            field.setAccessible(true);
            field.set(dialog, sate);
            dialog.dismiss();
        } catch (Exception e) {
        }
    }

    public void listDevice(Activity activity) {
        // The popup is built only once; later calls refresh the rows and show it again if closed.
        list.clear();
        initListData();
        if (dialog == null) {
            createDialog(activity);
            dialog.show(parentView, 0, 0);
        } else if (!dialog.isShowing()) {
            dialog.show(parentView, 0, 0);
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Empties the rows and refreshes the adapter if one exists. The popup itself stays as it is.
     */
    public void deviceClear() {
        list.clear();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 判断列表是否包含
     */
    private boolean isContainer(Map<String, Object> map) {

        // Matches on name only. If "POS-A" is already listed under one address, another "POS-A"
        // with a different address counts as present and is not added.
        List<String> namelist = new ArrayList<String>();
        for (Map<String, Object> m : list) {
            namelist.add((String) m.get("name"));
        }
        return namelist.contains(map.get("name"));
    }

    /**
     * 将设备加入列表并显示弹窗
     */
    public void listDevice(Activity activity, Map<String, Object> map) {

        // On the first call, the system list plus the new device form the first rows before the
        // popup is built. Later calls only add the device and refresh.
        if (dialog == null) {
            initListData();
            if (!isContainer(map)) {
                list.add(map);
            }
            createDialog(activity);
            dialog.show(parentView, 0, 0);
        } else {
            if (!isContainer(map)) {
                list.add(map);
            }
            mAdapter.setList(list);
            mAdapter.notifyDataSetChanged();
        }
        // Reopens the popup if the user dismissed it, so every new device brings the list back up.
        if (!dialog.isShowing()) {
            dialog.show(parentView, 0, 0);
        }
    }
}
