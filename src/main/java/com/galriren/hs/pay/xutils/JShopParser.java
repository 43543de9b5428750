/*
 * Turns JSON response text from shop, order and loan requests into bean objects. The shop parsers
 * open REP_BODY with org.json, store its RSPCOD in the static RSPCOD field and pull RSPDATA out as
 * text, then let Gson map that text onto a bean or a TypeToken list. The remaining methods hand
 * the whole response to Gson and walk the bean tree down to the part they return. Callers read
 * RSPCOD after a shop parse, so it holds the code of whichever call last reached it.
 */
package com.galriren.hs.pay.xutils;

import android.util.Log;

import com.galriren.hs.pay.adapter.PackageBean;
import com.galriren.hs.pay.beans.CheckApplyBean;
import com.galriren.hs.pay.beans.GoodsBean;
import com.galriren.hs.pay.beans.ListLoansBean;
import com.galriren.hs.pay.beans.LoanBean;
import com.galriren.hs.pay.beans.LoanintroBean;
import com.galriren.hs.pay.beans.NewApplaySelBean;
import com.galriren.hs.pay.beans.OkApplyBean;
import com.galriren.hs.pay.beans.OrderShowBean;
import com.galriren.hs.pay.beans.ProductShow;
import com.galriren.hs.pay.beans.ProductTypeShow;
import com.galriren.hs.pay.beans.SPEvaluateBean;
import com.galriren.hs.pay.beans.ShopCarBean;
import com.galriren.hs.pay.beans.SumInfoBean;
import com.galriren.hs.pay.beans.TestEntity;
import com.galriren.hs.pay.beans.UploadApplyBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JShopParser {

    /*
    * 服务类型展示
    * */
    public static String RSPCOD;
    /**
     * RSPCOD is not cleared first, so a response without REP_BODY or RSPCOD leaves the previous
     * call's code in place. getString returns a nested RSPDATA array as JSON text, which Gson
     * reads back as the list. On any JSONException, non-JSON input included, the error is only
     * printed, RSPDATA stays null and Gson returns null, so callers must check for null.
     */
    public static List<ProductTypeShow> getSPLXZS(String result) {
        String RSPDATA = null;
        try {
            JSONObject obj = new JSONObject(result);
            JSONObject REP_BODY = obj.getJSONObject("REP_BODY");
            RSPCOD = REP_BODY.getString("RSPCOD");
            RSPDATA = REP_BODY.getString("RSPDATA");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        List<ProductTypeShow> base = new ArrayList<>();
        // The anonymous TypeToken subclass keeps the element type at runtime, so Gson builds
        // ProductTypeShow objects rather than generic maps.
        Type listType = new TypeToken<List<ProductTypeShow>>() {
        }.getType();
        List<ProductTypeShow> infoBase = GsonIntance.getInstance().fromJson(RSPDATA, listType);
        return infoBase;
    }

    /*
    * 具体服务型号名称
    * */
    public static List<ProductShow> getSPZHMH(String result) {
        // Same REP_BODY to RSPDATA path as getSPLXZS with ProductShow elements; a failed read
        // again yields null.
        String RSPDATA = null;
        try {
            JSONObject obj = new JSONObject(result);
            JSONObject REP_BODY = obj.getJSONObject("REP_BODY");
            RSPCOD = REP_BODY.getString("RSPCOD");
            RSPDATA = REP_BODY.getString("RSPDATA");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        List<ProductShow> base = new ArrayList<>();
        Type listType = new TypeToken<List<ProductShow>>() {
        }.getType();
        List<ProductShow> infoBase = GsonIntance.getInstance().fromJson(RSPDATA, listType);
        return infoBase;
    }

    /*
    * 购物车数据
    * */
    public static List<ShopCarBean> getGWC(String result){
        String RSPDATA = null;
        try {
            JSONObject obj = new JSONObject(result);
            JSONObject REP_BODY = obj.getJSONObject("REP_BODY");
            RSPCOD = REP_BODY.getString("RSPCOD");
            RSPDATA = REP_BODY.getString("RSPDATA");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        List<ShopCarBean> base = new ArrayList<>();
        Type listType = new TypeToken<List<ShopCarBean>>() {
        }.getType();
        List<ShopCarBean> infoBase = GsonIntance.getInstance().fromJson(RSPDATA, listType);

        return infoBase;
    }

    /*
    * 商品详情
    * */
    public static ProductShow getSHXQ(String result) {
        // Goes one level deeper than the list parsers: RSPDATA must be a JSON object, and only its
        // PRODUCT member, read as text, is mapped to ProductShow. If RSPDATA is an array or a
        // string, getJSONObject throws, PRODUCT stays null and null is returned although RSPCOD
        // was already set.
        String RSPDATA = null;
        String PRODUCT = null;
        try {
            JSONObject obj = new JSONObject(result);
            JSONObject REP_BODY = obj.getJSONObject("REP_BODY");
            RSPCOD = REP_BODY.getString("RSPCOD");
            RSPDATA = REP_BODY.getString("RSPDATA");

            JSONObject rsp = REP_BODY.getJSONObject("RSPDATA");
             PRODUCT = rsp.getString("PRODUCT");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ProductShow infoBase = new ProductShow();
        infoBase = GsonIntance.getInstance().fromJson(PRODUCT, ProductShow.class);
        return infoBase;
    }

    /*
    * 商品评价获取
    * */
    public static List<SPEvaluateBean> getSHPJ(String result){
        // Evaluations come back in the order of the RSPDATA array.
        String RSPDATA = null;
        try {
            JSONObject obj = new JSONObject(result);
            JSONObject REP_BODY = obj.getJSONObject("REP_BODY");
            RSPCOD = REP_BODY.getString("RSPCOD");
            RSPDATA = REP_BODY.getString("RSPDATA");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        List<SPEvaluateBean> base = new ArrayList<>();
        Type listType = new TypeToken<List<SPEvaluateBean>>() {
        }.getType();
        List<SPEvaluateBean> infoBase = GsonIntance.getInstance().fromJson(RSPDATA, listType);

        return infoBase;
    }

    /*
    * 获取订单状态解析
    * */
    public static List<OrderShowBean> getDDZSTYPE(String net) {
        // The response arrives as net; otherwise the steps match the list parsers above, giving
        // OrderShowBean entries or null.
        List<OrderShowBean> from = new ArrayList<>();
        String RSPDATA = null;

        try {
            JSONObject obj = new JSONObject(net);
            JSONObject REP_BODY = obj.getJSONObject("REP_BODY");
            RSPCOD = REP_BODY.getString("RSPCOD");
            RSPDATA = REP_BODY.getString("RSPDATA");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        List<OrderShowBean> base = new ArrayList<>();
        Type listType = new TypeToken<List<OrderShowBean>>() {
        }.getType();
        List<OrderShowBean> infoBase = GsonIntance.getInstance().fromJson(RSPDATA, listType);

        return infoBase;
    }

    /*
    * 获取商品集合
    * */
    public static List<GoodsBean> getGoods(String result){

        // Expects RSPDATA to be an array of orders and flattens the ORDER_ITEMS of all of them
        // into one goods list, e.g. RSPDATA [{ORDER_ITEMS:[a,b]},{ORDER_ITEMS:[c]}] gives [a,b,c].
        String ORDER_ITEMS = null;
        try {
            JSONObject obj = new JSONObject(result);

            JSONObject REP_BODY = obj.getJSONObject("REP_BODY");
            RSPCOD = REP_BODY.getString("RSPCOD");
            Log.e("RSPCOD",RSPCOD );
            JSONArray array = REP_BODY.getJSONArray("RSPDATA");
                // Each pass adds the element's items to ORDER_ITEMS, so every element's items are
                // parsed; if the body never runs, null is returned.
                JSONArray allItems = new JSONArray();
                for (int i = 0;i< array.length();i++){
                    // optJSONObject gives null for an element that is not an object, and the
                    // getString call on it then throws NullPointerException, which the
                    // JSONException handler does not catch.
                    JSONObject object = array.optJSONObject(i);
                    // Reading ORDER_ITEMS as text and re-parsing it accepts both a JSON array and
                    // a string that holds one.
                    JSONArray items = new JSONArray(object.getString("ORDER_ITEMS"));
                    for (int j = 0; j < items.length(); j++) {
                        allItems.put(items.get(j));
                    }
                    // Assigned after every order, so a JSONException on a later order still
                    // returns the items merged from the earlier orders.
                    ORDER_ITEMS= allItems.toString();
                }

            Log.e("ORDER_ITEMS....", ORDER_ITEMS+"");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        List<GoodsBean> base = new ArrayList<GoodsBean>();

        Type listType = new TypeToken<List<GoodsBean>>() {
        }.getType();
        List<GoodsBean> infoBase = GsonIntance.getInstance().fromJson(ORDER_ITEMS, listType);


        return infoBase;
    }

    /**
     * Gson-only alternative to getGoods: maps the whole response onto TestEntity and returns just
     * the first order's ORDER_ITEMS, merging no other orders. It leaves RSPCOD untouched and
     * catches nothing, so an empty RSPDATA list throws IndexOutOfBoundsException.
     */
    public static List<TestEntity.REPBODYBean.RSPDATABean.ORDERITEMSBean> getGoodss(String result){

      List<TestEntity.REPBODYBean.RSPDATABean.ORDERITEMSBean> gl = new ArrayList<>();
        Gson gson = new Gson();
        TestEntity infoBase1 = gson.fromJson(result,TestEntity.class);
        List<TestEntity.REPBODYBean.RSPDATABean> rspdata = infoBase1.getREP_BODY().getRSPDATA();
        List<TestEntity.REPBODYBean.RSPDATABean.ORDERITEMSBean> order_items = rspdata.get(0).getORDER_ITEMS();
        gl = order_items;
        return gl;
    }

    /*
    * 获取贷款网址
    * */
    public static LoanBean getLoanUrl(String result){
        // All remaining methods map the entire response, envelope included, onto a bean and leave
        // RSPCOD untouched. Gson returns null for null or empty input and throws
        // JsonSyntaxException for malformed JSON.
        LoanBean loanBean = new Gson().fromJson(result, LoanBean.class);
        return loanBean;
    }

    /*
    * 查询合同费用
    * */
    public static SumInfoBean getSuInfo(String result){
        SumInfoBean sumInfoBean = new Gson().fromJson(result, SumInfoBean.class);

        return sumInfoBean;
    }

    public static LoanintroBean getLoanintro(String result){
        LoanintroBean loanintroBean = new Gson().fromJson(result, LoanintroBean.class);
        return loanintroBean;
    }

    /**
     * 资料上传处理
     */
    public static UploadApplyBean getUploadInfo(String result) {
        UploadApplyBean uploadApplyBean = new Gson().fromJson(result, UploadApplyBean.class);
        return uploadApplyBean;
    }

    /**
     * 贷款列表查询
     */
    public static List<ListLoansBean.REPBODYBean.RSPDATABean.DATABean> getManagerList(String result) {
        // getManagerList, getManagerSumMoney and getBeanCode parse the same ListLoansBean shape
        // and return successively shallower parts: DATA here, RSPDATA next, REP_BODY last. An
        // empty response makes Gson return null, and the getter chain then throws
        // NullPointerException.
        List<ListLoansBean.REPBODYBean.RSPDATABean.DATABean> listdata = new ArrayList<>();
        ListLoansBean listLoansBean = new Gson().fromJson(result, ListLoansBean.class);
        List<ListLoansBean.REPBODYBean.RSPDATABean.DATABean> data = listLoansBean.getREP_BODY().getRSPDATA().getDATA();
        listdata = data;
        return listdata;
    }

    /**
     * 获取总金额与代办事项
     */
    public static ListLoansBean.REPBODYBean.RSPDATABean getManagerSumMoney(String result) {
        ListLoansBean listLoansBean = new Gson().fromJson(result, ListLoansBean.class);
        ListLoansBean.REPBODYBean.RSPDATABean rspbeand = listLoansBean.getREP_BODY().getRSPDATA();
        return rspbeand;
    }

    /**
     * 获取响应体（含状态码）
     */
    public static ListLoansBean.REPBODYBean getBeanCode(String result) {
        ListLoansBean listLoansBean = new Gson().fromJson(result, ListLoansBean.class);
        ListLoansBean.REPBODYBean beand = listLoansBean.getREP_BODY();
        return beand;
    }

    /*
    * 获取业务申请资料list
    * */
    public static OkApplyBean getOkInfo(String result) {
        OkApplyBean okApplyBean = new Gson().fromJson(result, OkApplyBean.class);
        return okApplyBean;
    }

    /*
    * 查询套餐
    * */
    public static PackageBean getMegPackage(String result){
        // Uses the GsonIntance instance instead of a new Gson, as getSelList and checkApplyLoan
        // do, so its settings apply here.
        PackageBean packageBean = GsonIntance.getInstance().fromJson(result, PackageBean.class);
        return packageBean;
    }

    /*
    * 业务申请不同资料查询
    * */
    public static List<NewApplaySelBean.REPBODYBean.RSPDATABean> getSelList(String result){
        NewApplaySelBean selBean = GsonIntance.getInstance().fromJson(result, NewApplaySelBean.class);
        // An empty response leaves selBean null and this getter call throws NullPointerException.
        List<NewApplaySelBean.REPBODYBean.RSPDATABean> beanList = selBean.getREP_BODY().getRSPDATA();

        return beanList;
    }

    /*
    * 查询该用户是否存在业务办理
    * */
    public static CheckApplyBean checkApplyLoan(String result){
        CheckApplyBean applyBean = GsonIntance.getInstance().fromJson(result, CheckApplyBean.class);
        return applyBean;
    }
}
