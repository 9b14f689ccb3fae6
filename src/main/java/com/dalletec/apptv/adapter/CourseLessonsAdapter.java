/*
 * Supplies one row per lesson to a list view, inflating adapter_courselessons_item and showing the
 * lesson title. Rows are recycled: the holder H kept in each view's tag stores the title TextView,
 * so findViewById runs only when a row is first inflated.
 */
package com.dalletec.apptv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalletec.apptv.R;
import com.dalletec.apptv.model.CourseLessonsModel;

import java.util.List;

/**
 * 课时适配器，每个课时一格，显示其标题
 */
public class CourseLessonsAdapter extends BaseAdapter {
    private Context context;
    private List<CourseLessonsModel> list;

    public CourseLessonsAdapter(Context context, List<CourseLessonsModel> list)
    {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount()
    {
        // A null list reports zero rows, so the list view then asks getView for none.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position)
    {
        return list.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The position doubles as the id, so ids do not stay with a lesson when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        H h;
        if (convertView == null)
        {
            h = new H();

            // Passing parent with false takes layout params from the parent without attaching the
            // row, because the list view attaches it itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_courselessons_item, parent, false);
            h.tv_lesson_title = (TextView) convertView.findViewById(R.id.tv_lesson_title);
            convertView.setTag(h);
        }
        else
        {
            h = (H) convertView.getTag();
        }
        // The title is set on every call, because a recycled row still shows the title of its
        // previous position.
        h.tv_lesson_title.setText(list.get(position).getTitle());

        return convertView;
    }

    private class H
    {
        private TextView	tv_lesson_title;
    }
}
