/*
 * Inflates the fragment_product_info layout and returns it as the fragment's view; newInstance
 * sets the page position and arguments before the fragment is shown.
 */
package com.galriren.hs.pay.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galriren.hs.pay.R;

public class ProductInfoFragment extends BaseFragment implements
		View.OnClickListener {

	private View layoutView;
    private LinearLayout lin_my_adress;
	private ImageView img_my_pho,my_adress_defau;
	private TextView my_adress_name,text_my_num,my_adress_num,my_adress_adre,
            my_order_chack,my_chang_adress,my_browse,my_buying,
            my_order_dfk,my_order_dpj,my_order_dsh,my_order_ts;
	private String text;

	/**
	 * Passes the position to setIndex and the bundle as arguments, in the same way as the product
	 * page fragment.
	 */
	public static BaseFragment newInstance(int position, Bundle bundle) {
		BaseFragment fragment = new ProductInfoFragment();
		fragment.setIndex(position);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		layoutView = inflater.inflate(R.layout.fragment_product_info, container,
				false);
        initview();
		return layoutView;
	}

	private void initview() {
	}

	@Override
	public void onClick(View v) {
	}


}
