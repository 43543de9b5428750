/*
 * Shows one product in three tabs (product, info, evaluate) by swapping a fragment into a single
 * container when the user taps a tab header. The product id is read once from the launching
 * intent's "pro_id" extra and passed in a Bundle to whichever fragment is created. Each tab action
 * sets the selected state on exactly one of the three headers and then runs its replace method.
 * The product tab is opened during creation.
 */
package com.galriren.hs.pay.view.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.galriren.hs.pay.R;
import com.galriren.hs.pay.view.activity.BaseFragmentActivity;
import com.galriren.hs.pay.view.fragment.BaseFragment;
import com.galriren.hs.pay.view.fragment.ProductEvaluateFragment;
import com.galriren.hs.pay.view.fragment.ProductFragment;
import com.galriren.hs.pay.view.fragment.ProductInfoFragment;

public class ThreeProductActivity extends BaseFragmentActivity implements View.OnClickListener{
	private TextView back;
	private TextView three_product;
	private TextView three_info;
	private TextView three_evaluate;
	/**
	 * These constants index the tabs. As the strings "0", "1" and "2" they are also the fragment
	 * tags used to find a fragment that is already attached.
	 */
	private final static int PRODECT_ONE = 0;
	private final static int PRODECT_TWO = 1;
	private final static int PRODECT_THRESS = 2;
	/**
	 * Null when the intent has no "pro_id" extra; it is then passed on as a null value in each
	 * fragment's Bundle.
	 */
	private String product_id;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_info_three);
        initview();
    }
    private void initview(){
    	product_id = getIntent().getStringExtra("pro_id");
    	back = (TextView)findViewById(R.id.back);
    	three_product = (TextView)findViewById(R.id.three_product);
    	three_info = (TextView)findViewById(R.id.three_info);
    	three_evaluate = (TextView)findViewById(R.id.three_evaluate);
    	
    	back.setOnClickListener(this);
    	three_product.setOnClickListener(this);
    	three_info.setOnClickListener(this);
    	three_evaluate.setOnClickListener(this);
    	
    	// Selecting the product header here keeps the headers in step with the fragment that
    	// replaceProductFragment shows first.
    	three_product.setSelected(true);
    	three_info.setSelected(false);
    	three_evaluate.setSelected(false);
    	replaceProductFragment();
    }
    
	@Override
	public void onClick(View v) {
		// Each tab case clears the other two headers before replacing the fragment, so exactly one
		// header stays selected.
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.three_product://商品
			three_product.setSelected(true);
			three_info.setSelected(false);
			three_evaluate.setSelected(false);
			replaceProductFragment();
			break;
		case R.id.three_info://详情
			three_info.setSelected(true);
			three_product.setSelected(false);
			three_evaluate.setSelected(false);
			replaceInfoFragment();
			break;
		case R.id.three_evaluate://评价
			three_evaluate.setSelected(true);
			three_info.setSelected(false);
			three_product.setSelected(false);
			replaceEvaluateFragment();
		    break;
		default:
			break;
		}
	}
	private void replaceProductFragment() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
		// A fragment still held under tag "0" is reused instead of building a new one, for example
		// when the product tab is tapped while it is already showing.
		Fragment orderFragmnet = getSupportFragmentManager().findFragmentByTag(PRODECT_ONE+"");
		Bundle data = new Bundle();
        data.putString("pro_id", product_id);
		// The cast expects whatever sits under this tag to be a BaseFragment. A new instance gets
		// index 0 and the Bundle with the product id.
		BaseFragment fragment = (BaseFragment) (orderFragmnet == null ?ProductFragment.newInstance(0, data) :  orderFragmnet);
		// replace removes whatever fragment is in product_constent, so only one tab's fragment is
		// attached at a time.
		beginTransaction.replace(R.id.product_constent, fragment, PRODECT_ONE+"");
		// commitAllowingStateLoss does not throw if it runs after the activity has saved its
		// state, but such a change can be lost when the activity is restored.
		beginTransaction.commitAllowingStateLoss();
	
	}
	private void replaceInfoFragment() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
		Fragment orderFragmnet = getSupportFragmentManager().findFragmentByTag(PRODECT_TWO+"");
		Bundle data = new Bundle();
        data.putString("pro_id", product_id);
		// Same pattern as the product tab, with tag "1" and index 1.
		BaseFragment fragment = (BaseFragment) (orderFragmnet == null ?ProductInfoFragment.newInstance(1, data) :  orderFragmnet);
		beginTransaction.replace(R.id.product_constent, fragment, PRODECT_TWO+"");
		beginTransaction.commitAllowingStateLoss();
		
	}
	private void replaceEvaluateFragment() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
		Fragment orderFragmnet = getSupportFragmentManager().findFragmentByTag(PRODECT_THRESS+"");
		Bundle data = new Bundle();
        data.putString("pro_id", product_id);
		// Same pattern again, with tag "2" and index 2.
		BaseFragment fragment = (BaseFragment) (orderFragmnet == null ?ProductEvaluateFragment.newInstance(2, data) :  orderFragmnet);
		beginTransaction.replace(R.id.product_constent, fragment, PRODECT_THRESS+"");
		beginTransaction.commitAllowingStateLoss();	
	}

    
}
