/*
 * Renders course search results in the course grid's row layout. In each title, the part matching
 * the search key is colored orange. The key is fixed at construction. Matching looks the key up in
 * the course's getLetters value and uses the found index to cut the title. A marked row is chosen
 * through notifyDataSetChanged(int), which toggles view1, here an ImageView with its own icon.
 */
package com.dalletec.apptv.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalletec.apptv.R;
import com.dalletec.apptv.model.CourseListModel;
import com.dalletec.apptv.util.FrameUtilClass;
import com.dalletec.apptv.widget.webimageview.WebImageView;

import java.util.List;

public class SearchClassAdapter extends BaseAdapter {
    private Context context;
    private List<CourseListModel> list;
    private int selectPosition = -1;
    /**
     * Search text set once in the constructor; a key that FrameUtilClass.isEmpty reports as empty
     * turns highlighting off.
     */
    private String key;

    public SearchClassAdapter(Context context, List<CourseListModel> list , String key ){
        this.context = context;
        this.list = list;
        this.key = key;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Stores the marked row and rebinds so getView can toggle view1.
     */
    public void notifyDataSetChanged(int position) {
        this.selectPosition = position;
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        H h;
        if (convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_courselist_item, parent, false);
            h = new H();
            h.wiv_courselist_image = (WebImageView) convertView.findViewById(R.id.wiv_courselist_image);
            h.tv_coursePrice = (TextView) convertView.findViewById(R.id.tv_coursePrice);
            h.tv_courseTitle = (TextView) convertView.findViewById(R.id.tv_courseTitle);
            // view1 is cast to ImageView, so the shared layout's view1 must be an ImageView for
            // this adapter to inflate rows.
            h.view1 = (ImageView) convertView.findViewById(R.id.view1);
            convertView.setTag(h);
        }
        else
        {
            h = (H) convertView.getTag();
        }

        // The icon is set on every bind; only the visibility below decides whether it shows.
        h.view1.setImageResource(R.mipmap.ss_wk);
        h.wiv_courselist_image.setImageWithURL(context, list.get(position).getLargePicture(),
                R.mipmap.course_bgimg, 600);

        String title = list.get(position).getTitle();
        // The plain title is set first, so a row with no match, or a recycled row that was
        // highlighted, shows unformatted text.
        h.tv_courseTitle.setText(title);

        // highlight the part of the title matched by the search key
        if (!FrameUtilClass.isEmpty(key)){
            // The index found in getLetters is used to cut the title. For example, with title
            // "Java Basics", matching letters and key "Bas", index 5 gives start "Java ", content
            // "Bas" and end "ics".
            int index = list.get(position).getLetters().indexOf(key);
            if (index != -1){
                String start=title.substring(0,index);
                String content=title.substring(index,key.length()+start.length());
                String end="";
                // end stays empty when the match reaches the end of the title.
                int endIndex = index+key.length();
                if (endIndex<title.length()){
                    end= title.substring(endIndex);
                }
                // Html.fromHtml turns the font tag into a colored span, so only the matched part
                // changes color.
                h.tv_courseTitle.setText(Html.fromHtml(start+"<font color='#FF9222'>"+content+"</font>"+end));
            }
        }

        String tempPrice = list.get(position).getPrice();
        // Same price rule as the course grid: above zero in red with a currency sign, otherwise
        // the green free label.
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
        // Both branches run so a recycled row drops the icon of an earlier mark.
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
        WebImageView wiv_courselist_image;
        TextView	tv_coursePrice;
        TextView	tv_courseTitle;
        ImageView view1;
    }
}
