/*
 * Feeds a list or grid of courses in which each row shows the course's large picture, title and
 * price. One row at a time can be marked by showing its view1 overlay. Callers pick that row
 * through notifyDataSetChanged(int), which stores the position and asks the attached view to
 * rebind. getView then compares each bound position against the stored one. The list is kept by
 * reference, so changes to it only appear after a refresh.
 */
package com.dalletec.apptv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalletec.apptv.R;
import com.dalletec.apptv.model.CourseListModel;
import com.dalletec.apptv.util.FrameUtilClass;
import com.dalletec.apptv.widget.webimageview.WebImageView;

import java.util.List;

public class CourseListAdapter extends BaseAdapter {
    private Context              context;
    private List<CourseListModel> courseList;
    /**
     * Index of the marked row; -1 matches no position, so nothing is marked until
     * notifyDataSetChanged(int) sets one.
     */
    private int                   selectPosition = -1;

    public CourseListAdapter(Context context, List<CourseListModel> courseList)
    {
        this.context = context;
        this.courseList = courseList;
    }

    @Override
    public int getCount()
    {
        // A null list counts as empty, so the adapter can be attached before data arrives; getItem
        // and getView still expect a non-null list.
        return courseList == null ? 0 : courseList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return courseList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Positions double as ids, so an id changes whenever items shift in the list.
        return position;
    }

    /**
     * Records the marked row before the standard refresh; calling the plain notifyDataSetChanged()
     * keeps whatever mark was set before.
     */
    public void notifyDataSetChanged(int position)
    {
        this.selectPosition = position;
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // H caches the row's child views in its tag so recycled rows skip findViewById; the cast
        // below holds only for rows inflated by this adapter.
        H h;
        if (convertView == null)
        {
            h = new H();

            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_courselist_item, parent, false);
            h.wiv_courselist_image = (WebImageView) convertView.findViewById(R.id.wiv_courselist_image);
            h.tv_coursePrice = (TextView) convertView.findViewById(R.id.tv_coursePrice);
            h.tv_courseTitle = (TextView) convertView.findViewById(R.id.tv_courseTitle);
            h.view1 = convertView.findViewById(R.id.view1);
            convertView.setTag(h);
        }
        else
        {
            h = (H) convertView.getTag();
        }
        // Every field is rebound on each call because a recycled row still shows the last course
        // it held; the placeholder and 600 are passed to the image widget unchanged.
        h.wiv_courselist_image.setImageWithURL(context, courseList.get(position).getLargePicture(),
                R.mipmap.course_bgimg, 600);
        h.tv_courseTitle.setText(courseList.get(position).getTitle());
        String tempPrice = courseList.get(position).getPrice();
        // Prices that parse above zero show in red with a currency sign, e.g. "99" becomes "￥99";
        // anything else falls through to the green free label.
        if (FrameUtilClass.parseDouble(tempPrice) > 0)
        {
            h.tv_coursePrice.setText("￥" + tempPrice);
            h.tv_coursePrice.setTextColor(context.getResources().getColor(R.color.general_red));
        }
        else
        {
            h.tv_coursePrice.setText("免费");
            h.tv_coursePrice.setTextColor(context.getResources().getColor(R.color.general_green));
        }
        // Visibility is set in both branches so a recycled row that was marked earlier loses its
        // overlay; INVISIBLE keeps the row's size.
        if (position == selectPosition)
        {
            h.view1.setVisibility(View.VISIBLE);
        }
        else
        {
            h.view1.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    class H
    {
        WebImageView	wiv_courselist_image;
        TextView		tv_coursePrice;
        TextView		tv_courseTitle;
        View 			view1;
    }
}
