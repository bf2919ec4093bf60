/*
 * Grid over a DragAdapter that removes a title on tap and moves it on a long-press drag.
 * dragPosition holds the index of the picked-up cell, or INVALID_POSITION when nothing is dragged.
 * The long-press listener sets it, and onTouchEvent moves the title each time the finger enters
 * another cell, following it to its new index. Lifting or cancelling ends the drag.
 */
package com.dalteria.ica.mob.cn.gridviewdrag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * Grid of the chosen titles (DragAdapter): a tap removes a title; a long press picks it up and
 * dragging moves it to the cell under the finger until the finger lifts.
 */
public class DragGridView extends GridView {
    private int dragPosition = INVALID_POSITION;

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((DragAdapter) getAdapter()).remove(position);
            }
        });
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                dragPosition = position;
                // Returning true consumes the long press, so the tap listener does not also remove
                // the title.
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Outside a drag the grid scrolls and clicks as usual.
        if (dragPosition == INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            int position = pointToPosition((int) ev.getX(), (int) ev.getY());
            // For example, dragging from 0 onto cell 2 moves that title to 2 and shifts cells 1
            // and 2 to 0 and 1. dragPosition then becomes 2, so the next move starts from there.
            if (position != INVALID_POSITION && position != dragPosition) {
                ((DragAdapter) getAdapter()).move(dragPosition, position);
                dragPosition = position;
            }
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            dragPosition = INVALID_POSITION;
        }
        // Every event during a drag is consumed, so the grid does not scroll under the finger.
        return true;
    }
}
