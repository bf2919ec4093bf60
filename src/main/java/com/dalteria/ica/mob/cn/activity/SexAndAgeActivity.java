/*
 * Lets the user pick a sex and an age, stores both in encrypted form in the JueSeInfo preferences,
 * and keeps them in static fields so the next opening of the screen starts from the last confirmed
 * choice.
 */
package com.dalteria.ica.mob.cn.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.RadioGroup;

import com.dalteria.ica.mob.cn.R;
import com.dalteria.ica.mob.cn.dao.PrefCipher;

/**
 * 角色选择：选择性别和年龄，加密后以"性别:年龄"保存在 JueSeInfo 的 LastJueSe 中，然后返回。
 */
public class SexAndAgeActivity extends Activity implements View.OnClickListener {

	/** 1 男，2 女；0 为未选择 */
	public static int selectedSex;
	/**
	 * Stays 0 until the first confirm; onCreate then falls back to 30.
	 */
	public static int selectedAge;
	private RadioGroup sexGroup;
	private NumberPicker agePicker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sexandage);
		sexGroup = (RadioGroup) findViewById(R.id.sa_sex);
		agePicker = (NumberPicker) findViewById(R.id.sa_age);
		agePicker.setMinValue(1);
		agePicker.setMaxValue(100);
		agePicker.setValue(selectedAge > 0 ? selectedAge : 30);
		// Any value but 2, including the unset 0, checks 男.
		sexGroup.check(selectedSex == 2 ? R.id.sa_nv : R.id.sa_nan);
		findViewById(R.id.sa_queding).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int sex = sexGroup.getCheckedRadioButtonId() == R.id.sa_nv ? 2 : 1;
		int age = agePicker.getValue();
		PrefCipher cipher = new PrefCipher(getApplicationContext());
		// commit writes synchronously, so the value is stored before finish closes the screen.
		getSharedPreferences("JueSeInfo", MODE_PRIVATE).edit()
				.putString("LastJueSe", cipher.encrypt(String.valueOf(sex)) + ":" + cipher.encrypt(String.valueOf(age)))
				.commit();
		selectedSex = sex;
		selectedAge = age;
		finish();
	}
}
