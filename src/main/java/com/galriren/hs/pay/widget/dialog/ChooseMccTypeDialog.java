package com.galriren.hs.pay.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galriren.hs.pay.R;
import com.galriren.hs.pay.beans.CommMerchantBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 商户类别 / 名称选择对话框：标题加一列名称，点一项回调 DgSelectListener.selectData(编码, 名称)。
 * 关闭由调用方 closeDialog()。
 */
public class ChooseMccTypeDialog {

    private Dialog dialog;
    private final ArrayList<CommMerchantBean> list;
    private DgSelectListener listener;

    public ChooseMccTypeDialog(Context context, String title, ArrayList<CommMerchantBean> list,
                               DgSelectListener listener) {
        this.list = list == null ? new ArrayList<CommMerchantBean>() : list;
        this.listener = listener;

        View view = LayoutInflater.from(context).inflate(R.layout.dg_choose_mcc, null);
        ((TextView) view.findViewById(R.id.tv_mcc_title)).setText(title);
        ListView listView = (ListView) view.findViewById(R.id.lv_mcc);
        List<String> names = new ArrayList<String>();
        for (CommMerchantBean bean : this.list) {
            names.add(bean.getName());
        }
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                if (ChooseMccTypeDialog.this.listener != null) {
                    CommMerchantBean bean = ChooseMccTypeDialog.this.list.get(position);
                    ChooseMccTypeDialog.this.listener.selectData(bean.getCode(), bean.getName());
                }
            }
        });

        dialog = new Dialog(context, R.style.common_dialog_bg);
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
        dialog.setContentView(view);
    }

    public void showDialog() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void closeDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * 选中回调
     */
    public interface DgSelectListener {
        void selectData(String code, String name);
    }
}
