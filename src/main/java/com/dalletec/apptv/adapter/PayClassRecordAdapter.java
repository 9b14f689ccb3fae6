/*
 * Shows the user's orders, one per row, with creation date, status label, course picture and
 * title, total price, validity period and payment method. At bind time, each order's status code
 * is looked up in a fixed label table. The expiry value becomes either a day count or a permanent
 * label. As in the other list adapters, notifyDataSetChanged(int) stores one marked position and
 * refreshes. getView then shows view1 only on that row.
 */
package com.dalletec.apptv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalletec.apptv.R;
import com.dalletec.apptv.model.UserOrders;
import com.dalletec.apptv.util.FrameUtilClass;
import com.dalletec.apptv.widget.webimageview.WebImageView;

import java.util.HashMap;
import java.util.List;

public class PayClassRecordAdapter extends BaseAdapter {
    private Context context;
    private List<UserOrders> list;
    /**
     * -1 marks no row.
     */
    private int selectPosition = -1;

    public PayClassRecordAdapter(Context context,List<UserOrders> list)
    {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount()
    {
        // A null list counts as empty.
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
     * Records the marked order row, then asks the attached view to rebind.
     */
    public void notifyDataSetChanged(int position)
    {
        this.selectPosition = position;
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        H h;
        // A new row is inflated and its seven child views and view1 are cached in an H in the tag;
        // a recycled row reuses its cached H.
        if (convertView == null)
        {
        	convertView = LayoutInflater.from(context).inflate(R.layout.adapter_payclass_record_item, parent, false);
        	h = new H();
        	 h.tv_payclassItem_date = (TextView) convertView.findViewById(R.id.tv_payclassItem_date);
             h.tv_payclassItem_state = (TextView) convertView.findViewById(R.id.tv_payclassItem_state);
             h.wiv_payclassItem_image = (WebImageView) convertView.findViewById(R.id.wiv_payclassItem_image);
             h.tv_payclassItem_name = (TextView) convertView.findViewById(R.id.tv_payclassItem_name);
             h.tv_payclassItem_money = (TextView) convertView.findViewById(R.id.tv_payclassItem_money);
             h.tv_payclassItem_YouXiaoQi = (TextView) convertView.findViewById(R.id.tv_payclassItem_YouXiaoQi);
             h.tv_payclassItem_payType = (TextView) convertView.findViewById(R.id.tv_payclassItem_payType);
        	h.view1 = convertView.findViewById(R.id.view1);
            convertView.setTag(h);
        }
        else
        {
            h = (H) convertView.getTag();
        }
        // The status table is rebuilt on every bind and maps the five codes created, paid,
        // refunding, refunded and cancelled to labels; get returns null for any other code.
        HashMap<String, String> hmap = new HashMap<>();
        hmap.put("created","待支付");
        hmap.put("paid","已支付");
        hmap.put("refunding","订单退款");
        hmap.put("refunded","订单已退款");
        hmap.put("cancelled","取消订单");
        String state = list.get(position).getStatus();
        String stateStr = hmap.get(state);

        // The date text comes from FrameUtilClass.getDateSort, not the getDateSortString used for
        // play records.
        h.tv_payclassItem_date.setText(FrameUtilClass.getDateSort(list.get(position).getCreatedTime()));
        h.tv_payclassItem_state.setText(stateStr);
        h.wiv_payclassItem_image.setImageWithURL(context,list.get(position).getMiddlePicture());
        h.tv_payclassItem_name.setText(list.get(position).getCourseTitle());
        // The total price is joined as returned, e.g. "12.5" shows as "￥12.5", with none of the
        // free-label check the course grids use.
        h.tv_payclassItem_money.setText("￥"+list.get(position).getTotalPrice());
        // The expiry is parsed into a double and shown in whole days, so "30" is displayed as "30天".
        double day = FrameUtilClass.parseDouble(list.get(position).getExpiryDay());
        // no positive expiry means the purchase never expires
        String sDay="永久有效";
        if(day > 0.0){
            // The cast truncates toward zero, so a value parsing to 7.9 shows as "7天".
            sDay = (int) day + "天";
        }
        h.tv_payclassItem_YouXiaoQi.setText("有效期："+sDay);
        // The payment method is shown as the raw value from getPayment, with no label mapping.
        h.tv_payclassItem_payType.setText("支付方式："+list.get(position).getPayment());

        // Set in both branches so a reused row clears an old mark.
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

    class H{
    	TextView tv_payclassItem_date;
    	TextView tv_payclassItem_state;
    	WebImageView wiv_payclassItem_image;
    	TextView tv_payclassItem_name;
    	TextView tv_payclassItem_money;
    	TextView tv_payclassItem_YouXiaoQi;
    	TextView tv_payclassItem_payType;
    	View view1;
    }
}
