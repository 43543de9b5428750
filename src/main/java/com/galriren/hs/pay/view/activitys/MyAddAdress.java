/*
 * Shows the address-management screen with a fixed sample list of addresses built in code and a
 * row for adding a new one. onCreate binds the views, and initview then calls initdata, which
 * wires the click handlers and fills the list through AddAddRessAdapter. Clicking the add row
 * shows a short toast and opens NewMyadressAcitivty, and back closes the screen.
 */
package com.galriren.hs.pay.view.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galriren.hs.pay.R;
import com.galriren.hs.pay.adapter.AddAddRessAdapter;
import com.galriren.hs.pay.beans.Addadressbean;
import com.galriren.hs.pay.view.activity.BaseHSActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址管理
 */
public class MyAddAdress extends BaseHSActivity implements View.OnClickListener {

    private LinearLayout lin_add;
    /**
     * Created empty in onCreate, then replaced by the sample list that setListadress builds.
     */
    private List<Addadressbean> list;
    /**
     * Reused as a scratch reference while each sample entry is built.
     */
    private Addadressbean bean;
    private AddAddRessAdapter adapter;
    private ListView listView;

    private TextView back;
    private TextView title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_add_adress);
        list = new ArrayList<>();
        initview();
    }

    /**
     * Must run after setContentView, because it looks up views from that layout before initdata
     * attaches listeners to them.
     */
    public void initview() {
        back= (TextView) findViewById(R.id.back);
        title= (TextView) findViewById(R.id.title);
        title.setText("更改地址");
       lin_add = (LinearLayout) this.findViewById(R.id.lin_add_adress);
        listView = (ListView) this.findViewById(R.id.list_add_address);
        initdata();
    }

    public void initdata() {
        back.setOnClickListener(this);
        lin_add.setOnClickListener(this);
        adapter = new AddAddRessAdapter(setListadress(), MyAddAdress.this);
        listView.setAdapter(adapter);
    }

    /**
     * 示例地址数据
     */
    private List<Addadressbean> setListadress() {
        // Builds five entries. Only the first has an id set, and the Ad_default values are 1, 1,
        // 0, 0, 1 in list order.
        list = new ArrayList<Addadressbean>();
        bean = new Addadressbean();
        bean.setAd_name("张三");
        bean.setAd_adress("示例市示例区示例路1号");
        bean.setAd_default("1");
        bean.setAd_phone("13800000000");
        bean.setAd_id("001");
        list.add(bean);
        bean = new Addadressbean();
        bean.setAd_name("张三1");
        bean.setAd_adress("示例市示例区示例路2号");
        bean.setAd_default("1");
        bean.setAd_phone("13800000000");
        list.add(bean);
        bean = new Addadressbean();
        bean.setAd_name("张三2");
        bean.setAd_adress("示例市示例区示例路1号");
        bean.setAd_default("0");
        bean.setAd_phone("13800000000");
        list.add(bean);
        bean = new Addadressbean();
        bean.setAd_name("张三3");
        bean.setAd_adress("示例市示例区示例路1号");
        bean.setAd_default("0");
        bean.setAd_phone("13800000000");
        list.add(bean);
        bean = new Addadressbean();
        bean.setAd_name("张三4");
        bean.setAd_adress("示例市示例区示例路1号");
        bean.setAd_default("1");
        bean.setAd_phone("13800000000");
        list.add(bean);
        return list;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.back:
                finish();
                break;
            case R.id.lin_add_adress:
                toast("添加地址");
                startActivity(new Intent(MyAddAdress.this,NewMyadressAcitivty.class));
                break;
        }
    }
}
