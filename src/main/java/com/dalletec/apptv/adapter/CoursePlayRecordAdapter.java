/*
 * Binds course viewing-log entries to rows showing the course title, the lesson reached, a
 * formatted creation time and a middle-size thumbnail. Rows are recycled through a holder stored
 * in each view's tag. One row can be marked through notifyDataSetChanged(int), which stores the
 * position and refreshes. getView then shows view1 only on that row.
 */
package com.dalletec.apptv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalletec.apptv.R;
import com.dalletec.apptv.model.CourseViewLogsModel;
import com.dalletec.apptv.util.FrameUtilClass;
import com.dalletec.apptv.widget.webimageview.WebImageView;

import java.util.List;

public class CoursePlayRecordAdapter extends BaseAdapter {

    private List<CourseViewLogsModel> list;
    private Context              context;
    /**
     * -1 means no row is marked.
     */
    private int                   selectPosition = -1;

    /**
     * Takes the list first and the context second, the reverse of the other adapters here.
     */
    public CoursePlayRecordAdapter(List<CourseViewLogsModel> list, Context context)
    {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount()
    {
        // A null list is reported as empty.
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
        return position;
    }

    /**
     * Sets the marked row, then triggers the rebind in which getView compares positions.
     */
    public void notifyDataSetChanged(int position)
    {
        this.selectPosition = position;
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        // A new row gets its child views looked up once and cached in H; a recycled row reuses the
        // cached H from its tag.
        H h;
        if (convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_course_playrecord, null);
            h = new H();

            h.tv_playCourse_name = (TextView) convertView.findViewById(R.id.tv_playCourse_name);
            h.tv_playCourse_lessonNum = (TextView) convertView.findViewById(R.id.tv_playCourse_lessonNum);
            h.tv_playCourse_time = (TextView) convertView.findViewById(R.id.tv_playCourse_time);
            h.wiv_playCourse_thumb = (WebImageView) convertView.findViewById(R.id.wiv_playCourse_thumb);
            h.view1 = convertView.findViewById(R.id.view1);
            convertView.setTag(h);
        }
        else
        {
            h = (H) convertView.getTag();
        }

        h.tv_playCourse_name.setText(list.get(position).getCourseTitle());
        // The lesson number fills the %s slot of the format string, so a number of 5 puts 5 in its
        // place; any type returned by getNumber is turned to text.
        h.tv_playCourse_lessonNum.setText(String.format("观看至第%s课时", list.get(position).getNumber()));
        // The creation time is formatted by FrameUtilClass.getDateSortString and shown as
        // returned.
        h.tv_playCourse_time.setText(FrameUtilClass.getDateSortString(list.get(position).getCreatedTime()));
        // Unlike the course grid, no placeholder or size is passed for this thumbnail.
        h.wiv_playCourse_thumb.setImageWithURL(context, list.get(position).getMiddlePicture());

        // Both branches run so a recycled row drops a stale mark.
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

    class H {
        private TextView tv_playCourse_name, tv_playCourse_lessonNum, tv_playCourse_time;
        private WebImageView wiv_playCourse_thumb;
        View view1;
    }


}
