/*
 * Builds a two-wheel province and city chooser. The constructor reads the raw city resource into a
 * map from province to its cities, puts two equal-width wheels side by side, fills the first wheel
 * with the provinces and the second with the cities of the selected province. Each change on the
 * province wheel refills the city wheel and resets it to its first entry, and getCity_string joins
 * the two selected texts.
 */
package com.dalteria.ica.mob.cn.city;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.dalteria.ica.mob.cn.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The province and city choice: two wheels, the cities following the province. The places come
 * from res/raw/city.txt, one province a line: "province:city,city,...".
 */
public class CityPicker extends LinearLayout {

	/**
	 * Insertion order keeps the provinces in file order on the wheel; a province repeated in the
	 * file keeps its first position but takes the later city list.
	 */
	private final Map<String, List<String>> cities = new LinkedHashMap<String, List<String>>();
	private final ScrollerNumberPicker province;
	private final ScrollerNumberPicker city;

	public CityPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(getResources().openRawResource(R.raw.city), "UTF-8"));
			for (String line; (line = in.readLine()) != null; ) {
				// Lines without exactly one ':' are skipped. For example, "A:b, c" gives key "A"
				// with cities "b" and " c", since the trim applies to the whole list and not to
				// each city.
				String[] parts = line.split(":");
				if (parts.length == 2) {
					cities.put(parts[0].trim(), Arrays.asList(parts[1].trim().split(",")));
				}
			}
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		province = new ScrollerNumberPicker(context);
		city = new ScrollerNumberPicker(context);
		// Width 0 with weight 1 on both wheels splits the row in half.
		addView(province, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(city, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		// setData selects index 0, so the next line fills the city wheel with the first province's
		// cities.
		province.setData(new ArrayList<String>(cities.keySet()));
		city.setData(cities.get(province.getSelectedText()));
		province.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				city.setData(cities.get(province.getSelectedText()));
			}
		});
	}

	/** The chosen province and city, e.g. "广东省深圳市". */
	public String getCity_string() {
		return province.getSelectedText() + city.getSelectedText();
	}
}
