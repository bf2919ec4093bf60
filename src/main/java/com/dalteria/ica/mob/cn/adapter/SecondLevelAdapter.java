/*
 * Adapts a list of singleMsg entries to an expandable list. Each group shows its getN() text in
 * bold, and its children are the entries in its getUl() list. A tap on a child whose own getUl()
 * is empty opens BianZhengEndaActivity with that child's getI() as "ID". A long-press on a child
 * shows its getS() text in a dialog with a single button that cannot be cancelled. In this
 * adapter's use by Right_ExpandbaleAdapter, the list holds one group.
 */
package com.dalteria.ica.mob.cn.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.dalteria.ica.mob.cn.R;
import com.dalteria.ica.mob.cn.activity.BianZhengEndaActivity;
import com.dalteria.ica.mob.cn.bean.singleMsg;

import java.util.List;

public class SecondLevelAdapter extends BaseExpandableListAdapter {

	private List<singleMsg> data;
	private Context act;

	public SecondLevelAdapter(Context act, List<singleMsg> data) {
		this.act = act;
		this.data = data;

	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {

		return data.get(groupPosition).getUl().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition,final int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {

		// Read before the view is reused so the label always matches this position; the child
		// entry's own getUl() must be non-null for the click check below.
		final String strChild = data.get(groupPosition).getUl().get(childPosition).getN();
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.list_child, null);
		}

		TextView tvChild = (TextView) convertView.findViewById(R.id.lblListChild);

		tvChild.setText(strChild);
		// Click and long-click listeners are set again on every bind, so the captured positions
		// always match the data shown.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 点击事件 跳转到 辩证 详情
				if (data.get(groupPosition).getUl().get(childPosition).getUl().size() == 0) {
					
					Intent intent = new Intent();
					
					intent.setClass(act, BianZhengEndaActivity.class);
					intent.putExtra("ID", ""+data.get(groupPosition).getUl().get(childPosition).getI());
					act.startActivity(intent);
					
				}
			}
		});
		
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(v.getContext(),R.style.Dialogwebview));
				
				builder.setMessage(
						"" + data.get(groupPosition).getUl().get(childPosition).getS())
						.setPositiveButton(act.getResources().getString(R.string.commit), null);

				// Returning false leaves key events to the dialog, which ignores Back because it
				// cannot be cancelled.
				builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

						return false;
					}
				});
				builder.setCancelable(false);
				Dialog dialog = builder.create();
				if (((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE) != null) {
					((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLUE);
				}
				if (((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE) != null) {
					((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLUE);
				}
				dialog.show();
				return true;
			}
		});

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A group index past the end, or a group with a null getUl(), yields zero children instead
		// of an exception.
		if (data.size() > groupPosition) {
			if (data.get(groupPosition).getUl() != null) {
				return data.get(groupPosition).getUl().size();
			} else {
				return 0;
			}
		}
		return 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return data.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return data.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// The header text is read before the view is reused, so recycled group views always show
		// the current group.
		String headerTitle = data.get(groupPosition).getN();
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.list_subgroup, null);
		}
		TextView lblListHeader = (TextView) convertView.findViewById(R.id.lblSubListHeader);
		lblListHeader.setTypeface(null, Typeface.BOLD);
		lblListHeader.setText(headerTitle);
		return convertView;
	}

	public void setDatas(List<singleMsg> data) {
		// Only the reference is replaced; the caller must notify the adapter to refresh the list.
		this.data = data;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
