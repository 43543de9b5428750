package com.galriren.hs.pay.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.galriren.hs.pay.R;

import java.util.ArrayList;

/**
 * 热门搜索宫格，每格一个文字。
 */
public class SearchAdapter extends ArrayAdapter<String> {

    public SearchAdapter(Context context, ArrayList<String> list) {
        super(context, R.layout.item_search_hot, R.id.tv_search_hot, list);
    }
}
