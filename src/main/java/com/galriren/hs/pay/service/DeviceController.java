package com.galriren.hs.pay.service;

import android.content.Context;
import android.graphics.Bitmap;

import com.galriren.hs.pay.posutils.TransferListener;
import com.newland.me.DeviceManager;
import com.newland.mtype.BatteryInfoResult;
import com.newland.mtype.ConnectionCloseEvent;
import com.newland.mtype.DeviceInfo;
import com.newland.mtype.ModuleType;
import com.newland.mtype.conn.DeviceConnParams;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtype.module.common.emv.EmvModule;
import com.newland.mtype.module.common.pin.AccountInputType;
import com.newland.mtype.module.common.pin.KekUsingType;
import com.newland.mtype.module.common.pin.PinInputEvent;
import com.newland.mtype.module.common.pin.WorkingKey;
import com.newland.mtype.module.common.pin.WorkingKeyType;
import com.newland.mtype.module.common.swiper.SwipResult;
import com.newland.mtype.module.external.me11.ME11SwipResult;

import java.math.BigDecimal;
import java.util.concurrent.TimeUnit;

/**
 * 新大陆刷卡器（ME11 音频 / ME3x 蓝牙）控制接口，实现见 DeviceControllerImpl。
 */
public interface DeviceController {

    /** 设备初始化 */
    void init(Context context, String driverName, DeviceConnParams connParams,
              DeviceEventListener<ConnectionCloseEvent> deviceEventListener);

    /** 连接时保存的连接参数，没有设备时为 null */
    DeviceConnParams getDeviceConnParams();

    /** 设备连接状态 */
    DeviceManager.DeviceConnState getDeviceConnState();

    /** 连接设备 */
    void connect() throws Exception;

    /** 断开连接 */
    void disConnect();

    /** 销毁 */
    void destroy();

    /** 设置终端参数 */
    void setParam(int tag, byte[] content);

    /** 读取终端参数 */
    byte[] getParam(int tag);

    /** 导入主密钥并校验 kcv */
    void loadMainKey(KekUsingType KeyType, int index, byte[] keyCipherText, byte[] kcv, int length);

    /** 更新工作密钥并校验 kcv */
    void updateWorkingKey(WorkingKeyType KeyType, byte[] keyCipherText, byte[] kcv);

    /** 设备信息（失败返回 null） */
    DeviceInfo getDeviceInfo();

    /** ME11 设备信息 */
    DeviceInfo getDeviceInfo_me11();

    /** 刷卡（加密磁道） */
    SwipResult swipCard(String tipInfo1, long timeout, TimeUnit unit);

    /** 刷卡（明文磁道） */
    SwipResult swipCardForPlain(String tipInfo1, long timeout, TimeUnit unit);

    /** ME30 刷卡或插卡；插卡时结果交给 listener，返回 null */
    SwipResult swipCard_me30(TransferListener listener);

    /** ME11 刷卡或插卡（加密磁道） */
    ME11SwipResult swipCard_me11(byte[] data, long timeout, TimeUnit unit);

    /** ME11 刷卡或插卡（明文磁道） */
    ME11SwipResult swipCardForPlain_me11(byte[] data, long timeout, TimeUnit unit);

    /** EMV 模块 */
    EmvModule getEmvModule();

    /** 开始 IC 卡（EMV）交易 */
    void startEmv(BigDecimal inMoney, TransferListener listener);

    /** 输入密码，等待并返回密码输入事件 */
    PinInputEvent startPininput(String acctHash, int maxPinLength, String displayText);

    /** 输入密码（DUKPT），等待并返回密码输入事件；用户取消时返回 null */
    PinInputEvent startPininput(AccountInputType type, String account, int maxLength, boolean enterEnabled,
                                String displayText, long surplusLoopTime) throws InterruptedException;

    /** 输入密码，结果交给 callback */
    void startPininput(String acctHash, int maxPinLength, String displayText,
                       DeviceEventListener<PinInputEvent> callback);

    /** 加密数据 */
    byte[] encrypt(WorkingKey key, byte[] data);

    /** 计算 MAC */
    byte[] caculateMac(byte[] databefore);

    /** 明文密码输入 */
    String inputPlainPwd(String keyboard, String title, int pinMaxLen, int pinMinLen, long Timeout)
            throws InterruptedException;

    /** 设备复位 */
    void reset();

    /** 电池电量 */
    BatteryInfoResult getPowerLevel();

    /** 显示文本 */
    void showMessage(String txt);

    /** 清屏 */
    void clearScreen();

    /** 限定时间显示文本 */
    void showMessageWithinTime(String txt, int time);

    /** 打印图片 */
    void printBitMap(int alignment, Bitmap bitmap);

    /** 打印文本 */
    void printString(String txt);

    /** 当前驱动版本 */
    String getCurrentDriverVersion();

    /** 开始交易（刷卡 + IC 卡 + 非接） */
    void startTransfer(ModuleType[] queue, String tipInfo1, BigDecimal transAmount, long timeout,
                       TimeUnit unit, TransferListener listener);

    /** 磁道信息，mode 为 0 时读二、三磁道，否则只读二磁道；失败返回 null */
    SwipResult getTrackText(int mode);
}
