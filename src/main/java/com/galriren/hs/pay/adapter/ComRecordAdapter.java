package com.galriren.hs.pay.adapter;

import android.content.Context;

import com.galriren.hs.pay.utils.StringUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * 理财 / 专项资金记录列表（800268 / 800269 的 GRP 行）。
 * 每行：名称 PRDNAME、金额 TXAMT、日期 ACTDAT、状态 ORDSTATUSNAME、订单号 PRDORDNO。
 */
public class ComRecordAdapter extends DealRecordAdapter {

    public ComRecordAdapter(Context context, ArrayList<Map<String, Object>> list) {
        super(context, list);
    }

    @Override
    protected void bind(ViewHolder holder, Map<String, Object> map) {
        super.bind(holder, map);
        holder.name.setText(StringUtils.object2String(map.get("PRDNAME")));
        holder.date.setText(StringUtils.object2String(map.get("ACTDAT")));
    }
}
