/*
 * Drives an outer expandable list. Each group shows a singleMsg's getN() text in bold. Each child
 * row is a freshly built CustExpListview whose SecondLevelAdapter holds a one-element list with
 * that child entry, so every child is itself a small expandable list. Taps on the nested list's
 * group either open BianZhengEndaActivity and upload the click, show a toast, or expand and
 * collapse its groups. Long-presses show the entry's getS() text in a dialog that cannot be
 * cancelled.
 */
package com.dalteria.ica.mob.cn.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dalteria.ica.mob.cn.R;
import com.dalteria.ica.mob.cn.activity.BianZhengEndaActivity;
import com.dalteria.ica.mob.cn.bean.singleMsg;
import com.dalteria.ica.mob.cn.utils.JieKouOkhttpUtils;
import com.dalteria.ica.mob.cn.utils.MyUtils;
import com.dalteria.ica.mob.cn.view.CustExpListview;

import java.util.ArrayList;
import java.util.List;

public class Right_ExpandbaleAdapter extends BaseExpandableListAdapter {
    private List<singleMsg> data;
    private Context act;

    /**
     * Overwritten on every getChildView call, so it refers only to the nested list built last.
     */
    private CustExpListview SecondLevelexplv;

    /**
     * Also replaced on every getChildView call, together with SecondLevelexplv.
     */
    private SecondLevelAdapter slAdapter;

    public Right_ExpandbaleAdapter(Context act, List<singleMsg> data) {
        this.act = act;
        this.data = data;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // A null group or a null child entry yields null; the group's getUl() list itself must not
        // be null.
        if (data.get(groupPosition) != null) {
            if (data.get(groupPosition).getUl().get(childPosition) == null) {
                return null;
            } else {
                return data.get(groupPosition).getUl().get(childPosition);
            }
        } else {
            return null;
        }

    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(final int outerGroupPosition, final int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        // 二级
        SecondLevelexplv = new CustExpListview(act);

        List<singleMsg> data1 = new ArrayList<singleMsg>();
        // The nested adapter gets exactly one group, at index 0: the outer child entry at this
        // position.
        data1.add(data.get(outerGroupPosition).getUl().get(childPosition));

        slAdapter = new SecondLevelAdapter(act, data1);
        SecondLevelexplv.setDivider(act.getResources().getDrawable(R.mipmap.right_too_item_));
        SecondLevelexplv.setDividerHeight(1);
        SecondLevelexplv.setChildDivider(act.getResources().getDrawable(R.mipmap.right_too_item_));
        // Passing null removes the expand arrow from the nested list's group rows.
        SecondLevelexplv.setGroupIndicator(null);
        SecondLevelexplv.setAdapter(slAdapter);

        SecondLevelexplv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            /**
             * The index of this row's expanded group, or -1 if none is expanded. Each child row has
             * its own list, with one group (index 0), and its own listener.
             */
            private int sign = -1;

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                // Three cases for the tapped entry: an empty getUl() with a non-null getL() opens
                // the detail screen, an empty getUl() with a null getL() only shows a toast, and a
                // non-empty getUl() toggles expansion.
                if (data.get(outerGroupPosition).getUl().get(childPosition).getUl().size() == 0
                        && data.get(outerGroupPosition).getUl().get(childPosition).getL() != null) {

                    Intent intent = new Intent();

                    intent.setClass(act, BianZhengEndaActivity.class);
                    // The "" prefix turns getI() into a String, whatever its type, before it is
                    // sent as the "ID" extra.
                    intent.putExtra("ID", "" + data.get(outerGroupPosition).getUl().get(childPosition).getI());
                    act.startActivity(intent);
                    // 上传点击事件
                    String name = data.get(outerGroupPosition).getUl().get(childPosition).getN();
                    // The click is reported by the entry's getN() text, after the activity start
                    // has been requested.
                    JieKouOkhttpUtils.uploadClickEvent(act, name);

                } else {

                    if (data.get(outerGroupPosition).getUl().get(childPosition).getUl().size() == 0) {// 区分链接与按钮
                        MyUtils.toast(act, "区分链接");

                    } else {
                        // Only one group is kept open in the tapped row's list. Clicking the open
                        // group closes it, and clicking another one closes the previous group first.
                        if (sign == -1) { // 展开一项
                            parent.expandGroup(groupPosition);
                            parent.setSelectedGroup(groupPosition);
                            sign = groupPosition;
                        } else if (sign == groupPosition) { // 关闭一项
                            parent.collapseGroup(sign);
                            sign = -1;
                        } else {// 先关闭之前已经展开的，再打开当前点击的item
                            parent.collapseGroup(sign);
                            parent.expandGroup(groupPosition);
                            parent.setSelectedGroup(groupPosition); // 在界面上展示这一项
                            sign = groupPosition;
                        }

                    }
                }
                // Returning true consumes the click, so ExpandableListView does not also toggle
                // the group; the listener above does all the expanding and collapsing.
                return true;
            }
        });
        // Any long-pressed item in the nested list, group or child, shows the same text: the outer
        // child entry's getS() value. The position passed in is not used.
        SecondLevelexplv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(view.getContext(), R.style.Dialogwebview));

                builder.setMessage("" + data.get(outerGroupPosition).getUl().get(childPosition).getS())
                        .setPositiveButton(
                        view.getContext().getResources().getString(R.string.sousuo_main_queding), null);

                // Returning false leaves every key to the dialog's normal handling. Because
                // setCancelable(false) follows, Back does not close the dialog.
                builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                        return false;
                    }
                });
                builder.setCancelable(false);
                AlertDialog dialog = builder.create();
                // Both button lookups are null-checked before their text colour is set to blue.
                if (dialog.getButton(DialogInterface.BUTTON_POSITIVE) != null) {
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLUE);
                }
                if (dialog.getButton(DialogInterface.BUTTON_NEGATIVE) != null) {
                    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLUE);
                }
                dialog.show();
                return true;
            }
        });

        return SecondLevelexplv;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group with a null getUl() list shows no children.
        if (data.get(groupPosition).getUl() != null) {
            return data.get(groupPosition).getUl().size();
        }


        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return data.size();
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

        // Recycled group views are reused; the header text is reset on every call.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_group_first, null);
        }
        TextView lblListHeader = (TextView) convertView.findViewById(R.id.lblSubListHeader);
        lblListHeader.setTypeface(null, Typeface.BOLD);

        lblListHeader.setText(data.get(groupPosition).getN());

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are the positions themselves, so they stay stable only while the data is not
        // reordered.
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    TextView getTextView() {
        // Builds a full-width text row 64 pixels high, vertically centred, with 36 pixels of left
        // padding and black text.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 64);
        TextView textView = new TextView(act);
        textView.setLayoutParams(lp);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setPadding(36, 0, 0, 0);
        textView.setTextColor(Color.BLACK);
        return textView;
    }
}
