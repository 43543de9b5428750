// Stand-in for the Newland ME11/ME30 card-reader SDK (not served by any registry): the connected device; hands out its modules and keeps terminal parameters.
package com.newland.mtype;

import com.newland.me.StandIn;
import com.newland.mtype.conn.DeviceConnParams;
import com.newland.mtype.module.common.cardreader.CardReader;
import com.newland.mtype.module.common.emv.EmvModule;
import com.newland.mtype.module.common.emv.QPBOCModule;
import com.newland.mtype.module.common.keyboard.KeyBoard;
import com.newland.mtype.module.common.lcd.LCD;
import com.newland.mtype.module.common.pin.PinInput;
import com.newland.mtype.module.common.printer.Printer;
import com.newland.mtype.module.common.swiper.Swiper;
import com.newland.mtype.module.external.me11.ME11External;
import com.newland.mtype.tlv.TLVPackage;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class Device {

    private final String driverName;
    private final DeviceConnParams connParams;
    private final Map<ModuleType, Object> modules = new EnumMap<>(ModuleType.class);
    private final List<TLVPackage> params = new ArrayList<>();
    private ME11External me11External;
    private Object bundle;

    public Device(String driverName, DeviceConnParams connParams) {
        this.driverName = driverName;
        this.connParams = connParams;
    }

    public String getDriverName() {
        return driverName;
    }

    public Object getBundle() {
        return bundle;
    }

    public void setBundle(Object bundle) {
        this.bundle = bundle;
    }

    /** 取标准模块；读卡方式本身（刷卡/IC/非接）不是模块，返回 null */
    public synchronized Object getStandardModule(ModuleType type) {
        Object m = modules.get(type);
        if (m == null) {
            switch (type) {
                case COMMON_CARDREADER:
                    m = new CardReader();
                    break;
                case COMMON_SWIPER:
                    m = new Swiper();
                    break;
                case COMMON_EMV:
                case COMMON_ME11EMV:
                    m = new EmvModule();
                    break;
                case COMMON_QPBOC:
                    m = new QPBOCModule();
                    break;
                case COMMON_PININPUT:
                    m = new PinInput();
                    break;
                case COMMON_KEYBOARD:
                    m = new KeyBoard();
                    break;
                case COMMON_LCD:
                    m = new LCD();
                    break;
                case COMMON_PRINTER:
                    m = new Printer();
                    break;
                default:
                    return null;
            }
            modules.put(type, m);
        }
        return m;
    }

    /** 扩展模块，只有 "ME11_EXTERNAL" */
    public synchronized Object getExModule(String name) {
        if (!"ME11_EXTERNAL".equals(name)) {
            return null;
        }
        if (me11External == null) {
            me11External = new ME11External();
        }
        return me11External;
    }

    public DeviceInfo getDeviceInfo() {
        return new DeviceInfo(StandIn.csn());
    }

    public BatteryInfoResult getBatteryInfo() {
        return new BatteryInfoResult(100);
    }

    public void reset() {
        synchronized (params) {
            params.clear();
        }
    }

    /** 设备日期，格式 yyyyMMddHHmmss，用于 EMV 交易日期 */
    public void setDeviceDate(String date) {
        StandIn.setDeviceDate(date);
    }

    public void setDeviceParams(TLVPackage pkg) {
        synchronized (params) {
            params.add(0, pkg);
        }
    }

    /**
     * 读终端参数。参数以 FF 前缀的标签写入，返回的包里以原标签（去掉 FF 前缀）存放，
     * 例如 0xFF9F01 写入，返回包中为 0x9F01。
     */
    public TLVPackage getDeviceParams(int tag) {
        TLVPackage result = new TLVPackage();
        synchronized (params) {
            for (TLVPackage p : params) {
                byte[] v = p.getValue(tag);
                if (v != null) {
                    result.append(orginTag(tag), v);
                    break;
                }
            }
        }
        return result;
    }

    private static int orginTag(int tag) {
        if ((tag & 0xFF0000) == 0xFF0000) {
            return tag & 0xFFFF;
        }
        if ((tag & 0xFF00) == 0xFF00) {
            return tag & 0xFF;
        }
        return tag;
    }
}
