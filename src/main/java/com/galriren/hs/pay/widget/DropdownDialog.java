package com.galriren.hs.pay.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galriren.hs.pay.R;

import java.util.ArrayList;

/**
 * 带标题的单选列表对话框。点一项后回调 DropdownDialogListItemClickListener 并关闭。
 */
public class DropdownDialog extends Dialog {

    private ArrayList<String> items;
    private DropdownDialogListItemClickListener listener;

    public DropdownDialog(Context context, String title, ArrayList<String> items,
                          DropdownDialogListItemClickListener listener) {
        super(context);
        this.items = items == null ? new ArrayList<String>() : items;
        this.listener = listener;

        View view = LayoutInflater.from(context).inflate(R.layout.dg_dropdown, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.dropdown_title);
        tvTitle.setText(title);
        ListView listView = (ListView) view.findViewById(R.id.dropdown_list);
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, this.items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                if (DropdownDialog.this.listener != null) {
                    DropdownDialog.this.listener.onListItemClickListener(position, DropdownDialog.this.items.get(position));
                }
                dismiss();
            }
        });
        setContentView(view);
    }
}
