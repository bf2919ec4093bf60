/*
 * Shows the static instructions layout; attachToRoot false leaves adding the view to the fragment
 * manager.
 */
package com.dalteria.ica.mob.cn.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalteria.ica.mob.cn.R;

/**
 * 指南：使用说明
 */
public class fragment_instructions extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_instructions, container, false);
	}
}
