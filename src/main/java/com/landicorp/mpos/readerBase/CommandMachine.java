/*
 * Drives a card reader by queueing command objects and exchanging them one at a time over a
 * CommunicationManagerBase link. It also wraps device search, open, close, disconnect and firmware
 * download. execCommand appends a command to the shared commandPack vector and submits a task to a
 * single-thread executor; that task sends the head command's bytes and blocks on a CountDownLatch.
 * The communication layer then calls onReceive, onTimeout, onError, onProgress or onSendOK on this
 * object, which pass the event to the head command, drop queue entries and count the latch down so
 * the worker thread returns. openDeviceSync must succeed first, since sending, cancelling and
 * firmware updates all check the stored manager.
 */
package com.landicorp.mpos.readerBase;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.landicorp.download.LDPlatformFilter;
import com.landicorp.download.download;
import com.landicorp.liu.comm.api.BluetoothLog;
import com.landicorp.liu.comm.api.DownloadCallback;
import com.landicorp.mpos.commonClass.MPosDeviceInfo;
import com.landicorp.robert.comm.adapter.CommParameter;
import com.landicorp.robert.comm.api.CommunicationCallBack;
import com.landicorp.robert.comm.api.CommunicationManagerBase;
import com.landicorp.robert.comm.api.DeviceInfo;
import com.landicorp.robert.comm.setting.AudioCommParam;
import com.landicorp.robert.comm.setting.CommParamLoader;
import com.landicorp.robert.comm.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CommandMachine implements CommunicationCallBack
{
    private static final String M15_PATH_RESOURCE_STRING = "com/landicorp/robert/comm/setting/M15CommParams.xml";
    /**
     * 打印调试信息的Tag
     */
    public static final String TAG = "CommandMachine";

    private Context mContext;

    /**
     * Pending commands, where index 0 is the one being exchanged; every callback acts only on that
     * head entry. closeDevice sets this to null.
     */
    public Vector<CommandCellInterface> commandPack = null;

    /**
     * Instance returned by shareInstance; closeDevice resets it to null, so the next shareInstance
     * call builds a new machine.
     */
    public static CommandMachine mCommandMachine = null;

    /**
     * A single worker thread makes queued exchange tasks run strictly one after another. Cancel,
     * close and disconnect shut it down, and execCommand recreates it when needed.
     */
    private ExecutorService pool;

    private boolean logCtrl = false;

    /**
     * True only while a send is in flight; onReceive drops data when it is false, and onError uses
     * it to choose between failing the head command and broadcasting a close.
     */
    private boolean isRunningCmd = false;

    /**
     * A new latch is made for each send; the worker waits on it until a callback counts it down.
     */
    private CountDownLatch startSignal = null;

    private CommParamLoader<AudioCommParam> param;
    private CommParameter cp;
    private AudioCommParam audioCommParam;

    /**
     * Chosen in openDeviceSync from the device's channel; while it is null the machine reports
     * itself disconnected.
     */
    private CommunicationManagerBase mCommunicationManagerBase = null;

    /**
     * Library debug level 0 and Bluetooth logging off here match what setLogCtrl(false) sets.
     */
    public CommandMachine(Context context)
    {
        mContext = context;

        CommunicationManagerBase.getLogCtrl().setDebugLevel(0);
        BluetoothLog.setBluetoothLog(false);

        commandPack = new Vector<CommandCellInterface>();

        pool = Executors.newSingleThreadExecutor();

    }

    private void logD(String msg)
    {
        if (logCtrl) Log.d(this.getClass().getSimpleName(), msg);
    }

    /**
     * Synchronized lazy singleton: once an instance exists, the context passed on later calls is
     * ignored. If the constructor throws, null is returned and the next call tries again.
     */
    public static synchronized CommandMachine shareInstance(Context context)
    {
        if (mCommandMachine != null)
        {
            return mCommandMachine;
        }
        try
        {
            mCommandMachine = new CommandMachine(context);
        } catch (Exception e)
        {
            mCommandMachine = null;
        }

        return mCommandMachine;
    }


    public synchronized void startSearchDev(CommunicationManagerBase.DeviceSearchListener deviceSearchListener, boolean blue, boolean audio, long timeout)
    {
        CommunicationManagerBase.searchDevices(deviceSearchListener, blue, audio, timeout, this.mContext);
    }

    public synchronized void stopSearchDev()
    {
        CommunicationManagerBase.stopSearchDevices();
    }

    /**
     * One flag switches this class's logD output together with the library's debug level and
     * Bluetooth logging.
     */
    public void setLogCtrl(boolean bLog)
    {
        logCtrl = bLog;

        if (logCtrl)
        {
            CommunicationManagerBase.getLogCtrl().setDebugLevel(-1); //一直开启日志
            BluetoothLog.setBluetoothLog(true);
        } else
        {
            CommunicationManagerBase.getLogCtrl().setDebugLevel(0);
            BluetoothLog.setBluetoothLog(false);
        }
    }

    public void breakOpenProcess()
    {
        if (mCommunicationManagerBase != null)
        {
            mCommunicationManagerBase.breakOpenProcess();
        }
    }

    /**
     * The manager is stored even when opening fails, so isConnected and breakOpenProcess work on
     * it afterwards. Returns true only when openDevice returns 0 in duplex mode.
     */
    public boolean openDeviceSync(DeviceInfo stDeviceInfo)
    {
        mCommunicationManagerBase = CommunicationManagerBase.getInstance(stDeviceInfo.getDevChannel(), this.mContext);

        int nRet = mCommunicationManagerBase.openDevice(stDeviceInfo.getIdentifier(), null, CommunicationManagerBase.CommunicationMode.MODE_DUPLEX);

        if (nRet != 0)
        {
            logD("openDeviceSync Fail = " + nRet);
            return false;
        } else
        {
            return true;
        }
    }

    /**
     * Calls openFail on the listener straight away, without touching any device.
     */
    public synchronized void openAudioDevice(final BasicReaderListeners.OpenDeviceListener stOpenDeviceAction)
    {
        stOpenDeviceAction.openFail();
    }

    /**
     * Without an open, connected link the callback gets onDownloadError(-1) and no download
     * starts. Otherwise the file goes to the download SDK with no platform filters.
     */
    public void updateFirmware(final String strFileName, final DownloadCallback stOnDownloadCallback)
    {
        if ((mCommunicationManagerBase == null) || (mCommunicationManagerBase.isConnected() == false))
        {
            stOnDownloadCallback.onDownloadError(-1);
            return;
        }

        download downloadSDK = null;
        downloadSDK = new download();
        downloadSDK.downLoad(mCommunicationManagerBase, strFileName, stOnDownloadCallback);
    }

    public void updateFirmware(final String strFileName, final MPosDeviceInfo stDeviceInfo, final DownloadCallback stOnDownloadCallback)
    {
        if ((mCommunicationManagerBase == null) || (mCommunicationManagerBase.isConnected() == false))
        {
            stOnDownloadCallback.onDownloadError(-1);
            return;
        }

        download downloadSDK = null;
        downloadSDK = new download();

        List<LDPlatformFilter> filters = new ArrayList<LDPlatformFilter>();
        String[] arrVersion = (stDeviceInfo.ctrlSoftVer != null) ? stDeviceInfo.ctrlSoftVer.split("-") : new String[0];
        // With no version, or fewer than two dash-separated parts, the method falls through to the
        // unfiltered download at the end.
        if ((stDeviceInfo.ctrlSoftVer != null) && (arrVersion.length >= 2))
        {
            LDPlatformFilter ldPlatformFilterCtrl = new LDPlatformFilter();
            // When the hardware config string has at least 64 characters, its three characters at
            // indexes 48 to 50 become the CTRL filter's last argument. Otherwise a fixed value is
            // chosen by markers in the version string.
            if ((stDeviceInfo.hardwareConfigInfo != null) && (stDeviceInfo.hardwareConfigInfo.length() >= 64))
            {
                String hbpHead = stDeviceInfo.hardwareConfigInfo.substring(48, 51);
                ldPlatformFilterCtrl.initForM3X(null, arrVersion[1], "CTRL", hbpHead);
            } else
            {
                // H5S0 and H5S2 are tested before H8. A version matching none of them passes null.
                if (stDeviceInfo.ctrlSoftVer.contains("H5S0"))
                {
                    ldPlatformFilterCtrl.initForM3X(null, arrVersion[1], "CTRL", "541");
                } else if (stDeviceInfo.ctrlSoftVer.contains("H5S2"))
                {
                    ldPlatformFilterCtrl.initForM3X(null, arrVersion[1], "CTRL", "741");
                } else if (stDeviceInfo.ctrlSoftVer.contains("H8"))
                {
                    ldPlatformFilterCtrl.initForM3X(null, arrVersion[1], "CTRL", "641");
                } else
                    ldPlatformFilterCtrl.initForM3X(null, arrVersion[1], "CTRL", null);
            }

            filters.add(ldPlatformFilterCtrl);

            // USER firmware for the device's own platform, built from the same version part as the
            // CTRL filter.
            LDPlatformFilter ldPlatformFilterUser = new LDPlatformFilter();
            ldPlatformFilterUser.initForM3X(null, arrVersion[1], "USER", null);
            filters.add(ldPlatformFilterUser);

            // Also accept USER firmware of the sibling H5/H8 platform
            LDPlatformFilter ldPlatformFilterFut200 = new LDPlatformFilter();
            // H5 is tested first, so a version containing both H5 and H8 gets the H8-based sibling
            // filter only.
            if (stDeviceInfo.ctrlSoftVer.contains("H5"))
            {
                String platform = "H8" + arrVersion[1].substring(2, 4);
                ldPlatformFilterFut200.initForM3X(null, platform, "USER", null);
                filters.add(ldPlatformFilterFut200);
            } else if (stDeviceInfo.ctrlSoftVer.contains("H8"))
            {
                String platform = "H5" + arrVersion[1].substring(2, 4);
                ldPlatformFilterFut200.initForM3X(null, platform, "USER", null);
                filters.add(ldPlatformFilterFut200);
            }

            downloadSDK.downLoad(mCommunicationManagerBase, strFileName, filters, stOnDownloadCallback);
        } else
        {
            downloadSDK.downLoad(mCommunicationManagerBase, strFileName, stOnDownloadCallback);
        }
    }

    /**
     * The flag is cleared before the connection check, so a late onReceive is ignored even when
     * the link is down.
     */
    public void cancelCommand()
    {
        isRunningCmd = false;
        if ((mCommunicationManagerBase == null) || (mCommunicationManagerBase.isConnected() == false))
        {
            return;
        }

        // 1.Shut down thread.
        pool.shutdownNow();

        // 2.Construct fake receive data!
        if ((commandPack != null) && (commandPack.size() != 0))
        {
            // The head command gets fixed bytes fed through its usual receive parsing instead of
            // waiting for a device reply.
            CommandCellInterface cmd = commandPack.get(0);
            if (cmd != null)
            {
                cmd.setReceiveData(StringUtil.hexStr2Bytes("8E11"));
                cmd.executeParseReceiveData();
            }
        }

        // 3.Clear pending commands.
        if (commandPack != null)
        {
            commandPack.clear();
        }

        // 4.Cancel Exchange command.
        mCommunicationManagerBase.cancelExchange();
    }

    public boolean isConnected()
    {
        if (mCommunicationManagerBase == null)
            return false;
        return mCommunicationManagerBase.isConnected();
    }

    /**
     * The singleton is cleared even when no link was ever opened. Otherwise the device and its
     * resources are closed, the queue is dropped and the worker thread is stopped.
     */
    public void closeDevice()
    {
        mCommandMachine=null;
        if (mCommunicationManagerBase == null)
        {
            return;
        }
        mCommunicationManagerBase.closeDevice();
        mCommunicationManagerBase.closeResource();
        mCommunicationManagerBase = null;
        commandPack = null;
        pool.shutdownNow();
    }

    /**
     * 断开底层通讯连接，断开连接之后所有的动作都无效，除非重新连接。
     */
    public void disconnectLink()
    {
        // Unlike closeDevice, this keeps the manager reference and the singleton and only empties
        // the queue.
        pool.shutdownNow();

        if (mCommunicationManagerBase != null)
        {
            mCommunicationManagerBase.closeDevice();
        }

        if (commandPack != null)
        {
            commandPack.clear();
        }
    }

    /**
     * 断开底层通讯连接，断开连接之后所有的动作都无效，除非重新连接，通过发送一个指令给ReaderDevice。
     */
    public void disconnectLinkUseCmd()
    {
        // Stops the worker, then, if still connected, sends one fixed byte sequence through the
        // two-argument exchangeData with a 100000 ms timeout. The local queue is emptied either
        // way.
        pool.shutdownNow();

        if(isConnected()){
            byte[] sendData = StringUtil.hexStr2Bytes("FFFF0000000000");
            List<Byte> bytesToSend = new ArrayList<>();
            for(int i=0;i<sendData.length;i++){
                bytesToSend.add(sendData[i]);
            }
            mCommunicationManagerBase.exchangeData(bytesToSend,100000L);
        }

        if (commandPack != null)
        {
            commandPack.clear();
        }
    }

    /**
     * When not connected, the command gets error -3 and is never queued. Each call queues one
     * command and submits one task, and each task serves whatever command is at the head when it
     * runs.
     */
    public void execCommand(final BaseCommandCell cmd)
    {
        if (!isConnected())
        {
            logD("Device disconnect !!");
            cmd.processOnError(-3, "通讯未连接!");
            return;
        }

        if (commandPack == null)
        {
            logD("commandPack == null");
        }

        commandPack.add(cmd);

        logD("ADD new Command to list= " + cmd.getClass().getName());

        // The executor may have been stopped by shutdownNow in cancelCommand, closeDevice or a
        // disconnect, so a new one is created before submitting.
        if (pool == null || pool.isShutdown())
        {
            pool = Executors.newSingleThreadExecutor();
        }
        pool.execute(new Runnable()
        {
            public void run()
            {
                exchangceDataWithMpos();
            }
        });
    }

    /**
     * Runs on the worker thread. It reads the head without removing it; removal is left to the
     * callbacks.
     */
    private void exchangceDataWithMpos()
    {
        if (commandPack == null)
        {
            logD("commandPack == null");
            return;
        }

        if (commandPack.isEmpty())
        {
            logD("exchangceDataWithMpos commandPack empty");
            return;
        }

        // Stays false until just before the send, so onReceive drops any data that arrives before
        // this command is being sent.
        isRunningCmd = false;
        CommandCellInterface cmd = commandPack.get(0);
        logD("Run Command = " + cmd.getClass().getName());

        byte[] send = cmd.toBytes();
        // The command's timeout is in seconds; for example 30 becomes 30000 ms for exchangeData.
        int timeOut = cmd.getCommandTimeOut() * 1000;
        logD("Send data = " + StringUtil.byte2HexStr(send));

        List<Byte> sendData = new ArrayList<Byte>();
        for (int i = 0; i < send.length; i++)
        {
            sendData.add(send[i]);
        }
        startSignal = new CountDownLatch(1);
        isRunningCmd = true;
        // A nonzero result means nothing was sent. The command gets error -2 and is removed from
        // the head of the queue.
        if (mCommunicationManagerBase.exchangeData(sendData, timeOut, this) != 0)
        {
            logD("Send failed!!!");
            isRunningCmd = false;
            if (commandPack != null && commandPack.size() > 0 && commandPack.get(0) == cmd)
            {
                commandPack.remove(0);
            }
            startSignal = null;
            cmd.processOnError(-2, "发送数据失败");
            return;
        }

        isRunningCmd = true;

        try
        {
            // Blocks until a callback counts down. An interrupt from shutdownNow in cancelCommand,
            // closeDevice or a disconnect also ends the wait, through the catch below.
            startSignal.await();
        } catch (Exception e)
        {
            e.printStackTrace();
        }


        logD("Out Exchange Data with POS");
        // Cleared after the latch opens, so later replies are ignored until the next send sets it
        // again.
        isRunningCmd = false;
        return;
    }


    /**
     * The head command gets its timeout handling, then the whole queue is cleared, so later
     * commands get no callback. Their tasks still run but stop at the empty-queue check.
     */
    public void onTimeout()
    {
        logD("onTimeout");
        if (commandPack == null)
        {
            logD("commandPack == null");
            return;
        }
        if (commandPack.isEmpty())
        {
            logD("commandPack is empty");
            startSignal.countDown();
            return;
        }
        commandPack.get(0).processOnTimeOut();
        commandPack.clear();
        startSignal.countDown();
    }

    /**
     * Only notifies the head command. It neither removes it nor releases the latch, so the worker
     * keeps waiting for the reply.
     */
    public void onSendOK()
    {
        logD("onSendOK");
        if (commandPack == null)
        {
            logD("commandPack == null");
            return;
        }
        if (commandPack.isEmpty())
        {
            logD("commandPack is empty");
            return;
        }
        commandPack.get(0).processOnSendOk();
        return;
    }


    /**
     * Hands the reply to the head command's parser, removes that command and releases the worker.
     * An empty queue still releases the latch so the worker does not stay blocked.
     */
    public void onReceive(byte[] data)
    {

        logD("Rev data = " + StringUtil.byte2HexStr(data));

        if (!isRunningCmd)
        {
            logD("Not Running command!!!");
            return;
        }

        if (commandPack == null)
        {
            logD("commandPack == null");
            return;
        }
        if (commandPack.isEmpty())
        {
            logD("commandPack is empty");
            startSignal.countDown();
            return;
        }
        CommandCellInterface cmd = commandPack.get(0);
        cmd.setReceiveData(data);
        cmd.executeParseReceiveData();
        if (commandPack!=null && commandPack.size()>0) {
            commandPack.remove(0);
        }

        startSignal.countDown();
        return;
    }

    @Override
    public void onHealthDataChange(byte[] bytes)
    {

    }

    /**
     * Passes intermediate data to the head command without removing it or releasing the latch.
     */
    public void onProgress(byte[] data)
    {
        logD("on progress data = " + StringUtil.byte2HexStr(data));

        if (commandPack == null)
        {
            logD("commandPack == null");
            return;
        }
        if (commandPack.isEmpty())
        {
            logD("commandPack is empty");
            return;
        }
        commandPack.get(0).processOnProgress(data);
        return;
    }

    /**
     * Codes 20 and 21 fail the head command and clear the queue when a send is running. Otherwise
     * they broadcast action com.landicorp.bleBroadcast with deviceState "close". Codes 12 and 13
     * are ignored and leave the worker waiting. Any other code fails and removes only the head
     * command, then releases the latch.
     */
    public void onError(int error, String message)
    {
        logD("onError code = " + error);

        if ((error == 20) || (error == 21))
        {
            if (isRunningCmd)
            {
                if (commandPack == null)
                {
                    logD("commandPack == null");
                    return;
                }
                if (commandPack.isEmpty())
                {
                    logD("commandPack is empty");
                }
                else
                {
                    commandPack.get(0).processOnError(error, message);
                    commandPack.clear();
                }
                startSignal.countDown();
            }
            else
            {
                Intent intent = new Intent();
                intent.setAction("com.landicorp.bleBroadcast");
                intent.putExtra("deviceState", "close");
                mContext.sendBroadcast(intent);
                startSignal.countDown();
                commandPack.clear();
            }
            return;
        }

        if ((error == 12) || (error == 13))
        {
            return;
        }

        if (commandPack == null)
        {
            logD("commandPack == null");
            return;
        }
        if (commandPack.isEmpty())
        {
            logD("commandPack is empty");
        }
        else
        {
            commandPack.get(0).processOnError(error, message);
            if (commandPack!=null && commandPack.size()>0) {
                commandPack.remove(0);
            }

        }
        startSignal.countDown();
        return;
    }

}
