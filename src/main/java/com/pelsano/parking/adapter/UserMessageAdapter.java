/*
 * Binds a list of UserMessage entries to message rows, reusing each row's views through a
 * ViewHolder kept in the view tag. Each row shows the title, or a fixed placeholder when the title
 * is null, and the creation time. Colour and a red dot mark a message as read or unread. The list
 * is kept by reference and must not be null, because getCount calls size on it.
 */
package com.pelsano.parking.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsano.parking.R;
import com.pelsano.parking.protocol.data.UserMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户消息列表
 * 
 */
public class UserMessageAdapter extends BaseAdapter {
	public Context context;
	private LayoutInflater mInflater;
	public List<UserMessage> userMessageList = new ArrayList<UserMessage>(); 

	public UserMessageAdapter(List<UserMessage> userMessageList, Context context){
		this.userMessageList =userMessageList;
		this.context=context;
		this.mInflater = LayoutInflater.from(context);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		return userMessageList == null ? null : userMessageList.get(position);
	}

	@Override
	public int getCount() {
		return userMessageList.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final UserMessage item = (UserMessage) getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context,R.layout.item_usermessage_list, null);
			holder = new ViewHolder();
	        holder.tvMessageName =  (TextView) convertView.findViewById(R.id.tvMessageName);
	        holder.reddot =  (ImageView) convertView.findViewById(R.id.userMessage_reddot);
	        holder.tvTime=  (TextView) convertView.findViewById(R.id.tvTime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Read state is applied on every bind, so a recycled row shows this message's own colour
		// and dot.
		if(item.isRead ==1)
		{
			// Only an isRead value of exactly 1 counts as read, with grey text and the dot hidden;
			// 0 or any other value gives black text and a visible dot.
			holder.tvMessageName.setTextColor(Color.parseColor("#868686"));
			holder.reddot.setVisibility(View.GONE);
		}else{
			holder.tvMessageName.setTextColor(Color.BLACK);
			holder.reddot.setVisibility(View.VISIBLE);
		}
		
		// A null title shows the fixed placeholder; otherwise the title is concatenated with an
		// empty string, which leaves its text unchanged.
		holder.tvMessageName.setText(item.messageName == null ? "暂无标题":item.messageName+"");
		holder.tvTime.setText(item.createTime);
		
		
		// The message is also stored on the row under the second tag key, separate from the
		// ViewHolder held in the plain tag.
		convertView.setTag(R.id.secondTag, item);
		
		return convertView;
	}

	private class ViewHolder {
		TextView tvMessageName;
        TextView tvTime;
        ImageView reddot;
	}
}
