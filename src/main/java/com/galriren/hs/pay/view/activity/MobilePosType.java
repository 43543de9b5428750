/*
 * Lets the user pick a card reader model to bind. On load it posts the user's mobile number to the
 * server and turns each returned reader entry into a grid tile. A tap on a tile starts the
 * connection screen that matches the entry's type code. posList keeps the raw server entries and
 * adapterList the tile data built from them in the same order, so one grid position indexes both.
 * initPosAdapter must have created the adapter and adapterList before QueryPosType finishes,
 * because onPostExecute fills them. Each supported type closes this screen once it has handed off.
 */
package com.galriren.hs.pay.view.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.R;
import com.galriren.hs.pay.adapter.CardsListAdapter;
import com.galriren.hs.pay.base.BaseActivity;
import com.galriren.hs.pay.beans.Constant;
import com.galriren.hs.pay.beans.EmvCardInfo;
import com.galriren.hs.pay.beans.OrderBean;
import com.galriren.hs.pay.net.NetCommunicate;
import com.galriren.hs.pay.utils.L;
import com.galriren.hs.pay.utils.StringUtils;
import com.galriren.hs.pay.utils.URLUtil;
import com.galriren.hs.pay.view.mobilepos.BBPOSBlueActivity;
import com.galriren.hs.pay.view.mobilepos.BBPOSBlueToothActivity;
import com.galriren.hs.pay.view.mobilepos.BluetoothActivity;
import com.galriren.hs.pay.view.mobilepos.DHBluetoothActivity;
import com.galriren.hs.pay.view.mobilepos.DynamicLeagueActivity;
import com.galriren.hs.pay.view.mobilepos.HaseeLoongsonActivity;
import com.galriren.hs.pay.view.mobilepos.I21BluetoothActivity;
import com.galriren.hs.pay.view.mobilepos.LanDiBluetoothActivityCopy;
import com.galriren.hs.pay.view.mobilepos.POS08Activity;
import com.galriren.hs.pay.view.mobilepos.PayByAiShuaRadioActivtiy;
import com.galriren.hs.pay.view.mobilepos.PayByEmvCardActivity;
import com.galriren.hs.pay.view.mobilepos.Pos06Activity;
import com.galriren.hs.pay.view.mobilepos.Pos07Activity;
import com.galriren.hs.pay.view.mobilepos.PosNewLianDiActivity;
import com.galriren.hs.pay.view.mobilepos.PosL09Activity;
import com.galriren.hs.pay.view.mobilepos.PosX02ActivityNew;
import com.galriren.hs.pay.view.mobilepos.PosX09Activity;
import com.galriren.hs.pay.view.mobilepos.PosX0A;
import com.galriren.hs.pay.view.mobilepos.QPOSBluetoothActivity;
import com.galriren.hs.pay.view.mobilepos.RuiFuBlueActivity;
import com.galriren.hs.pay.widget.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择设备类型
 */
public class MobilePosType extends BaseActivity {

