/*
 * Wraps a shared card-terminal DeviceManager so callers can connect, read cards, run chip-card
 * transactions, take PIN entry, compute MAC and encryption, and drive the screen and printer. Each
 * method looks up modules from deviceManager.getDevice() when called, so connect() must succeed
 * before module calls. init() must come before connect() on the same instance, because connParams
 * is held per instance while deviceManager is static. Asynchronous reads pass an EventHolder as
 * listener, block in startWait() until onEvent arrives, then vet the event through preEvent before
 * branching on the reader the device opened. Card results either return to the caller or go to a
 * TransferListener.
 */
package com.galriren.hs.pay.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import com.galriren.hs.pay.posutils.TransferListener;
import com.galriren.hs.pay.utils.L;
import com.galriren.hs.pay.utils.StringUtils;
import com.newland.me.ConnUtils;
import com.newland.me.DeviceManager;
import com.newland.mtype.BatteryInfoResult;
import com.newland.mtype.ConnectionCloseEvent;
import com.newland.mtype.Device;
import com.newland.mtype.DeviceInfo;
import com.newland.mtype.DeviceOutofLineException;
import com.newland.mtype.DeviceRTException;
import com.newland.mtype.ModuleType;
import com.newland.mtype.conn.DeviceConnParams;
import com.newland.mtype.event.AbstractProcessDeviceEvent;
import com.newland.mtype.event.DeviceEvent;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtype.log.DeviceLogger;
import com.newland.mtype.log.DeviceLoggerFactory;
import com.newland.mtype.module.common.cardreader.CardReader;
import com.newland.mtype.module.common.cardreader.OpenCardReaderEvent;
import com.newland.mtype.module.common.emv.EmvModule;
import com.newland.mtype.module.common.emv.EmvTransController;
import com.newland.mtype.module.common.emv.OnlinePinConfig;
import com.newland.mtype.module.common.emv.QPBOCModule;
import com.newland.mtype.module.common.keyboard.KeyBoard;
import com.newland.mtype.module.common.keyboard.KeyBoardReadingEvent;
import com.newland.mtype.module.common.lcd.DispType;
import com.newland.mtype.module.common.lcd.LCD;
import com.newland.mtype.module.common.pin.AccountInputType;
import com.newland.mtype.module.common.pin.EncryptType;
import com.newland.mtype.module.common.pin.KekUsingType;
import com.newland.mtype.module.common.pin.MacAlgorithm;
import com.newland.mtype.module.common.pin.PinInput;
import com.newland.mtype.module.common.pin.PinInputEvent;
import com.newland.mtype.module.common.pin.PinManageType;
import com.newland.mtype.module.common.pin.WorkingKey;
import com.newland.mtype.module.common.pin.WorkingKeyType;
import com.newland.mtype.module.common.printer.Printer;
import com.newland.mtype.module.common.swiper.SwipResult;
import com.newland.mtype.module.common.swiper.SwipResultType;
import com.newland.mtype.module.common.swiper.Swiper;
import com.newland.mtype.module.common.swiper.SwiperReadModel;
import com.newland.mtype.module.external.me11.ME11External;
import com.newland.mtype.module.external.me11.ME11SwipResult;
import com.newland.mtype.tlv.TLVPackage;
import com.newland.mtype.util.Dump;
import com.newland.mtype.util.ISOUtils;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * getInstance builds a new object on each call, but all objects share the single static
 * deviceManager. Only connParams and driverName differ between them, so init and connect must go
 * through the same object.
 */
public class DeviceControllerImpl implements DeviceController {

    /**
     * 设备管理器，用于连接和管理设备
     */
    private static DeviceManager deviceManager = ConnUtils.getDeviceManager();
    /**
     * Device-side logger for the informational and warning messages around card reader results;
     * the L helper writes separate Android log output.
     */
    private DeviceLogger logger = DeviceLoggerFactory.getLogger(DeviceControllerImpl.class);
    /**
     * Set by init and attached to the connected device in connect, where getDeviceConnParams reads
     * it back.
     */
    private DeviceConnParams connParams;
    /**
     * Set by init; it also serves as the lock object in isConnected, so it has to be non-null
     * before any method that calls isConnected.
     */
    private String driverName;

    /**
     * Private, so getInstance is the only way to create objects.
     */
    private DeviceControllerImpl() {

    }

    /**
     * 设备初始化
     */
    @Override
    public void init(Context context, String driverName, DeviceConnParams connParams,
                     DeviceEventListener<ConnectionCloseEvent> deviceEventListener) {
        // The parameters are stored only after the manager call returns, so an init that throws
        // leaves the fields unchanged.
        deviceManager.init(context, driverName, connParams, deviceEventListener);
        this.connParams = connParams;
        this.driverName = driverName;
    }

    @Override
    public DeviceConnParams getDeviceConnParams() {
        // Returns null when no device is connected, instead of failing.
        Device device = deviceManager.getDevice();
        if (device == null) {
            return null;
        }
        // The bundle is the connParams object that connect() attached, so this returns what the
        // most recent connect supplied.
        DeviceConnParams deviceConnParams = (DeviceConnParams) device
                .getBundle();
        return deviceConnParams;
    }

    /**
     * @return DeviceController 　DeviceController
     * @Title: getInstance
     * @Description: 得到DeviceControllerImpl的实例对象
     */
    public static DeviceController getInstance() {
        return new DeviceControllerImpl();
    }

    /**
     * @return DeviceConnState 　设备连接状态
     * @Title: getDeviceConnState
     * @Description: 获取设备连接状态
     */
    @Override
    public DeviceManager.DeviceConnState getDeviceConnState() {
        return deviceManager.getDeviceConnState();
    }

