package com.galriren.hs.pay.adapter;

import android.content.Context;

import com.galriren.hs.pay.utils.StringUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * 银行转账记录（511015）列表。
 * 每行：收款卡号 TGETACCNO（首尾各留 4 位）、金额 TXAMT、日期 ACTDAT、状态 ORDSTATUS（原样显示）、订单号 ORDNO。
 */
public class BankTransferRecordAdapter extends DealRecordAdapter {

    public BankTransferRecordAdapter(Context context, ArrayList<Map<String, Object>> list) {
        super(context, list);
    }

    @Override
    protected void bind(ViewHolder holder, Map<String, Object> map) {
        holder.name.setText(StringUtils.hideString(StringUtils.object2String(map.get("TGETACCNO")), 4, 4));
        holder.amount.setText("¥" + StringUtils.object2String(map.get("TXAMT")));
        holder.date.setText(StringUtils.object2String(map.get("ACTDAT")));
        // 与详情页 RefundRecordDetail 一样，状态原样显示
        holder.status.setText(StringUtils.object2String(map.get("ORDSTATUS")));
        holder.orderNo.setText(StringUtils.object2String(map.get("ORDNO")));
    }
}
