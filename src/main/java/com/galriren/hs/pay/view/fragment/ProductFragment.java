/*
 * Shows one product's detail page: onCreateView reads the product id from the arguments, then
 * initview binds the views and posts two requests, one for details and one for reviews, whose
 * callbacks fill the text views through setData and the review list through setEvaluatedata.
 * Tapping the selected-type row or the delivery row opens one of two bottom sheet dialogs, each
 * half the screen high, and opening one cancels the other. The type sheet holds a quantity counter
 * kept between 0 and 50 and an add-to-cart button that posts the product with the shown count.
 * Both sheets are dismissed when the view is destroyed.
 */
package com.galriren.hs.pay.view.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galriren.hs.pay.R;
import com.galriren.hs.pay.adapter.ProductEvaluateAdapter;
import com.galriren.hs.pay.beans.EvaluateBean;
import com.galriren.hs.pay.beans.ProductShow;
import com.galriren.hs.pay.beans.SPEvaluateBean;
import com.galriren.hs.pay.net.XUtilsRequest;
import com.galriren.hs.pay.utils.L;
import com.galriren.hs.pay.utils.LoadImageXutils;
import com.galriren.hs.pay.utils.StringUtils;
import com.galriren.hs.pay.widget.AutoPagerView;
import com.galriren.hs.pay.widget.CustomListView;
import com.galriren.hs.pay.xutils.JShopParser;
import com.galriren.hs.pay.xutils.MyCallBack;
import com.galriren.hs.pay.xutils.XUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductFragment extends BaseFragment implements View.OnClickListener {
    private View layoutView;
    private AutoPagerView mepager;

    /**
     * Starts as an empty ProductShow in initview and is replaced by the parsed response in
     * getProInfo only when parsing gives non-null; GoShopCar reads its name and price.
     */
    private ProductShow pro_bean;
    private EvaluateBean bean;
    private ImageView or_img;
    private TextView pro_name,pro_price,pro_hpd,pro_adress,or_money,or_code;
    /**
     * Product id taken from the "pro_id" argument and sent as PRODUCT_ID in all three requests.
     */
    private String Pro_id;
    private List<Map<String, String>> imglist;
    private TextView pro_ealvate;
    private TextView in_sales;
    private LinearLayout lin_yixuan,lin_songzhi;
    private ListView listadress;
    /**
     * Address sheet and type/quantity sheet; each is rebuilt from scratch whenever it is opened,
     * and these fields hold the latest instance so onClick and onDestroyView can close it.
     */
    private Dialog Adialog,Yxdialog;
    private TextView dialog_exit;
    private TextView dialog_aexit;
    private TextView dialog_other;
    private GridView gradcolor;
    private TypeAdapter tAdapter;
    /**
     * Content view of whichever sheet was built last; both sheet builders overwrite it.
     */
    private View inflate;
    private CustomListView listView;
    private ProductEvaluateAdapter adapter;
    /**
     * Built by setEvaluatedata from listEvaluat, which holds the parsed review rows from the
     * server.
     */
    private List<EvaluateBean> list;
    private List<SPEvaluateBean> listEvaluat;
    private TextView cart_count_dtxtv;
    private TextView cart_minus_btn;
    private int count;
    private TextView cart_plus_btn;
    private String numstr;
    private TextView dialog_cat;
    private TextView pro_xianhuo;
    private TextView pro_yixuan;
    private TextView pro_yunfei;
    private TextView origin_adress;

    /**
     * Stores the position through setIndex and the bundle as arguments; the bundle must be
     * non-null and should carry "pro_id", since onCreateView reads it from there.
     */
    public static BaseFragment newInstance(int position, Bundle bundle) {
        BaseFragment fragment = new ProductFragment();
        fragment.setIndex(position);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without attaching; the container attaches the returned view itself.
        layoutView = inflater.inflate(R.layout.fragment_product, container,
                false);
        Bundle bundle = this.getArguments();
        // Read before initview, because initview passes it to both requests.
        Pro_id=bundle.getString("pro_id");
        initview(layoutView);
        return layoutView;
    }

    /**
     * Builds three carousel entries with empty picture and path and a click flag of "1", then
     * wraps each in a FIT_XY ImageView loaded from its PIC value; with no activity it returns
     * early, leaving imglist empty.
     */
    private void initGallery() {
        imglist=new ArrayList<>();
        if (getActivity() == null) {
            return;
        } else{
            // Three entries, each holding the same three keys that the second loop copies into the
            // image map.
            for (int i=0;i<3;i++){
                HashMap<String,String>aMap=new HashMap<>();
                aMap.put("PIC", StringUtils.object2String(""));
                aMap.put("PATH", StringUtils.object2String(""));
                aMap.put("APPIMG_CLICK", StringUtils.object2String("1"));
                imglist.add(aMap);
            }
            List<Map<String, Object>> mlist = new ArrayList<>();
            for (int i = 0; i < imglist.size(); i++) {
                ImageView imageView = new ImageView(getActivity());
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                LoadImageXutils.LoadImage(imageView, imglist.get(i).get("PIC"));
                Map<String, Object> map = new HashMap<>();
                map.put("PIC", imageView);
                map.put("PATH", imglist.get(i).get("PATH"));
                map.put("APPIMG_CLICK", imglist.get(i).get("APPIMG_CLICK"));
                mlist.add(map);
            }
        }
    }

    private void initview(View layoutView) {
        L.v("product——id"+Pro_id);
        pro_hpd=(TextView)layoutView.findViewById(R.id.pro_hpd);
        pro_name=(TextView)layoutView.findViewById(R.id.pro_name);
        pro_price=(TextView)layoutView.findViewById(R.id.pro_price);
        pro_ealvate=(TextView)layoutView.findViewById(R.id.pro_ealvate);
        pro_adress=(TextView)layoutView.findViewById(R.id.pro_adress);
        origin_adress=(TextView)layoutView.findViewById(R.id.origin_adress);
        pro_yunfei=(TextView)layoutView.findViewById(R.id.pro_yunfei);
        pro_yixuan=(TextView)layoutView.findViewById(R.id.pro_yixuan);
        pro_xianhuo=(TextView)layoutView.findViewById(R.id.pro_xianhuo);
        in_sales=(TextView)layoutView.findViewById(R.id.in_sales);
        lin_yixuan=(LinearLayout)layoutView.findViewById(R.id.lin_yixuan);
        lin_songzhi=(LinearLayout)layoutView.findViewById(R.id.lin_songzhi);
        pro_yixuan.setOnClickListener(this);
        pro_adress.setOnClickListener(this);
        lin_yixuan.setOnClickListener(this);
        lin_songzhi.setOnClickListener(this);
        // Placeholders so both fields are non-null before any response arrives.
        pro_bean = new ProductShow();
        listEvaluat=new ArrayList<>();
        /*****轮播图******/
        initGallery();
        /*****接口获取数据******/
        getProInfo(Pro_id);
        getProEvaluate(Pro_id);
        // setEvaluatedata, run from the review callback, installs its adapter on this list view.
        listView=(CustomListView)layoutView.findViewById(R.id.list_product);
    }

    /**
     * Only name, stock remark and price come from pro_bean; the stock remark gets a percent sign,
     * so "98" shows as "98%", and the other views are set to fixed text.
     */
    private void setData() {
        pro_name.setText(pro_bean.getPRO_NAME());
        pro_hpd.setText(pro_bean.getSTOCK_REMARK()+"%");
        // Prefixing "" turns the price into a String whatever type the getter returns.
        pro_price.setText(""+pro_bean.getPRICE());
        pro_ealvate.setText("评价（）");
        pro_adress.setText("");
        origin_adress.setText("");
        pro_yunfei.setText("");
        pro_yixuan.setText("");
        pro_adress.setText("");


    }
    /**
     * Rebuilds list from listEvaluat, copying product id, remark, customer name and sub-count into
     * a new EvaluateBean for each row, then installs a fresh adapter on listView; an empty
     * response gives an empty list.
     */
    private List<EvaluateBean> setEvaluatedata() {
        list=new ArrayList<>();
        for (int i=0;i<listEvaluat.size();i++){
            bean=new EvaluateBean();
            bean.setEv_id(listEvaluat.get(i).getPRODUCT_ID());
            bean.setEv_info(listEvaluat.get(i).getREMARK());
            bean.setEv_num(listEvaluat.get(i).getCUST_NAME());
            bean.setEv_rat(listEvaluat.get(i).getSUBCOUNT());
            list.add(bean);
        }
        adapter=new ProductEvaluateAdapter(list,getActivity());
        listView.setAdapter(adapter);
        return list;
    }

    /**
     * Dispatches by view id over the counter buttons, add-to-cart, the two rows and the sheets'
     * close buttons.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cart_minus_btn:
                numstr = cart_count_dtxtv.getText().toString();
                // The counter text must parse as an integer. count is only updated by these two
                // buttons; GoShopCar sends the shown counter text as PRODUCT_COUNT.
                count = Integer.parseInt(numstr);
                // At 0 the counter stays put, so it never goes negative: "1" becomes "0", and
                // another tap leaves "0".
                if (count <= 0) {
                    return;
                } else {
                    count--;
                    cart_count_dtxtv.setText(String.valueOf(count));
                }
                break;
            case R.id.cart_plus_btn:
                numstr = cart_count_dtxtv.getText().toString();
                count = Integer.parseInt(numstr);
                // Upper bound of 50: "49" becomes "50", and further taps do nothing.
                if (count >= 50) {
                    return;
                } else {
                    count++;
                    cart_count_dtxtv.setText(String.valueOf(count));
                }
                break;
            case R.id.dialog_cat:
                // Posts using the counter value currently shown in the type sheet.
                GoShopCar(Pro_id);
                break;
            case R.id.lin_yixuan:
               toast(getActivity(),"已选类型");
                SeleOrder();
                break;
            case R.id.lin_songzhi:
                toast(getActivity(),"地址");
                SeleAdress();
                break;
            case R.id.dialog_exit:
                Yxdialog.cancel();
                break;
            // Both the close button and the other button of the address sheet just cancel it.
            case R.id.dialog_aexit:
                Adialog.cancel();
                break;
            case R.id.dialog_other:
                Adialog.cancel();
                break;
        }
    }

    /**
     * Cancels the type sheet if one exists, then builds a new address sheet from
     * dialog_showadress, wires its two buttons to onClick and its list to ListItemOnclick, and
     * shows it at the bottom.
     */
    private void SeleAdress() {
        if (Yxdialog!=null){
            Yxdialog.cancel();
        }
        // The dialog style supplies the sheet look; its size and position are set on the window
        // below.
        Adialog=new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
        inflate = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_showadress, null);
        dialog_aexit=(TextView) inflate.findViewById(R.id.dialog_aexit);
        listadress=(ListView)inflate.findViewById(R.id.dialog_listadress);
        listadress.setOnItemClickListener(new ListItemOnclick());
        dialog_other=(TextView)inflate.findViewById(R.id.dialog_other);
        dialog_other.setOnClickListener(this);
        dialog_aexit.setOnClickListener(this);
        Adialog.setContentView(inflate);
        Window dialogWindow = Adialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        Display d = getActivity().getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        lp.width = WindowManager.LayoutParams.FILL_PARENT; // 宽度
        // Half the display height, e.g. a 1920 px display gives a 960 px sheet.
        lp.height = (int) (d.getHeight() * 0.5); // 高度
        // No vertical offset from the bottom gravity, so the sheet sits flush with the screen
        // edge.
        lp.y=0;
        dialogWindow.setAttributes(lp);
        /*****点击空白处Dialog不消失******/
        Adialog.setCanceledOnTouchOutside(false);
        // Window attributes are applied before show, so the sheet opens at its final size.
        Adialog.show();
    }

    /**
     * Counterpart of SeleAdress for the type sheet: cancels the address sheet, inflates
     * dialog_showorder, binds price, code, counter, color grid and add-to-cart, and routes the
     * buttons through onClick.
     */
    private void SeleOrder() {
        if (Adialog!=null){
            Adialog.cancel();
        }
        Yxdialog=new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
        inflate = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_showorder, null);
        dialog_exit=(TextView) inflate.findViewById(R.id.dialog_exit);
        or_money=(TextView)inflate.findViewById(R.id.or_money);
        or_code=(TextView)inflate.findViewById(R.id.or_code);
        // Each sheet instance gets its own counter view; onClick and GoShopCar read whichever was
        // bound last, so this method must have run before they are used.
        cart_count_dtxtv = (TextView) inflate.findViewById(R.id.cart_count_dtxtv);
        gradcolor=(GridView)inflate.findViewById(R.id.dialog_secolor);
        gradcolor.setOnItemClickListener(new GridItemOnclick());
        dialog_cat=(TextView)inflate.findViewById(R.id.dialog_cat);
        cart_minus_btn=(TextView)inflate.findViewById(R.id.cart_minus_btn);
        cart_plus_btn=(TextView)inflate.findViewById(R.id.cart_plus_btn);
        dialog_exit.setOnClickListener(this);
        cart_minus_btn.setOnClickListener(this);
        cart_plus_btn.setOnClickListener(this);
        or_code.setOnClickListener(this);
        dialog_cat.setOnClickListener(this);
        Yxdialog.setContentView(inflate);
        Window dialogWindow =Yxdialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        Display d = getActivity().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.FILL_PARENT; // 宽度
        lp.height = (int) (d.getHeight() *0.5); // 高度
        lp.y=0;
        dialogWindow.setAttributes(lp);
        Yxdialog.setCanceledOnTouchOutside(false );
        Yxdialog.show();
        // Fixed list of five color names handed to the grid through TypeAdapter after the sheet is
        // shown.
        List<String>tlist=new ArrayList<>();
        tlist.add("白色");
        tlist.add("红色");
        tlist.add("宝蓝色");
        tlist.add("石灰色");
        tlist.add("黑色");
        tAdapter=new TypeAdapter(tlist,getActivity());
        gradcolor.setAdapter(tAdapter);
    }

    class ListItemOnclick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        }
    }
    class GridItemOnclick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        }
    }
    /**
     * 获取商品详情
     */
    private void getProInfo(String pro_id) {
        // makeData returns the parameters to post together with a "url" entry for the endpoint;
        // that entry is read and removed before posting so it is not sent as a field.
        Map<String, Object> maps = new HashMap<>();
        maps.put("PRODUCT_ID", pro_id);

        Map<String, Object> RequestParams = new HashMap<>();
        RequestParams = XUtilsRequest.makeData(getActivity(), maps,
                "/mob/SHOWPROINFO");
        String url = RequestParams.get("url").toString();
        RequestParams.remove("url");
        XUtils.Post(url, RequestParams, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // A null parse result leaves the placeholder bean and the views as they were.
                pro_bean = JShopParser.getSHXQ(result);
                if (pro_bean != null)
                    setData();
            }
        });
    }

    /**
     * Posts an add-to-cart request with the id, the name and price from pro_bean and the count
     * shown in the type sheet; spec key and name are fixed to "1", SELECTED and ORDERBY are sent
     * as null, and the response is not read beyond the base callback.
     */
    private void GoShopCar(String pro_id) {
        Map<String, Object> maps = new HashMap<>();
        maps.put("PRODUCT_ID", pro_id);   //商品id
        maps.put("PRODUCT_NAME", pro_bean.getPRO_NAME()); //商品名字
        // Parses the counter text, which the plus and minus buttons keep as a whole number from 0
        // to 50.
        maps.put("PRODUCT_COUNT", Integer.parseInt(cart_count_dtxtv.getText().toString()));  //商品数量
        maps.put("PRICE", pro_bean.getPRICE());      //商品单价
        maps.put("SPEC_KEY", "1");
        maps.put("SPEC_KEY_NAME", "1");
        maps.put("SELECTED", null);
        maps.put("ORDERBY", null);

        Map<String, Object> RequestParams = new HashMap<>();
        RequestParams = XUtilsRequest.makeData(getActivity(), maps,
                "/mob/PUSHPROTOCART");
        String url = RequestParams.get("url").toString();
        RequestParams.remove("url");
        XUtils.Post(url, RequestParams, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
            }
        });


    }


    /**
     * 获取商品详情评价
     */
    private void getProEvaluate(String pro_id) {
        // Same request pattern as getProInfo, aimed at the review endpoint.
        Map<String, Object> maps = new HashMap<>();
        maps.put("PRODUCT_ID", pro_id);

        Map<String, Object> RequestParams = new HashMap<>();
        RequestParams = XUtilsRequest.makeData(getActivity(), maps,
                "/mob/LISTPROREVIEWS");
        String url = RequestParams.get("url").toString();
        RequestParams.remove("url");
        XUtils.Post(url, RequestParams, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // Assigned before the null check, so a null result replaces the list with null and
                // skips setEvaluatedata.
                listEvaluat = JShopParser.getSHPJ(result);
                if (listEvaluat != null)
                    setEvaluatedata();
            }
        });

    }
    /**
     * Grid adapter that shows each string of its list in one item_texttype cell; item ids are the
     * positions.
     */
    class TypeAdapter extends BaseAdapter {
        private String str;
        private List<String> list;
        private Context context;

        public TypeAdapter(List<String> list, Context context) {
            this.list = list;
            this.context = context;
        }

        @Override
        public int getCount() {
            return list.size();

        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            Holder holder = null;
            // Reuses a recycled view and its Holder when given one, so findViewById runs only for
            // newly inflated cells.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_texttype, null);
                holder = new Holder();
                holder.T_color = (TextView) convertView.findViewById(R.id.text_type);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            holder.T_color.setText(list.get(position));
            return convertView;

        }

        class Holder {
            TextView T_color;
        }
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Dismisses whichever sheets were created so their windows do not outlive the fragment's view.
     */
    @Override
    public void onDestroyView() {
        if (Adialog != null) {
            Adialog.dismiss();
        }
        if (Yxdialog != null) {
            Yxdialog.dismiss();
        }
        super.onDestroyView();
    }

}