    private static final int REQUEST_CODE = 0;
    @BindView(R.id.iv_btn_back)
    ImageView ivBtnBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.main_grid_view)
    GridView mainGridView;

    /**
     * Raw reader entries from the server, read through the keys ENM_DAT_OPT, ENM_RMK and
     * ENM_TYPE_PATH. initData sets it to an empty list, and onPostExecute then appends to it or
     * replaces it. Tap handling reads it by grid position.
     */
    private List<Map<String, Object>> posList;
    private CardsListAdapter posListAdapter;
    /**
     * Tile data for the grid, holding one map per posList entry in the same index order. The
     * adapter is constructed on this same list object.
     */
    private List<Map<String, Object>> adapterList;

    @Override
    protected int getLayoutId() {
        return R.layout.test;
    }


    @Override
    protected void initListener() {
        tvTitle.setText("选择刷卡器");
        // Creates adapterList and the adapter here, which onPostExecute depends on when the query
        // result arrives.
        initPosAdapter();


    }

    @Override
    protected void initData() {
        // The mobile number is the only request parameter, and QueryPosType sends it as USRMP.
        String userMobile = ((AppContext) getApplication()).getUserMobileNumber();
        posList = new ArrayList<>();
        // Runs the query off the main thread; its results reach posList and adapterList through
        // onPostExecute.
        new QueryPosType().execute(userMobile);

    }

    private void initPosAdapter() {
        adapterList = new ArrayList<>();
        posListAdapter = new CardsListAdapter(this, adapterList);
        mainGridView.setAdapter(posListAdapter);
        mainGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                try {

                    // The tapped position indexes posList directly, which holds because
                    // adapterList was filled from posList in the same order. A missing ENM_DAT_OPT
                    // throws a NullPointerException here, which the catch below absorbs, so the
                    // tap then does nothing.
                    String type = posList.get(position).get("ENM_DAT_OPT").toString();
                    // Arrays.binarySearch returns a non-negative index only when it finds the
                    // value, and its result is defined only for arrays sorted in natural String
                    // order. This line only logs that index.
                    L.v(""+Arrays.binarySearch(Constant.BLUEARRAY, type));
                    // only types listed as audio or bluetooth readers are bound
                    if (Arrays.binarySearch(Constant.REDIOARRAY, type) >= 0) {
                        // A type found in neither array falls through silently with no toast. A
                        // type listed in an array but absent from the switch in boundPos gets the
                        // unsupported-model toast there instead.
                        boundPos(type);
                    }else if (Arrays.binarySearch(Constant.BLUEARRAY, type) >= 0){
                        boundPos(type);
                    }
                }catch (Exception e){
                    // Any failure during lookup or hand-off is only printed, and the chooser stays
                    // open.
                    e.printStackTrace();
                }


            }
        });
    }

    /**
     * Fetches the reader list for one mobile number and shows a progress dialog while the request
     * runs.
     */
    class QueryPosType extends AsyncTask<String, Integer, Map<String, Object>> {
        /**
         * Created in onPreExecute on the main thread and dismissed in onPostExecute.
         */
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(MobilePosType.this);
            pd.setMessage("请稍后...");
            pd.show();
        }

        @Override
        protected Map<String, Object> doInBackground(String... params) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("USRMP", params[0]);
            // The URL is looked up from the transaction code passed to URLUtil. A null return from
            // NetCommunicate is treated as a network failure in onPostExecute.
            return NetCommunicate.getData(URLUtil.getURL(MobilePosType.this, "800806"), map);
        }

        @Override
        protected void onPostExecute(Map<String, Object> result) {
            // The dialog is dismissed before any branching, so it is gone before an error toast or
            // a login check.
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }
            if (result != null) {
                // RSPCOD picks the branch: "000000" fills the grid, "099990" goes to checkLogin,
                // and any other code shows RSPMSG as a toast.
                if ("000000".equals(result.get("RSPCOD"))) {
                    // GRP may arrive as a single entry map or as a list of entries. Any other
                    // shape leaves posList empty and the grid blank.
                    Object obj = result.get("GRP");
                    if (obj instanceof Map) {
                        Map<String, Object> box = (Map<String, Object>) obj;
                        // A lone entry is appended to the empty list created in initData, which
                        // gives a one-tile grid.
                        posList.add(box);
                    } else if (obj instanceof List) {
                        // A list replaces posList outright, so later taps read the server's list
                        // by position.
                        posList = (List<Map<String, Object>>) obj;
                    }
                    // For example, two entries with remarks A and B produce two tiles in that
                    // order, so tapping position 1 reads the second entry's type code.
                    for (int i = 0; i < posList.size(); i++) {
                        Map<String, Object> tmap = posList.get(i);
                        Map<String, Object> bMap = new HashMap<>();
                        bMap.put("title", StringUtils.object2String(tmap.get("ENM_RMK")));//备注
                        bMap.put("drawableid", StringUtils.object2String(tmap.get("ENM_TYPE_PATH")));//路径
                        String KEY = "" + tmap.get("ENM_DAT_OPT");
                        adapterList.add(bMap);
                    }
                    // Hands the filled list to the adapter; adapterList is the same object that
                    // was given to the adapter's constructor.
                    posListAdapter.setList(adapterList);
                } else if ("099990".equals(result.get("RSPCOD"))) {
                    checkLogin(MobilePosType.this);
                } else {
                    // Assumes RSPMSG is present whenever RSPCOD matches neither of the codes
                    // above.
                    showToast(result.get("RSPMSG").toString());
                }
            } else {
                // A null result means no usable response came back from NetCommunicate.
                showToast("网络信号差");
            }
            super.onPostExecute(result);
        }


    }


    @OnClick(R.id.iv_btn_back)
    public void onViewClicked() {
        finish();
    }


    /**
     * Starts the bind screen for one reader type code and then closes this activity. Some targets
     * receive a BRUSH_INTENT string extra. Others receive an OrderBean under orderInfo with a
     * binding order type, and many of those also carry an EmvCardInfo whose tratyp repeats the
     * case code.
     */
    private void boundPos(String type) {


        L.e("SignDebug","连接的刷卡器类型——————————"+type);
        Intent intent = new Intent();
        OrderBean orderBean = new OrderBean();
        EmvCardInfo emvCardInfo = new EmvCardInfo();
        // Case labels are matched by String equality, so codes must match exactly, including
        // letter case: "A3" matches but "a3" does not.
        switch (type) {
            //audio连接
            case "01":
                intent.setClass(MobilePosType.this, PayByAiShuaRadioActivtiy.class);
                intent.putExtra("BRUSH_INTENT", "绑定刷卡器");
                startActivity(intent);
                // Finishing right after startActivity removes this chooser from the back stack, so
                // leaving the reader screen does not come back here.
                finish();
                break;
            //蓝牙连接
            case "02":
                intent.setClass(MobilePosType.this, BluetoothActivity.class);
                intent.putExtra("BRUSH_INTENT", "绑定刷卡器");
                startActivity(intent);
                finish();
                break;
            case "11":
                intent.setClass(MobilePosType.this, PayByEmvCardActivity.class);
                intent.putExtra("BRUSH_INTENT", "绑定刷卡器");
                startActivity(intent);
                finish();
                break;
            //BBPOS 刷卡器连接
            case "13":
                intent.setClass(MobilePosType.this, BBPOSBlueActivity.class);
                orderBean.setOrderType("绑定刷卡器");
                // tratyp repeats the case code inside the bean handed to the target.
                emvCardInfo.setTratyp("13");
                orderBean.setEmvCardInfo(emvCardInfo);
                intent.putExtra("orderInfo", orderBean);
                startActivity(intent);
                finish();

                break;
            case "21":
                intent.setClass(MobilePosType.this, Pos06Activity.class);
                orderBean.setOrderType("绑定刷卡器");
                intent.putExtra("orderInfo", orderBean);
                startActivity(intent);
                finish();
                break;
            case "31":
                intent.setClass(MobilePosType.this, Pos07Activity.class);
                // This case sends both the BRUSH_INTENT string and an orderInfo bean.
                intent.putExtra("BRUSH_INTENT", "绑定刷卡器");
                orderBean.setOrderType("绑定刷卡器");
                intent.putExtra("orderInfo", orderBean);
                startActivity(intent);
                finish();
                break;
            case "41":
                intent.setClass(MobilePosType.this, POS08Activity.class);
                orderBean.setOrderType("绑定刷卡器");
                intent.putExtra("orderInfo", orderBean);
                // Here the code travels as a separate tratyp extra rather than inside an
                // EmvCardInfo.
                intent.putExtra("tratyp", "41");
                startActivity(intent);
                finish();
                break;

            case "22":
                intent.setClass(MobilePosType.this, PosNewLianDiActivity.class);
                orderBean.setOrderType("绑定刷卡器");
                emvCardInfo.setTratyp("22");
                orderBean.setEmvCardInfo(emvCardInfo);
                intent.putExtra("orderInfo", orderBean);
                startActivity(intent);
                finish();
                break;

            case "32":
                // Codes 32 and 33 open the same activity and differ only in the tratyp inside the
                // bean.
                intent.setClass(MobilePosType.this, LanDiBluetoothActivityCopy.class);
                orderBean.setOrderType("绑定刷卡器");
                emvCardInfo.setTratyp("32");
                orderBean.setEmvCardInfo(emvCardInfo);
                intent.putExtra("orderInfo", orderBean);
                startActivity(intent);
                finish();
                break;
            //BBpos
            case "12":
                intent.setClass(MobilePosType.this, BBPOSBlueToothActivity.class);
                orderBean.setOrderType("绑定刷卡器");
                intent.putExtra("orderInfo", orderBean);
                startActivity(intent);
                finish();
                break;
            case "42":
                intent.setClass(MobilePosType.this, QPOSBluetoothActivity.class);
                orderBean.setOrderType("绑定刷卡器");
                emvCardInfo.setTratyp("42");
                orderBean.setEmvCardInfo(emvCardInfo);
                intent.putExtra("orderInfo", orderBean);
                startActivity(intent);
                finish();
                break;
            case "23":
                intent.setClass(MobilePosType.this, PosX02ActivityNew.class);
                orderBean.setOrderType("绑定刷卡器");
                emvCardInfo.setTratyp("23");
                orderBean.setEmvCardInfo(emvCardInfo);
                intent.putExtra("orderInfo", orderBean);
                startActivity(intent);
                finish();


                break;
            case "03":
                intent.setClass(MobilePosType.this, I21BluetoothActivity.class);
                orderBean.setOrderType("绑定刷卡器");
                intent.putExtra("orderInfo", orderBean);
                startActivity(intent);
                finish();
                break;
            case "43":
                intent.setClass(MobilePosType.this, DHBluetoothActivity.class);
                orderBean.setOrderType("绑定刷卡器");
                emvCardInfo.setTratyp("43");
                orderBean.setEmvCardInfo(emvCardInfo);
                intent.putExtra("orderInfo", orderBean);
                startActivity(intent);
                finish();


                break;

            case "52":
                intent.setClass(MobilePosType.this, PosL09Activity.class);
                orderBean.setOrderType("绑定刷卡器");
                emvCardInfo.setTratyp("52");
                orderBean.setEmvCardInfo(emvCardInfo);
                intent.putExtra("orderInfo", orderBean);
                startActivity(intent);
                finish();
                break;

            case "53":
                intent.setClass(MobilePosType.this, PosX09Activity.class);
                orderBean.setOrderType("绑定刷卡器");
                emvCardInfo.setTratyp("53");
                orderBean.setEmvCardInfo(emvCardInfo);
                intent.putExtra("orderInfo", orderBean);
                startActivity(intent);
                finish();
                break;

            case "63":
                intent.setClass(MobilePosType.this, PosX0A.class);
                orderBean.setOrderType("绑定刷卡器");
                emvCardInfo.setTratyp("63");
                orderBean.setEmvCardInfo(emvCardInfo);
                intent.putExtra("orderInfo", orderBean);
                startActivity(intent);
                finish();
                break;

            case "33":
                // Same target as case 32; only tratyp 33 tells the two apart.
                intent.setClass(MobilePosType.this, LanDiBluetoothActivityCopy.class);
                orderBean.setOrderType("绑定刷卡器");
                emvCardInfo.setTratyp("33");
                orderBean.setEmvCardInfo(emvCardInfo);
                intent.putExtra("orderInfo", orderBean);
                startActivity(intent);
                finish();
                break;

            case "83":
                intent.setClass(MobilePosType.this, RuiFuBlueActivity.class);
                orderBean.setOrderType("绑定刷卡器");
                emvCardInfo.setTratyp("83");
                orderBean.setEmvCardInfo(emvCardInfo);
                intent.putExtra("orderInfo", orderBean);
                startActivity(intent);
                finish();
                break;

            case "93":
                intent.setClass(MobilePosType.this, HaseeLoongsonActivity.class);
                orderBean.setOrderType("绑定刷卡器");
                emvCardInfo.setTratyp("93");
                orderBean.setEmvCardInfo(emvCardInfo);
                intent.putExtra("orderInfo", orderBean);
                startActivity(intent);
                finish();
                break;


            case "92":
                // Codes 92 and 93 share this target and are told apart only by tratyp.
                intent.setClass(MobilePosType.this, HaseeLoongsonActivity.class);
                orderBean.setOrderType("绑定刷卡器");
                emvCardInfo.setTratyp("92");
                orderBean.setEmvCardInfo(emvCardInfo);
                intent.putExtra("orderInfo", orderBean);
                startActivity(intent);
                finish();
                break;
            case "A3":
                intent.setClass(MobilePosType.this, DynamicLeagueActivity.class);
                orderBean.setOrderType("绑定刷卡器");
                emvCardInfo.setTratyp("A3");
                orderBean.setEmvCardInfo(emvCardInfo);
                intent.putExtra("orderInfo", orderBean);
                startActivity(intent);
                finish();
                break;
            case "A2":
                // Codes A2 and A3 share this target and are told apart only by tratyp.
                intent.setClass(MobilePosType.this, DynamicLeagueActivity.class);
                orderBean.setOrderType("绑定刷卡器");
                emvCardInfo.setTratyp("A2");
                orderBean.setEmvCardInfo(emvCardInfo);
                intent.putExtra("orderInfo", orderBean);
                startActivity(intent);
                finish();
                break;


            // Reached for a code that passed the array check in the tap listener but has no case
            // here. This activity then stays open.
            default:
                showToast("暂不支持的刷卡器型号");

        }
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Uses dark status bar text where the device supports it; otherwise it sets the status bar
        // to 0.2 alpha instead.
        if (ImmersionBar.isSupportStatusBarDarkFont()) {
            mImmersionBar.statusBarDarkFont(true).init();
        } else {
            mImmersionBar.statusBarAlpha(0.2f).init();
        }
    }


}
