// Stand-in for the Sunmi/woyou built-in printer service AIDL (not served by any registry): the printer interface, its Binder stub, and a local printer that keeps the printed receipt as text.
package woyou.aidlservice.jiuiv5;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * 内置打印机服务。
 */
public interface IWoyouService extends IInterface {

    void lineWrap(int n, ICallback callback) throws RemoteException;

    void printText(String text, ICallback callback) throws RemoteException;

    void printTextWithFont(String text, String typeface, float fontSize, ICallback callback) throws RemoteException;

    void printBitmap(Bitmap bitmap, ICallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IWoyouService {
        public static final String DESCRIPTOR = "woyou.aidlservice.jiuiv5.IWoyouService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * 同进程的服务直接返回；其余 binder（没有真实打印机）交给本地打印机 LocalPrinter。
         */
        public static IWoyouService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IWoyouService) {
                return (IWoyouService) iin;
            }
            return new LocalPrinter();
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    /**
     * 本地打印机：把打印内容记成文本，每条指令回调 onRunResult(true)。
     */
    class LocalPrinter extends Stub {
        /** 本机打印机的纸：所有打印出来的内容（收据）依次记在这里 */
        private static final StringBuilder paper = new StringBuilder();

        public static synchronized String getPrintedText() {
            return paper.toString();
        }

        @Override
        public synchronized void lineWrap(int n, ICallback callback) throws RemoteException {
            for (int i = 0; i < n; i++) {
                paper.append('\n');
            }
            done(callback);
        }

        @Override
        public synchronized void printText(String text, ICallback callback) throws RemoteException {
            paper.append(text == null ? "" : text);
            done(callback);
        }

        @Override
        public synchronized void printTextWithFont(String text, String typeface, float fontSize, ICallback callback)
                throws RemoteException {
            paper.append(text == null ? "" : text);
            done(callback);
        }

        @Override
        public synchronized void printBitmap(Bitmap bitmap, ICallback callback) throws RemoteException {
            if (bitmap == null) {
                if (callback != null) {
                    callback.onRaiseException(-1, "bitmap is null");
                }
                return;
            }
            paper.append("[image ").append(bitmap.getWidth()).append('x').append(bitmap.getHeight()).append("]\n");
            done(callback);
        }

        private void done(ICallback callback) throws RemoteException {
            if (callback != null) {
                callback.onRunResult(true);
            }
        }
    }
}
