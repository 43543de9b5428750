/*
 * Base fragment that checks whether the device has a network, shows short toasts through
 * ToastCompat, and keeps an integer index that callers set and read back.
 */
package com.galriren.hs.pay.view.fragment;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.galriren.hs.pay.utils.toast.ToastCompat;

public class BaseFragment extends Fragment {

    /**
     * Plain position value; nothing in this class reads it except the getter.
     */
    private int index;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    protected String tag = "BaseFragment";

    /**
     * 判断网络是否连接
     */
    public boolean isNetworkConnected() {
        // getActivity() returns null when the fragment is not attached, so this check needs an
        // attached fragment.
        ConnectivityManager cm = (ConnectivityManager) getActivity() .getSystemService(getActivity() .CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // Returns false when there is no active network, and a network that is still connecting
        // counts as connected.
        return (networkInfo != null && networkInfo.isConnectedOrConnecting());
    }

    public void toast(String msg) {
        ToastCompat.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    public void toast(Activity context, String msg) {
        ToastCompat.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }


}
