/*
 * Lists course categories by name. The category at focPosition gets white text on a hover
 * background, and all others get gray text on a transparent background. The host sets that
 * position through notifyDataSetChanged(int), which stores it and asks the attached view to rebind
 * its rows.
 */
package com.dalletec.apptv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalletec.apptv.R;
import com.dalletec.apptv.model.CourseTypeModel;

import java.util.List;

public class CourseTypeListAdapter extends BaseAdapter {
    private Context context;
    private List<CourseTypeModel>	listType;
    /**
     * Highlighted row index; -1 highlights none.
     */
    private int						focPosition = -1;

    public CourseTypeListAdapter(Context context, List<CourseTypeModel> listType)
    {
        this.context = context;
        this.listType = listType;
    }

    @Override
    public int getCount()
    {
        // A null list counts as empty.
        return listType == null ? 0 : listType.size();
    }

    @Override
    public Object getItem(int position)
    {
        return listType.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    public void notifyDataSetChanged(int position)
    {
        // Must be set before the refresh so the rebind sees the new position.
        this.focPosition = position;
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        H h;
        if (convertView == null)
        {
            h = new H();

            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_coursetype_item, parent, false);
            // The holder field is filled from the child with id tv_typeid.
            h.tv_classtype_name = (TextView) convertView.findViewById(R.id.tv_typeid);
            convertView.setTag(h);
        }
        else
        {
            h = (H) convertView.getTag();
        }
        h.tv_classtype_name.setText(listType.get(position).getName());

        // Text color and background are both reset in the else branch, because a recycled row may
        // still carry the highlight from an earlier position.
        if (focPosition == position)
        {
            h.tv_classtype_name.setTextColor(context.getResources().getColor(R.color.white));
            h.tv_classtype_name.setBackgroundResource(R.mipmap.hover02);
        }
        else
        {
            h.tv_classtype_name.setTextColor(context.getResources().getColor(R.color.general_text_gray));
            h.tv_classtype_name.setBackgroundColor(context.getResources().getColor(R.color.transparency));
        }

        return convertView;
    }

    private class H
    {
        private TextView	tv_classtype_name;
    }
}
