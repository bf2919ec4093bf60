/*
 * Pages GuideViewPager through a fixed list of pre-built views, adding and removing each view from
 * the container as the pager asks. The view object itself serves as the page key. Tapping the last
 * page calls toDisClaimerActivity on the activity.
 */
package com.dalteria.ica.mob.cn.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.dalteria.ica.mob.cn.activity.GuideViewPager;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter
{
  
  
  private List<View> views;
  private GuideViewPager act;
  
  public ViewPagerAdapter (List<View> views, GuideViewPager act){
    this.views = views;
    this.act = act;
  }
  
  @Override  
  public void destroyItem(ViewGroup container, int position, Object object)   {  
    // Removes the same pre-built view that instantiateItem added; the view itself is kept in the
    // list for later reuse.
    container.removeView(views.get(position));  
  
  }  
    
  @Override  
  public int getCount() {  
      if (views != null){
        return views.size();
      }
      return 0;  
  }  
  
  @Override  
  public Object instantiateItem(ViewGroup container, int position) {  
      container.addView(views.get(position));
      
      // Only the final page gets a click listener: with three views, position 2.
      if (position == views.size()-1){
        views.get(position).setOnClickListener(new View.OnClickListener() {
          
          @Override
          public void onClick(View v) {
              act.toDisClaimerActivity();
              
          }
        });
      }
      // The view itself is returned as the page key, which is why isViewFromObject compares by
      // identity.
      return views.get(position);  
  }  
  
  @Override  
  public boolean isViewFromObject(View view, Object object) {  
      return view==object;  
  }  

}
