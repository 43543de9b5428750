/*
 * Shows the shopping cart. On creation it posts a request for the first 10 cart rows and parses
 * the reply into ShopCarBean rows. It then sends a message to a handler, which turns those rows
 * into SPProduct items for the list adapter and writes the summed price into the total label. The
 * adapter's quantity, check and delete callbacks and the bottom buttons only show toasts, and
 * tapping a row opens the product page with no extras.
 */
package com.galriren.hs.pay.view.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.galriren.hs.pay.R;
import com.galriren.hs.pay.adapter.SPShopcartListAdapter;
import com.galriren.hs.pay.beans.SPProduct;
import com.galriren.hs.pay.beans.ShopCarBean;
import com.galriren.hs.pay.net.XUtilsRequest;
import com.galriren.hs.pay.utils.StringUtils;
import com.galriren.hs.pay.view.activity.BaseActivity;
import com.galriren.hs.pay.xutils.JShopParser;
import com.galriren.hs.pay.xutils.MyCallBack;
import com.galriren.hs.pay.xutils.XUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  购物车列表页面
 */
public class ShoppingCatActivity extends BaseActivity implements View.OnClickListener {

    private TextView back,cutfee_txtv,totalfee_txtv,title;
    private ListView shopcart_listv;
    private Button eckall_btn,y_btn;
    private SPShopcartListAdapter adapter;
    private List<ShopCarBean> jdata;
    private List<SPProduct> splist;
    private SPProduct spbean;
    /**
     * Running total built by getPrice, which adds each row's price to this field rather than
     * replacing it.
     */
    private double allPrice = 0.00;
    private double YfPrice = 0.00;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shoppingcat);
        initview();
    }

    private void initview(){
        back = (TextView)findViewById(R.id.back);
        title = (TextView)findViewById(R.id.title);
        title.setText("购物车");
        shopcart_listv = (ListView)findViewById(R.id.shopcart_listv);
        eckall_btn = (Button)findViewById(R.id.eckall_btn);
        y_btn = (Button)findViewById(R.id.y_btn);
        totalfee_txtv = (TextView)findViewById(R.id.totalfee_txtv);
        cutfee_txtv = (TextView)findViewById(R.id.cutfee_txtv);
        back.setOnClickListener(this);
        eckall_btn.setOnClickListener(this);
        y_btn.setOnClickListener(this);

        // Starts as an empty list; reqCardata's success callback replaces it with the parsed
        // reply.
        jdata = new ArrayList<ShopCarBean>();
        adapter = new SPShopcartListAdapter(ShoppingCatActivity.this,new Clickitem());
        shopcart_listv.setAdapter(adapter);

        reqCardata();

        shopcart_listv.setOnItemClickListener(new myListItemlisiner());


    }
    /**
     * Builds a new SPProduct for each cart row, copying name, count, id and price one-to-one and
     * marking it selected with "1". An empty jdata gives an empty list, and each call replaces the
     * splist field.
     */
    private List<SPProduct> getcarbean(){
        splist = new ArrayList<SPProduct>();
        for(int i=0;i<jdata.size();i++){
            spbean = new SPProduct();
            spbean.setGoodsName(jdata.get(i).getPRODUCT_NAME());
            spbean.setGoodsNum(jdata.get(i).getPRO_COUNT());
            spbean.setGoodsID(jdata.get(i).getPRODUCT_ID());
            spbean.setGoodsPrice(jdata.get(i).getPRICE());
            spbean.setSelected("1");
            splist.add(spbean);
        }

        return splist;
    }
    class myListItemlisiner implements AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            startActivity(new Intent(ShoppingCatActivity.this, ProductInfoActivity.class));
        }
    }
    class Clickitem implements SPShopcartListAdapter.ShopCarClickListener {

        @Override
        public void minuProductFromCart(SPProduct product) {
            toast("减号");
        }

        @Override
        public void plusProductFromCart(SPProduct product) {
            toast("加号");
        }

        @Override
        public void checkProductFromCart(SPProduct product,boolean isCheck) {
            toast("选中");
        }

        @Override
        public void deleteProductFromCart(SPProduct paramView) {
            toast("减号");
        }
    }

    // Handler
    private Handler handler = new Handler(new Handler.Callback() {
        // The handler is created along with the activity, so it uses that thread's looper; the
        // adapter and the total label are therefore updated there, not inside the network
        // callback.
        @Override
        public boolean handleMessage(Message msg) {
            // Message 1 is the only message sent, and only by reqCardata's success callback. If
            // the parser returned null, the list and total are left as they were.
            if (msg.what == 1) {
                if (jdata != null) {
                    adapter.setData(getcarbean());
                    adapter.notifyDataSetChanged();
                    getPrice();
                }
            }
            return false;
        }
    }) {
    };

    /**
     *  获取购物车列表
     */
    private void reqCardata(){
        Map<String,Object> datamap = new HashMap<String, Object>();
        // Only page 1 with 10 rows is requested; no later pages are fetched.
        datamap.put("page","1");
        datamap.put("rows","10");
        Map<String, Object> labeldata = new HashMap<String, Object>();
        // makeData returns the request parameters together with a "url" entry. The URL is read out
        // and then removed so that it is not posted as a parameter.
        labeldata = XUtilsRequest.makeData(ShoppingCatActivity.this,datamap,"/mob/LISTPROOFCART");
        String url = labeldata.get("url").toString();
        labeldata.remove("url");
        XUtils.Post(url, labeldata, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // Only jdata is set here; the adapter and labels are touched after the message
                // reaches the handler.
                jdata = JShopParser.getGWC(result);
                Message msg = new Message();
                msg.what = 1;
                handler.sendMessage(msg);
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // On error nothing is shown, and jdata keeps its earlier value.
                super.onError(throwable, b);
            }
        });
    }

    /**
     *  获取金额
     */
    private void getPrice() {
        // Sums PRICE over every row and treats a blank price as "0". For prices "12.5", "" and
        // "3", starting from 0.00, the label reads 合计:￥15.5. A non-numeric price makes parseDouble
        // throw.
        for (int i=0;i<jdata.size();i++){
            String pri = jdata.get(i).getPRICE();
            String price = "";
            if (StringUtils.object2String(pri).equals("")){
                price = "0";
            } else {
                price = pri;
            }
            allPrice +=Double.parseDouble(price);
        }

        totalfee_txtv.setText("合计:￥" + allPrice);

    }

    @Override
    public void onClick(View v) {
        // Back closes the screen; select-all and checkout only show a toast.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.eckall_btn:
                toast(this, "选中");
                break;
            case R.id.y_btn:
                toast(this, "去结算");
                break;
        }
    }

}
