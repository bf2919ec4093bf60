/*
 * Hosts one fragment_customer in R.id.customer_fragment and forwards the launching intent's
 * "ziduan" string extra to it as an argument under the same key.
 */
package com.dalteria.ica.mob.cn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.dalteria.ica.mob.cn.R;
import com.dalteria.ica.mob.cn.fragment.fragment_customer;

public class CustomerBianZheng extends FragmentActivity{
	
	FragmentTransaction transaction;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customerbianzheng);
		initData();
		gotoCustomerFragment();
	}

	private void gotoCustomerFragment() {
		Intent intent = getIntent();
        String ziduanString = intent.getStringExtra("ziduan");
        
        FragmentManager fragmentManager = getSupportFragmentManager();
        transaction = fragmentManager.beginTransaction();
        
        Bundle bundle = new Bundle();
        bundle.putString("ziduan", ziduanString);
        
        fragment_customer customer = new fragment_customer();
        customer.setArguments(bundle);
        // replace swaps out whatever fragment is already in the container, so each onCreate,
        // including one after recreation, installs a fresh instance.
        transaction.replace(R.id.customer_fragment, customer);
        transaction.commit();
	}

	private void initData() {
	}
	
	
}