    /**
     * @return void 　返回类型
     * @Title: connect
     * @Description: 连接设备
     */
    @Override
    public void connect() throws Exception {
        // After a successful connect, the device is tagged with the parameters given to init; if
        // connect throws, the bundle is not touched.
        deviceManager.connect();
        Device device = deviceManager.getDevice();
        device.setBundle(connParams);

    }

    /**
     * @return void 　返回类型
     * @Title: disConnect
     * @Description: 设备断开连接
     */
    @Override
    public void disConnect() {
        // Only closes the connection; destroy is the separate call that tears the manager down.
        deviceManager.disconnect();
    }

    /**
     * Guard at the start of getEmvModule, startEmv, the millisecond startPininput and
     * startTransfer. It throws DeviceOutofLineException when no device is present, giving those
     * callers a typed error before any module lookup.
     */
    private void isConnected() {
        // Synchronizing on a null reference throws NullPointerException, so init must have set
        // driverName first.
        synchronized (driverName) {
            if (deviceManager == null || deviceManager.getDevice() == null) {
                throw new DeviceOutofLineException("device not connect!");
            }

        }
    }

    /**
     * @return void 　返回类型
     * @Title: destroy
     * @Description: 销毁DeviceController
     */
    @Override
    public void destroy() {
        // Acts on the static manager, so it affects every object returned by getInstance.
        deviceManager.destroy();

    }

    /**
     * @param tag     参数标签
     * @param content 参数内容
     * @return void 　返回类型
     * @Title: setParam
     * @Description: 设置设备终端参数
     */
    @Override
    public void setParam(int tag, byte[] content) {
        // Builds a one-entry TLV package from the tag and raw value, which the device applies as a
        // terminal parameter.
        TLVPackage tlvPackage = ISOUtils.newTlvPackage();
        tlvPackage.append(tag, content);
        deviceManager.getDevice().setDeviceParams(tlvPackage);

    }

    /**
     * @param tag 参数标签
     * @return byte[] content 　参数内容
     * @Title: getParam
     * @Description: 获取设备终端参数
     */
    @Override
    public byte[] getParam(int tag) {

        // The device is queried with the full tag, but the value is looked up under the shortened
        // tag, hence the getOrginTag step before getValue.
        TLVPackage pkg = deviceManager.getDevice().getDeviceParams(tag);
        byte[] content = null;
        // Example: 0xFF9F20 is requested as is and then looked up as 0x9F20 in the returned
        // package.
        tag = getOrginTag(tag);
        content = pkg.getValue(tag);

        return content;

    }

    /**
     * @param KeyType       主密钥使用类型
     * @param index         参数索引
     * @param keyCipherText 密文主密钥
     * @param kcv           密钥检验值
     * @param length        长度
     * @return void 　返回类型
     * @Title: loadMainKey
     * @Description: 导入主密钥
     */
    @Override
    public void loadMainKey(KekUsingType KeyType, int index,
                            byte[] keyCipherText, byte[] kcv, int length) {
        PinInput pinInput = (PinInput) deviceManager.getDevice()
                .getStandardModule(ModuleType.COMMON_PININPUT);
        // The PIN input module loads the key into slot index and returns a check value computed
        // over it; length is passed through unchanged.
        byte[] keycheckvalue = pinInput.loadMainKey(KeyType, index,
                keyCipherText, length);
        // 校验kcv
        byte[] calckcv = new byte[4];
        // Only the first four bytes of the device's check value are compared; a returned value
        // shorter than four bytes makes arraycopy throw IndexOutOfBoundsException.
        System.arraycopy(keycheckvalue, 0, calckcv, 0, calckcv.length);
        // Arrays.equals also compares lengths, so kcv must be exactly four bytes. For example, an
        // eight-byte kcv whose first four bytes match still fails and raises the RuntimeException
        // with both values in hex.
        if (!Arrays.equals(calckcv, kcv)) {
            throw new RuntimeException("failed to check kcv!:["
                    + Dump.getHexDump(calckcv) + ","
                    + Dump.getHexDump(kcv) + "]");
        }

    }

    /**
     * @param KeyType       工作密钥类型
     * @param keyCipherText 密钥密文
     * @param kcv           密钥检验值
     * @return void 　返回类型
     * @Title: updateWorkingKey
     * @Description: 校验工作密钥
     */
    @Override
    public void updateWorkingKey(WorkingKeyType KeyType,
                                 byte[] keyCipherText, byte[] kcv) {

        PinInput pinInput = (PinInput) deviceManager.getDevice()
                .getStandardModule(ModuleType.COMMON_PININPUT);
        // 工作密钥未加载，kcv1 始终为 null
        byte[] kcv1 = null;

        // 校验kcv
        byte[] calckcv = new byte[4];
        System.arraycopy(kcv1, 0, calckcv, 0, calckcv.length);
        if (!Arrays.equals(calckcv, kcv)) {
            throw new RuntimeException("failed to check kcv!:["
                    + Dump.getHexDump(calckcv) + ","
                    + Dump.getHexDump(kcv) + "]");
        }

    }

