/*
 * Lists loan-term and fee-rate pairs, one payment_on_account_item row per map, read from the keys
 * LOANDAT and LOANFEERAT.
 */
package com.galriren.hs.pay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galriren.hs.pay.R;
import com.galriren.hs.pay.utils.StringUtils;

import java.util.List;
import java.util.Map;

public class PaymentOnAccountAdapter extends BaseAdapter {
   private Context context;
   private List<Map<String, Object>> list;
   
   /**
    * Takes a raw List and assigns it to the typed field unchecked. The elements must really be
    * Map<String, Object>, or the assignment in getView throws ClassCastException.
    */
   public PaymentOnAccountAdapter(Context context,List list) {
      super();
      this.context = context;
      this.list = list;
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
   public View getView(int position, View convertView, ViewGroup parent) {
      // convertView is ignored and a new row is inflated on every call, so no view state carries
      // over between positions.
      LayoutInflater inflater = LayoutInflater.from(context);
      View view = inflater.inflate(R.layout.payment_on_account_item,null);
      Map<String, Object> map = list.get(position);
      TextView poai_days = (TextView) view.findViewById(R.id.poai_days);
      poai_days.setText(StringUtils.object2String(map.get("LOANDAT")));
      TextView poai_rate = (TextView) view.findViewById(R.id.poai_rate);
      // The fee rate is shown exactly as object2String renders the LOANFEERAT value, with no
      // formatting added.
      poai_rate.setText(StringUtils.object2String(map.get("LOANFEERAT")));
      return view;
   }

}
