/*
 * Shows a circular dial whose taps open a web page for one entry of a list passed in the
 * arguments. onCreateView hides two activity toolbar views, reads the list in getData, then
 * setUpView picks the dial image from the saved language and installs the touch handler. The
 * handler turns the dial's position into raw screen coordinates, asks touchEvent which of twelve
 * cells was hit, and replaces the activity's fl container, on the back stack, with a
 * RegimenWeb_Fragment for the list entry at that index.
 */
package com.dalteria.ica.mob.cn.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalteria.ica.mob.cn.R;
import com.dalteria.ica.mob.cn.bean.singleMsg;
import com.dalteria.ica.mob.cn.utils.MyUtils;
import com.dalteria.ica.mob.cn.view.ClockView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class Channel_Fragment extends Fragment {

	private View circleView;
	/**
	 * Status bar height in pixels, added to the dial's view-relative top so it can be compared
	 * with MotionEvent raw coordinates.
	 */
	private int barheight;
	private Context context;
	public Channel_Fragment(Context context) {
		this.context = context;
	}
	private TextView tv_title;
	private String name;
	/**
	 * Height of the activity's rl view, read in setUpView and added to the dial's top for the same
	 * conversion.
	 */
	private int rlh;
	private List<singleMsg>list_singleMsg=new ArrayList<>();
	private singleMsg xinxi_singleMsg;
	private String regimenWebUrl;
	private String[] url_arr;
	private String[] name_arr;
	private int[] id_arr;
	private TextView tv_select;
	private ClockView analogClock1;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		regimenWebUrl = getResources().getString(R.string.regimenWebUrl);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		barheight = getStatusBarHeight();
		ImageButton bt_notify = (ImageButton) getActivity().findViewById(R.id.bt_notify);
		tv_title =(TextView) getActivity().findViewById(R.id.tv_title);
		bt_notify.setVisibility(View.GONE);
		ImageView iv_music =(ImageView) getActivity().findViewById(R.id.iv_music);
		iv_music.setVisibility(View.GONE);
		getData();
		View rootView = inflater.inflate(R.layout.fragment_channel, null);
		setUpView(rootView);

		return rootView;
	}

	/**
	 * Reads the internal status_bar_height dimension id by reflection and converts it to pixels;
	 * any failure is caught and the result stays 0.
	 */
	private int getStatusBarHeight() {
		Class<?> c = null;
        Object obj = null;
        Field field = null;
        int resId = 0, statusBarHeight = 0;
        try {
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            resId = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = getResources().getDimensionPixelSize(resId);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return statusBarHeight;
	}

	private void getData() {
		// The arguments must carry a serialized singleMsg under NAME_AND_ID; its sub-list is what
		// the touch handler indexes by cell number.
		xinxi_singleMsg = (singleMsg) getArguments().getSerializable("NAME_AND_ID");
		list_singleMsg = xinxi_singleMsg.getUl();

		name_arr =new String[list_singleMsg.size()];
		id_arr=new int[list_singleMsg.size()];
		url_arr=new String[list_singleMsg.size()];
		// Fills three parallel arrays where position i holds entry i's name, id and a page URL;
		// for example id 7 gives regimenWebUrl + "7.html".
		for(int i=0;i<list_singleMsg.size();i++){
			name_arr[i]=list_singleMsg.get(i).getN();
			url_arr[i]=regimenWebUrl+list_singleMsg.get(i).getI()+".html";
			id_arr[i]=list_singleMsg.get(i).getI();
		}
	}

	private void setUpView(View view) {
		rlh = getActivity().findViewById(R.id.rl).getHeight();
		circleView = view.findViewById(R.id.circleview);
		analogClock1 = (ClockView) view.findViewById(R.id.analogClock1);
		String sharedPreferences_language = MyUtils.getSharedPreferences_language(context);
		// A missing or empty language keeps the default dial image, TW or HK selects pan_f, and
		// any other value leaves the layout's background.
		if(sharedPreferences_language==null||sharedPreferences_language.equals("")){
			analogClock1.setBackgroundResource(R.mipmap.pan);
		}else{
			if(sharedPreferences_language.equals("TW")||sharedPreferences_language.equals("HK")){
				analogClock1.setBackgroundResource(R.mipmap.pan_f);
			}
		}
		
		circleView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The disc is taken to sit at the view's top-left with diameter equal to its
				// width; rad uses integer division and the height is not used.
				int x = v.getLeft();
				int y = v.getTop() + barheight + rlh;
				int width = v.getWidth();
				int height = v.getHeight();
				int rad = width/2;
				
				int index = touchEvent(event,x,y,rad);
				if(index!=-1){
					FragmentTransaction transaction = getFragmentManager().beginTransaction();
					RegimenWeb_Fragment fragment = new RegimenWeb_Fragment(context);
					Bundle bundle = new Bundle();
					// The page address comes from the entry's getL through MyUtils.urlReplace, not
					// from the URLs built in getData.
					String url =MyUtils.urlReplace(context,list_singleMsg.get(index).getL());
					Log.i("bug", "经络的音乐：：："+url);
					putBundle(bundle,url,list_singleMsg.get(index).getN(),list_singleMsg.get(index).getI());
					fragment.setArguments(bundle );
					transaction.addToBackStack(null);
					transaction.replace(R.id.fl, fragment);
					transaction.commit();
				}
				return true;
			}

			

			private void putBundle(Bundle bundle, String url, String name,int id) {
				bundle.putString("REGIMEN_URL", url+"");
				bundle.putString("NAME", name);
				bundle.putInt("ID", id);
			}
		});
	}

	/**
	 * Maps an ACTION_DOWN to one of twelve 30-degree cells, numbered clockwise from 0 at the top:
	 * straight up gives 0, right 3, down 6, left 9. Other actions, touches outside the disc and
	 * points exactly on a dividing line, including the centre where every test is 0, give -1.
	 */
	protected int touchEvent(MotionEvent event, int x, int y,int rad) {
		if(event.getAction()==MotionEvent.ACTION_DOWN){
			float touch_x = event.getRawX();
			float touch_y = event.getRawY();
			double sqrt3 = Math.sqrt(3);
			float dx = touch_x - x - rad;
			float dy = touch_y - y - rad;
			
			//只处理圆盘之内的点击
			if(dx*dx + dy*dy <= rad*rad){
				//两条过圆心的直线把圆盘分成四个扇区，每个扇区再分成三格
				double steep = touch_y - (2+sqrt3)*touch_x + (2+sqrt3)*(x+rad) - (y+rad);
				// Each expression is zero on a line through the centre; with y growing downward,
				// steep and flat use slopes tan 75° and −tan 15°, which are perpendicular and cut
				// the disc into quadrants, while the mirror lines and 45-degree diagonals cut each
				// quadrant into three.
				double steepMirror = touch_y + (2+sqrt3)*touch_x - (2+sqrt3)*(x+rad) - (y+rad);
				double flat = touch_y + (2-sqrt3)*touch_x - (2-sqrt3)*(x+rad) - (y+rad);
				double flatMirror = touch_y - (2-sqrt3)*touch_x + (2-sqrt3)*(x+rad) - (y+rad);
				// Example: a touch 60 degrees clockwise from the top has dx ≈ 0.87d, dy ≈ −0.5d,
				// so steep and flat are negative, steepMirror positive and dx + dy > 0, giving 2.
				if(steep<0 && flat<0){
					if(steepMirror<0){
						return 0;
					}else if((touch_y + touch_x - y - x -2*rad )>0){
						return 2;
					}else{
						return 1;
					}
				}else if(steep<0 && flat>0){
					if(flatMirror<0){
						return 3;
					}else if((touch_y - touch_x + x - y)>0){
						return 5;
					}else{
						return 4;
					}
				}else if(steep>0 && flat>0){
					if(steepMirror>0){
						return 6;
					}else if((touch_y + touch_x - y -x -2*rad )<0){
						return 8;
					}else{
						return 7;
					}
				}else if(steep>0 && flat<0){
					if(flatMirror>0){
						return 9;
					}else if((touch_y - touch_x + x - y)<0){
						return 11;
					}else{
						return 10;
					}
				}
			}
			
			}
		
		return -1;
	}
}