    /**
     * @return DeviceInfo 　设备信息(失败返回null)
     * @Title: getDeviceInfo
     * @Description: 获取设备信息
     */
    @Override
    public DeviceInfo getDeviceInfo() {
        // Any exception from the device call is printed and turned into a null result.
        DeviceInfo deviceInfo = null;
        try {

            deviceInfo = deviceManager.getDevice().getDeviceInfo();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceInfo;
    }

    @Override
    public DeviceInfo getDeviceInfo_me11() {
        // The ME11 info comes from the extension module looked up by name; unlike getDeviceInfo,
        // exceptions here reach the caller.
        return ((ME11External) deviceManager.getDevice().getExModule("ME11_EXTERNAL")).getDeviceInfo();
    }

    /**
     * Filters the outcome of an asynchronous device operation. A successful event is returned
     * unchanged, a user-cancelled one becomes null, and every other failure is thrown, so callers
     * need only a null check afterwards.
     */
    private <T extends AbstractProcessDeviceEvent> T preEvent(T evt,
                                                              int defaultExCode) {
        T retVal = evt;
        // Cancellation is checked only for unsuccessful events; a successful event is never
        // reported as cancelled.
        if (!evt.isSuccess()) {
            if (evt.isUserCanceled()) {
                return null;
            }
            // defaultExCode appears only in this message; the code thrown here is -100.
            if (evt.getException() == null) {
                throw new DeviceRTException(-100, "unknown exception!"
                        + "defaultExCode:" + defaultExCode);
            }
            // Runtime exceptions from the device are rethrown unchanged, keeping their own type
            // and code; other exceptions are wrapped with code 1003 whatever defaultExCode was.
            if (evt.getException() instanceof RuntimeException) {
                throw (RuntimeException) evt.getException();
            } else {
                throw new DeviceRTException(1003,
                        "open card reader meet error!", evt.getException());
            }
        }
        return retVal;
    }

    /**
     * 读取加密磁道数据，mod 为 0 时读二、三磁道，否则只读二磁道；workKeyAlg 不使用
     */
    private SwipResult getSwipResult(Swiper swiper, int index, String workKeyAlg, int mod) {
        SwipResult swipResult;

        // Both branches encrypt with the working key in slot index; every caller in this class
        // passes slot 4.
        if (mod == 0) {
            swipResult = swiper
                    .readEncryptResult(new SwiperReadModel[]{
                                    SwiperReadModel.READ_SECOND_TRACK,
                                    SwiperReadModel.READ_THIRD_TRACK},
                            new WorkingKey(index), "BY_TONGYIN_MODEL "
                    );
        } else {
            swipResult = swiper
                    .readEncryptResult(new SwiperReadModel[]{
                                    SwiperReadModel.READ_SECOND_TRACK},
                            new WorkingKey(index), "BY_TONGYIN_MODEL "
                    );
        }
        return swipResult;
    }


    /**
     * @param tipInfo1 提示信息
     * @param timeout  超时时间(未使用，固定30秒)
     * @param unit     Time单位(未使用)
     * @return SwipResult 　刷卡的结果
     * @Title: swipCard
     * @Description: 刷卡
     */
    @Override
    public SwipResult swipCard(String tipInfo1, long timeout, TimeUnit unit) {
        // Unlike swipCardForPlain, this uses the blocking openCardReader overload, so it waits on
        // the calling thread without an EventHolder.
        Device device = deviceManager.getDevice();
        CardReader cardReader = (CardReader) device
                .getStandardModule(ModuleType.COMMON_CARDREADER);
        if (cardReader == null) {
            throw new DeviceRTException(1003, "not support read card!");
        }
        try {

            ModuleType[] openedCardReaders = cardReader.openCardReader(
                    tipInfo1, new ModuleType[]{ModuleType.COMMON_SWIPER},
                    30L, TimeUnit.SECONDS);
            // A null or empty list is treated as cancellation and returns null; the finally block
            // still closes the reader.
            if (openedCardReaders == null || openedCardReaders.length <= 0) {
                logger.info("start cardreader,but return is none!"
                        + "may user canceled?");
                return null;
            }
            // Only the swiper was requested, so more than one opened reader is reported as an
            // error.
            if (openedCardReaders.length > 1) {
                logger.warn("should return only one type of cardread action!"
                        + "but is " + openedCardReaders.length);
                throw new DeviceRTException(1003,
                        "should return only one type of cardread action!"
                                + "but is " + openedCardReaders.length);
            }
            switch (openedCardReaders[0]) {
                case COMMON_SWIPER: {
                    Swiper swiper = (Swiper) device
                            .getStandardModule(ModuleType.COMMON_SWIPER);
                    // Reads tracks two and three encrypted under working key slot 4.
                    SwipResult result = getSwipResult(swiper, 4, "BY_UNIONPAY_MODEL", 0);
                    if (result.getRsltType() != SwipResultType.SUCCESS) {
                        throw new DeviceRTException(1003, "swip failed:"
                                + result.getRsltType());
                    }
                    return result;
                }
                default: {
                    throw new DeviceRTException(1003,
                            "not support cardreader module:"
                                    + openedCardReaders[0]);
                }
            }
        } finally {
            // Runs on every exit, including the null returns and the exceptions, so the reader is
            // closed after this method.
            cardReader.closeCardReader();

        }
    }

    /**
     * @param tipInfo1 提示信息
     * @param timeout  超时时间
     * @param unit     Time单位
     * @return SwipResult  明文刷卡结果
     * @Title: swipCardForPlain
     * @Description: 获取卡信息(刷卡，明文)
     */
    @Override
    public SwipResult swipCardForPlain(final String tipInfo1, final long timeout, final TimeUnit unit) {
        // Same flow as swipCard, but it waits through an EventHolder, uses the caller's timeout
        // and unit, and reads the tracks in plain form.
        Device device = deviceManager.getDevice();
        CardReader cardReader = (CardReader) device
                .getStandardModule(ModuleType.COMMON_CARDREADER);
        if (cardReader == null) {
            throw new DeviceRTException(1003, "not support read card!");
        }
        try {
            // The holder is the listener passed to the device; openCardReader returns at once and
            // the outcome arrives through onEvent.
            EventHolder<OpenCardReaderEvent> holder = new EventHolder<OpenCardReaderEvent>();
            cardReader.openCardReader(tipInfo1,
                    new ModuleType[]{ModuleType.COMMON_SWIPER}, timeout,
                    unit, holder);
            try {
                holder.startWait();
            } catch (InterruptedException e) {
                // The interrupt cancels the device read, keeps the interrupt status and returns null.
                cardReader.cancelCardRead();
                Thread.currentThread().interrupt();
                return null;
            } finally {
                // The screen is cleared whether the wait ended normally or by interrupt, before
                // the event is inspected.
                clearScreen();
            }

            // A user-cancelled event becomes null here and is returned as null.
            OpenCardReaderEvent rdevt = preEvent(holder.event, 1003);
            if (rdevt == null) {
                return null;
            }

            ModuleType[] openedCardReaders = rdevt.getOpenedCardReaders();
            if (openedCardReaders == null || openedCardReaders.length <= 0) {
                logger.info("start cardreader,but return is none!"
                        + "may user canceled?");
                return null;
            }
            if (openedCardReaders.length > 1) {
                logger.warn("should return only one type of cardread action!"
                        + "but is " + openedCardReaders.length);
                throw new DeviceRTException(1003,
                        "should return only one type of cardread action!"
                                + "but is " + openedCardReaders.length);
            }
            SwipResult swipRslt = null;
            switch (openedCardReaders[0]) {
                case COMMON_SWIPER: {
                    Swiper swiper = (Swiper) device
                            .getStandardModule(ModuleType.COMMON_SWIPER);
                    // Plain tracks two and three are read without a working key, unlike the
                    // encrypted reads elsewhere in this class.
                    swipRslt = swiper
                            .readPlainResult(new SwiperReadModel[]{
                                            SwiperReadModel.READ_SECOND_TRACK,
                                            SwiperReadModel.READ_THIRD_TRACK}
                            );
                    if (swipRslt.getRsltType() != SwipResultType.SUCCESS) {
                        throw new DeviceRTException(1003, "swip failed:"
                                + swipRslt.getRsltType());
                    }
                    break;

                }
                default: {
                    throw new DeviceRTException(1003,
                            "not support cardreader module:"
                                    + openedCardReaders[0]);
                }
            }
            return swipRslt;
        } finally {
            // Also runs after the interrupt path's return, so the reader is closed after
            // cancelCardRead.
            cardReader.closeCardReader();
        }
    }

    /**
     * @param listener 交易监听器
     * @return SwipResult  磁条卡刷卡结果，IC卡交易返回null
     * @Title: swipCard_me30
     * @Description: 获取卡信息(刷卡或插卡)
     */
    @Override
    public SwipResult swipCard_me30(final TransferListener listener) {
        // Offers both swipe and chip insertion. A swipe returns encrypted tracks; a chip card
        // starts an EMV transaction whose progress goes to listener, and the method returns null.
        // The reader is not closed in this method.
        Device device = deviceManager.getDevice();
        final CardReader cardReader = (CardReader) device
                .getStandardModule(ModuleType.COMMON_CARDREADER);
        EventHolder<OpenCardReaderEvent> holder = new EventHolder<OpenCardReaderEvent>();
        // The prompt, the reader set and a 30-second timeout are fixed here rather than taken from
        // the caller.
        cardReader.openCardReader("请刷卡", new ModuleType[]{
                        ModuleType.COMMON_SWIPER,
                        ModuleType.COMMON_ICCARD
                }, 30L,
                TimeUnit.SECONDS, holder);
        try {
            holder.startWait();
        } catch (InterruptedException e) {
            cardReader.cancelCardRead();
            Thread.currentThread().interrupt();
            return null;
        }

        // Checked for null first because preEvent dereferences the event directly.
        OpenCardReaderEvent rdevt = holder.event;

        if (rdevt == null) {
            return null;
        }

        // 检查事件状态，并做相应处理
        rdevt = preEvent(rdevt, 1003);
        // Null here means the user cancelled.
        if (rdevt == null) {
            return null;
        }

        ModuleType[] openedCardReaders = rdevt.getOpenedCardReaders();
        if (openedCardReaders == null || openedCardReaders.length <= 0) {
            logger.info("start cardreader,but return is none!"
                    + "may user canceled?");
            return null;
        }
        if (openedCardReaders.length > 1) {
            logger.warn("should return only one type of cardread action!"
                    + "but is " + openedCardReaders.length);
            throw new DeviceRTException(1003,
                    "should return only one type of cardread action!"
                            + "but is " + openedCardReaders.length);
        }
        SwipResult swipRslt = null;
        switch (openedCardReaders[0]) {
            case COMMON_SWIPER: {
                Swiper swiper = (Swiper) device
                        .getStandardModule(ModuleType.COMMON_SWIPER);
                // This reads encrypted tracks two and three under key slot 4.
                swipRslt = getSwipResult(swiper, 4, "BY_PLAIN_MODEL", 0);
                if (swipRslt.getRsltType() != SwipResultType.SUCCESS) {
                    throw new DeviceRTException(1003, "swip failed:" + swipRslt.getRsltType());
                }
                return swipRslt;
            }
            case COMMON_ICCARD: {
                EmvModule emvModule = (EmvModule) device.getStandardModule(ModuleType.COMMON_EMV);
                // The online PIN settings built here use working key slot 2 with MKSK management,
                // at most six digits, a 30-second limit and the Enter key enabled.
                OnlinePinConfig onlinePinConfig = new OnlinePinConfig();
                onlinePinConfig.setWorkingKey(new WorkingKey(2));
                onlinePinConfig.setPinManageType(PinManageType.MKSK);
                onlinePinConfig.setPinPadding(new byte[]{0x46, 0x46, 0x46,
                        0x46, 0x46, 0x46, 0x46, 0x46, 0x46, 0x46});
                onlinePinConfig.setDisplayContent("请输入密码:");
                onlinePinConfig.setTimeout(30);
                onlinePinConfig.setInputMaxLen(6);
                onlinePinConfig.setEnterEnabled(true);
                emvModule.setOnlinePinConfig(onlinePinConfig);
                L.i("DeviceControllerImpl", "芯片卡交易");
                // The controller reports EMV steps to listener, and the device clock is set from
                // StringUtils.longdate2 before startEmv.
                EmvTransController controller = emvModule.getEmvTransController(listener);
                device.setDeviceDate(StringUtils.longdate2());
                BigDecimal untTxnAmt = new BigDecimal("12");
                BigDecimal otherAmt = new BigDecimal("12");
                controller.startEmv(untTxnAmt, otherAmt, true);
                break;
            }
            default: {
                throw new DeviceRTException(1003, "not support cardreader module:"
                        + openedCardReaders[0]);
            }
        }
        // Reached only after the chip branch, whose outcome arrives through listener rather than
        // the return value.
        return null;
    }

    /**
     * @param data    附加数据
     * @param timeout 超时时间
     * @param unit    Time单位
     * @return ME11SwipResult  刷卡结果
     * @Title: swipCard_me11
     * @Description: 获取卡信息(刷卡)
     */
    @Override
    public ME11SwipResult swipCard_me11(byte[] data, long timeout, TimeUnit unit) {

        // Uses the ME11 extension module, whose single openCardReader call both waits for the card
        // and reads it; no CardReader or EventHolder is involved.
        ME11External me11External = (ME11External) deviceManager.getDevice()
                .getExModule("ME11_EXTERNAL");
        // Swipe or chip, tracks two and three, encrypted under key slot 4; data is passed through
        // and the last two arguments are null.
        return me11External.openCardReader(new ModuleType[]{
                ModuleType.COMMON_SWIPER, ModuleType.COMMON_ICCARD}, timeout, unit, new SwiperReadModel[]{
                SwiperReadModel.READ_SECOND_TRACK, SwiperReadModel.READ_THIRD_TRACK,},
                (byte) 100, "BY_UNIONPAY_MODEL", new WorkingKey(4), data, null, null);

    }

    /**
     * @param data    附加数据
     * @param timeout 超时时间
     * @param unit    Time单位
     * @return ME11SwipResult  刷卡结果
     * @Title: swipCardForPlain_me11
     * @Description: 获取卡信息(刷卡，明文)
     */
    @Override
    public ME11SwipResult swipCardForPlain_me11(byte[] data, long timeout, TimeUnit unit) {

        ME11External me11External = (ME11External) deviceManager.getDevice()
                .getExModule("ME11_EXTERNAL");
        // The same call as swipCard_me11 with only the model string changed.
        return me11External.openCardReader(new ModuleType[]{
                ModuleType.COMMON_SWIPER, ModuleType.COMMON_ICCARD}, timeout, unit, new SwiperReadModel[]{
                SwiperReadModel.READ_SECOND_TRACK, SwiperReadModel.READ_THIRD_TRACK,},
                (byte) 100, "BY_PLAIN_MODEL", new WorkingKey(4), data, null, null);

    }

    /**
     * Resolves the COMMON_ME11EMV module used by startEmv, whereas getEmvModule and startTransfer
     * use the COMMON_EMV module.
     */
    private EmvModule getEMVModule() {
        Device device = deviceManager.getDevice();
        EmvModule emvModule = (EmvModule) device
                .getStandardModule(ModuleType.COMMON_ME11EMV);
        return emvModule;
    }


    /**
     * @return EmvModule
     * @Title: getEmvModule
     * @Description: 获取EMV模块
     */
    @Override
    public EmvModule getEmvModule() {
        isConnected();
        Device device = deviceManager.getDevice();
        EmvModule emvModule = (EmvModule) device
                .getStandardModule(ModuleType.COMMON_EMV);
        return emvModule;
    }

    /**
     * Used only by the contactless branch of startTransfer.
     */
    private QPBOCModule getQPBOCModule() {
        Device device = deviceManager.getDevice();
        QPBOCModule qpbocModule = (QPBOCModule) device.getStandardModule(ModuleType.COMMON_QPBOC);
        return qpbocModule;
    }

    /**
     * @param inMoney  交易金额
     * @param listener 交易监听器
     * @return void 　返回类型
     * @Title: startEmv
     * @Description: 开启EMV
     */
    @Override
    public void startEmv(BigDecimal inMoney, TransferListener listener) {

        // After the connection check, starts EMV on the ME11 EMV module with the other amount
        // fixed at zero; the outcome goes to listener, and the finally block only logs.
        isConnected();
        try {
            EmvModule emvModule = getEMVModule();
            Device device = deviceManager.getDevice();
            EmvTransController controller = emvModule.getEmvTransController(listener);
            device.setDeviceDate(StringUtils.longdate2());
            BigDecimal untTxnAmt = inMoney;
            BigDecimal otherAmt = new BigDecimal("0");
            controller.startEmv(untTxnAmt, otherAmt, true);
        } finally {
            logger.info("closeCardReader3");
        }
    }

    /**
     * @param acctHash     账号
     * @param maxPinLength 密码最大长度
     * @param displayText  提示信息
     * @return PinInputEvent  密码输入事件
     * @Title: startPininput
     * @Description: 开始密码输入
     */
    @Override
    public PinInputEvent startPininput(String acctHash, int maxPinLength, String displayText) {

        // A null account hash is rejected before the keypad is touched.
        if (acctHash == null) {
            throw new DeviceRTException(1004, "acctHash should not be null!");
        }

        // 获得密码键盘
        PinInput pinInput = (PinInput) deviceManager.getDevice()
                .getStandardModule(ModuleType.COMMON_PININPUT);
        // Synchronous call with a 30-second limit, using a PIN block under working key slot 2 with
        // MKSK, bound to the account hash. The returned event is not passed through preEvent, so a
        // failed or cancelled event reaches the caller unchanged.
        return pinInput.startStandardPinInput(
                new WorkingKey(2), PinManageType.MKSK,
                AccountInputType.USE_ACCT_HASH, acctHash, maxPinLength,
                new byte[]{0x46, 0x46, 0x46, 0x46, 0x46, 0x46, 0x46,
                        0x46, 0x46, 0x46}, // 不足12位，以F补位
                true, displayText, // 要求显示的提示字符串
                30L, TimeUnit.SECONDS
        ); // 30秒超时
    }

    /**
     * @param type            账号的格式
     * @param account         账号
     * @param maxLength       密码最大长度
     * @param enterEnabled    是否支持回车键
     * @param displayText     提示信息
     * @param surplusLoopTime 超时时间(毫秒)
     * @return PinInputEvent  密码输入事件
     * @throws InterruptedException
     * @Title: startPininput
     * @Description: 开始密码输入
     */
    @Override
    public PinInputEvent startPininput(AccountInputType type, String account,
                                       int maxLength, boolean enterEnabled, String displayText,
                                       long surplusLoopTime) throws InterruptedException {
        // Unlike the other two startPininput forms, this one checks the connection, uses DUKPT
        // with key slot 1, and takes the account format and timeout from the caller.
        isConnected();
        PinInput pinInput = (PinInput) deviceManager.getDevice()
                .getStandardModule(ModuleType.COMMON_PININPUT);
        EventHolder<PinInputEvent> listener = new EventHolder<>();

        PinInputEvent pinevent;
        // surplusLoopTime is cast to int milliseconds: 30000 gives a 30-second limit, and a value
        // above 2,147,483,647 wraps around.
        pinInput.startStandardPinInput(new WorkingKey(1), PinManageType.DUKPT,
                type, account, maxLength, new byte[]{0x46, 0x46, 0x46,
                        0x46, 0x46, 0x46, 0x46, 0x46, 0x46, 0x46},
                enterEnabled, displayText, (int) surplusLoopTime,
                TimeUnit.MILLISECONDS, listener);
        try {
            listener.startWait();// 阻塞等待获取结果
        } catch (InterruptedException e) {
            // Cancels the keypad entry before rethrowing; the finally block clears the screen on
            // both paths.
            pinInput.cancelPinInput();
            throw e;
        } finally {
            clearScreen();
        }
        // Failures throw with code -100, code 1003 or the device's own exception; a cancel is
        // logged and returns null.
        pinevent = preEvent(listener.event, 1004); // 检查事件状态，并做相应处理
        if (pinevent == null) {
            logger.info("start getChipherText,but return is none!"
                    + "may user canceled?");
            return null;
        }
        return pinevent;
    }

    /**
     * @param acctHash     账号
     * @param maxPinLength 密码最大长度
     * @param displayText  提示信息
     * @param callback     回调接口
     * @Title: startPininput
     * @Description: 开始密码输入
     */
    @Override
    public void startPininput(String acctHash, int maxPinLength, String displayText,
                              DeviceEventListener<PinInputEvent> callback) {

        // Asynchronous counterpart of the three-argument startPininput, with the same key slot,
        // MKSK, padding and 30-second timeout. The result goes to callback and the method returns
        // at once.
        if (acctHash == null) {
            throw new DeviceRTException(1004, "acctHash should not be null!");
        }
        PinInput pinInput = (PinInput) deviceManager.getDevice()
                .getStandardModule(ModuleType.COMMON_PININPUT);
        // 开始输入密码
        pinInput.startStandardPinInput(new WorkingKey(2),
                PinManageType.MKSK, AccountInputType.USE_ACCT_HASH,
                acctHash, maxPinLength, new byte[]{0x46, 0x46, 0x46, 0x46,
                        0x46, 0x46, 0x46, 0x46, 0x46, 0x46}, // 不足12位，以F补位
                true, displayText, // 要求显示的提示字符串
                30L, TimeUnit.SECONDS, callback);

    }

    /**
     * @param key  加密数据的工作密钥数据对象
     * @param data 待加密数据
     * @return byte[] 　加密后数据
     * @Title: encrypt
     * @Description: 加密数据
     */
    @Override
    public byte[] encrypt(WorkingKey key, byte[] data) {
        // Encrypts data in ECB mode with the given working key through the PIN input module and
        // returns the device's output.
        PinInput pinInput = (PinInput) deviceManager.getDevice()
                .getStandardModule(ModuleType.COMMON_PININPUT);
        return pinInput.encrypt(key, EncryptType.ECB, data, new byte[]{
                0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00
        });
    }

    /**
     * @param databefore 拼接报文
     * @return byte[] 　mac校验码
     * @Title: caculateMac
     * @Description: 计算MAC
     */
    @Override
    public byte[] caculateMac(byte[] databefore) {
        PinInput pinInput = (PinInput) deviceManager.getDevice()
                .getStandardModule(ModuleType.COMMON_PININPUT);
        // Computes MAC_ECB over the whole buffer with working key slot 3; the caller assembles
        // databefore.
        return pinInput.calcMac(MacAlgorithm.MAC_ECB, new WorkingKey(3), databefore);
    }

    /**
     * @param keyboard  提示信息
     * @param title     标题
     * @param pinMaxLen 最大长度
     * @param pinMinLen 最小长度
     * @param Timeout   超时时间(秒)
     * @return String 　明文
     * @throws InterruptedException
     * @Title: inputPlainPwd
     * @Description: 明文密码输入
     */
    @Override
    public String inputPlainPwd(String keyboard, String title, int pinMaxLen,
                                int pinMinLen, long Timeout) throws InterruptedException {
        KeyBoard kb = (KeyBoard) deviceManager.getDevice()
                .getStandardModule(ModuleType.COMMON_KEYBOARD);
        EventHolder<KeyBoardReadingEvent> holder = new EventHolder<KeyBoardReadingEvent>();
        // Timeout is cast to int and read as seconds.
        kb.readPwd(DispType.NORMAL, keyboard, title, pinMaxLen, pinMinLen,
                (int) Timeout, TimeUnit.SECONDS, holder);
        try {
            holder.startWait();// 阻塞等待结果
        } catch (InterruptedException e) {
            kb.cancelLastReading();
            throw e;
        } finally {
            clearScreen();
        }
        // No preEvent here, so the result is read without checking isSuccess or cancellation
        // before the String cast.
        KeyBoardReadingEvent pinevent = holder.event;
        if (pinevent == null) {
            return null;
        }

        return (String) pinevent.getRslt();
    }


    /**
     * @return void
     * @Title: reset
     * @Description: 设备复位
     */
    @Override
    public void reset() {
        // Requires a connected device, since the reset goes straight to deviceManager.getDevice().
        Device device = deviceManager.getDevice();
        device.reset();
    }

    /**
     * @return BatteryInfoResult 　电池信息
     * @Title: getPowerLevel
     * @Description: 获取电池电量
     */
    @Override
    public BatteryInfoResult getPowerLevel() {
        Device device = deviceManager.getDevice();
        BatteryInfoResult batteryInfo = device.getBatteryInfo();
        return batteryInfo;
    }

    /**
     * @param txt 文本
     * @return void
     * @Title: showMessage
     * @Description: 显示文本
     */
    @Override
    public void showMessage(String txt) {
        LCD lcd = (LCD) deviceManager.getDevice().getStandardModule(
                ModuleType.COMMON_LCD);
        // Screen calls do nothing when the device has no LCD module.
        if (lcd != null) {
            lcd.draw(txt);
        }
    }

    /**
     * @return void
     * @Title: clearScreen
     * @Description: 清除屏幕显示
     */
    @Override
    public void clearScreen() {
        // Called from the finally blocks of the blocking reads, so it runs after each wait, with
        // or without a result.
        LCD lcd = (LCD) deviceManager.getDevice().getStandardModule(
                ModuleType.COMMON_LCD);
        if (lcd != null) {
            lcd.clearScreen();
        }
    }

    /**
     * @param txt  文本
     * @param time 显示时间
     * @return void 　返回类型
     * @Title: showMessageWithinTime
     * @Description: 限定时间的显示文本
     */
    @Override
    public void showMessageWithinTime(String txt, int time) {
        LCD lcd = (LCD) deviceManager.getDevice().getStandardModule(
                ModuleType.COMMON_LCD);
        if (lcd != null) {
            lcd.drawWithinTime(txt, time);
        }

    }

    /**
     * Each print initialises the printer first and allows 30 seconds for the job; alignment is
     * passed through.
     */
    @Override
    public void printBitMap(int alignment, Bitmap bitmap) {
        Device device = deviceManager.getDevice();
        Printer printer = (Printer) device.getStandardModule(ModuleType.COMMON_PRINTER);
        printer.init();
        printer.print(alignment, bitmap, 30L, TimeUnit.SECONDS);
    }


    /**
     * @param txt 文本
     * @return void 　返回类型
     * @Title: printString
     * @Description: 打印文本
     */
    @Override
    public void printString(String txt) {

        Device device = deviceManager.getDevice();
        Printer printer = (Printer) device.getStandardModule(ModuleType.COMMON_PRINTER);
        printer.init();
        // Same init-then-print order as printBitMap, with a fixed 30-second limit.
        printer.print(txt, 30L, TimeUnit.SECONDS);

    }

    /**
     * @return String 　驱动版本
     * @Title: getCurrentDriverVersion
     * @Description: 得到当前驱动版本
     */
    @Override
    public String getCurrentDriverVersion() {
        // deviceManager is assigned once from ConnUtils at class load, so the "n/a" branch applies
        // only if that returned null.
        if (deviceManager != null) {
            int major = deviceManager.getDriverMajorVersion();
            int minor = deviceManager.getDriverMinorVersion();

            // Example: major 2 and minor 5 give "2.5".
            return major + "." + minor;
        } else {
            return "n/a";
        }

    }

    /**
     * @param queue       允许的读卡方式
     * @param tipInfo1    提示信息
     * @param transAmount 交易金额
     * @param timeout     超时时间
     * @param unit        超时时间单位
     * @param listener    回调接口
     * @Title: startTransfer
     * @Description: 开始交易(刷卡+IC支付+非接)
     */
    @Override
    public void startTransfer(final ModuleType[] queue, String tipInfo1,
                              BigDecimal transAmount, long timeout, TimeUnit unit,
                              final TransferListener listener) {
        // Full transaction entry: check the connection, open the readers in queue, wait for a
        // card, then dispatch by reader type to a listener callback. Cancel paths call
        // onOpenCardreaderCanceled; other errors are thrown to the caller.
        isConnected();
        Device device = deviceManager.getDevice();
        CardReader cardReader = (CardReader) device
                .getStandardModule(ModuleType.COMMON_CARDREADER);
        if (cardReader == null) {
            throw new DeviceRTException(1003, "not support read card!");
        }
        EventHolder<OpenCardReaderEvent> holder = new EventHolder<OpenCardReaderEvent>();
        // The caller's queue decides which readers are offered, and the reader that engages is
        // reported in the event.
        cardReader.openCardReader(tipInfo1, queue, timeout, unit, holder);
        L.i("DeviceControllerImpl", "602");
        try {

            holder.startWait();
        } catch (InterruptedException e) {
            // The interrupt cancels the read, reports cancellation, keeps the interrupt status and
            // returns.
            cardReader.cancelCardRead();
            listener.onOpenCardreaderCanceled();
            Thread.currentThread().interrupt();
            return;
        }
        L.i("DeviceControllerImpl", "611");
        // preEvent turns a user cancel into null, which is reported to listener the same way as an
        // interrupt.
        OpenCardReaderEvent evt = preEvent(holder.event, 1003);
        if (evt == null) {
            listener.onOpenCardreaderCanceled();
            return;
        }

        ModuleType[] openedCardReaders = evt.getOpenedCardReaders();
        // An event with no opened reader is also reported as a cancel.
        if (openedCardReaders == null || openedCardReaders.length <= 0) {
            logger.info("start cardreader,but return is none!"
                    + "may user canceled?");
            listener.onOpenCardreaderCanceled();
            return;
        }
        if (openedCardReaders.length > 1) {
            logger.warn("should return only one type of cardread action!"
                    + "but is " + openedCardReaders.length);
            throw new DeviceRTException(1003,
                    "should return only one type of cardread action!"
                            + "but is " + openedCardReaders.length);
        }
        // From here exactly one opened reader is known to be present.
        ModuleType commonCardType = openedCardReaders[0]; // 设备识别到的刷卡模式

        L.e("commonCardType", "" + commonCardType.toString());

        switch (commonCardType) {
            case COMMON_SWIPER: {// 磁条卡
                L.e("COMMON_SWIPER", "COMMON_SWIPER");
                // getTrackText(0) returns null for any unsuccessful read, so the next check throws
                // with the message "swip failed:null" rather than a result type.
                SwipResult text = getTrackText(0);//获取轨道信息
                L.e("checktask", (text == null ? "null" : Dump.getHexDump(text.getSecondTrackData())) + "..........");
                if (text == null || text.getRsltType() != SwipResultType.SUCCESS) {
                    throw new DeviceRTException(1003, "swip failed:"
                            + (text == null ? null : text.getRsltType()));
                }
                // The tracks go to listener with transAmount and a fixed 0 as the third argument.
                listener.onSwipMagneticCard(text, transAmount, 0);
                break;
            }
            case COMMON_ICCARD: {// IC卡
                // Uses the COMMON_EMV module through getEmvModule, which repeats the connection
                // check.
                EmvModule emvModule = this.getEmvModule();
                L.e("liangji", "liangji");
                //设置输入密码
                emvModule.setOnlinePinConfig(null);
                // Online PIN settings are cleared before the controller is created, and the device
                // clock is set before startEmv, the same order as in startEmv.
                EmvTransController controller = emvModule.getEmvTransController(listener);
                device.setDeviceDate(StringUtils.longdate2());
                BigDecimal untTxnAmt = transAmount;
                BigDecimal otherAmt = new BigDecimal("0");
                controller.startEmv(untTxnAmt, otherAmt, true);
                break;
            }
            case COMMON_NCCARD: {// 非接触卡
                QPBOCModule nfcQPBocModule = getQPBOCModule();
                // startQPBOC takes the amount and timeout, and its result is passed straight to
                // listener.OnNCCCard.
                listener.OnNCCCard(nfcQPBocModule.startQPBOC(transAmount, timeout, unit));
                break;
            }
            default: {
                throw new DeviceRTException(1003,
                        "not support cardreader module:" + openedCardReaders[0]);

            }
        }
    }

    /**
     * @param mode 为0时读二、三磁道，否则只读二磁道
     * @return SwipResult 成功时返回磁道信息，否则返回null
     * @Title: getTrackText
     * @Description: 获取磁道信息
     */
    @Override
    public SwipResult getTrackText(int mode) {
        L.i("DeviceControllerImpl", "未完  待续。。。。" + mode);
        // Always reads from the swiper module with key slot 4.
        SwipResult result = getSwipResult((Swiper) deviceManager.getDevice()
                .getStandardModule(ModuleType.COMMON_SWIPER), 4, "BY_TONGYIN_MODEL ", mode);
        // Returns the result only on success; any other result type, or a null result, gives null,
        // which callers must check.
        return result != null && result.getRsltType() == SwipResultType.SUCCESS ? result : null;
    }

    /**
     * @param tag 标签
     * @return int
     * @Title: getOrginTag
     * @Description: 获取端末参数的TAG
     */
    private int getOrginTag(int tag) {
        // Strips a leading 0xFF byte: 0xFF9F20 matches this test and becomes 0x9F20, and 0xFFFF12
        // becomes 0xFF12.
        if ((tag & 0xFF0000) == 0xFF0000) {
            return tag & 0xFFFF;
        }
        // Otherwise a 0xFF second byte is dropped: 0xFF12 becomes 0x12, while 0x9F26 fails both
        // tests and is returned unchanged.
        if ((tag & 0xFF00) == 0xFF00) {
            return tag & 0xFF;
        }
        return tag;
    }


    /**
     * Turns the device's callback API into a blocking one: the device calls onEvent, and startWait
     * on the caller's thread returns once that has happened. isClosed is never reset, so each
     * holder is created fresh per operation.
     */
    private class EventHolder<T extends DeviceEvent> implements
            DeviceEventListener<T> {
        /**
         * Monitor shared by onEvent and startWait.
         */
        private final Object syncObj = new Object();
        /**
         * Records that an event has arrived, so a startWait that begins after onEvent returns
         * without waiting.
         */
        private boolean isClosed = false;
        /**
         * Read directly by the outer class after startWait returns; it is null until onEvent runs.
         */
        private T event;

        @Override
        public Handler getUIHandler() {
            // Returns null, so no UI Handler is offered to the device.
            return null;
        }

        @Override
        public void onEvent(T event, Handler handle) {
            // The event is stored before the flag is set and the waiter notified, so a woken
            // caller finds it in place.
            this.event = event;
            synchronized (syncObj) {
                isClosed = true;
                syncObj.notify();
            }
        }

        /**
         * An interrupt while waiting propagates as InterruptedException, and each caller then
         * cancels its device operation.
         */
        void startWait() throws InterruptedException {
            synchronized (syncObj) {
                if (isClosed) {
                    return;
                }
                // The isClosed check and the wait run under the same lock, so a notify cannot slip
                // in between them.
                syncObj.wait();
            }
        }
    }
}
