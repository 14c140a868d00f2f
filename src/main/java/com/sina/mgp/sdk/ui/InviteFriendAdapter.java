/*
 * A list adapter for the invite-friends list that builds two row kinds in code: user rows with an
 * avatar and name, and header rows for entries whose user id is "-1". The header rows show a
 * section letter. setItemList must supply the list before the ListView queries it, since getCount
 * reads it directly. getItemViewType chooses the row kind, and ViewHolder tags let recycled rows
 * skip rebuilding. getPositionForSection lets an index bar jump to the header whose pinyin starts
 * with a given letter.
 */
package com.sina.mgp.sdk.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.sina.mgp.framework.utils.ImageHelper;
import com.sina.mgp.framework.utils.ScreenUtils;
import com.sina.mgp.sdk.ImageDisplayer;
import com.sina.mgp.framework.utils.ColorLinearLayout2;

import java.util.List;

public class InviteFriendAdapter extends BaseAdapter implements SectionIndexer {

	Context mContext;
	Bitmap defaultBitmap;
	/**
	 * For header rows only tvName is set; imgAvatar stays null.
	 */
	static class ViewHolder {
		TextView tvName;
		ImageView imgAvatar;
	}

	// 定义主要显示的内容
	List<WeiboUser> itemList;
	// 定义分类栏的内容
	char[] charItems = new char[] { '!', 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O',
			'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', '#' };
	/**
	 * 0 when the default avatar drawable is missing; it is still passed to ImageDisplayer.load as
	 * the fallback id.
	 */
	int defaultResourceId = 0;

	/**
	 * 构造函数
	 * 
	 */
	public InviteFriendAdapter(Context mContext) {
		
		defaultResourceId = mContext.getResources()
				.getIdentifier("sinasdk_mgp_icon_user1", "drawable", mContext.getPackageName());
		// defaultBitmap is only decoded and rounded when the drawable exists, otherwise it stays
		// null.
		if(defaultResourceId !=0){
			defaultBitmap = ImageHelper.getRoundedCornerBitmap(BitmapFactory.decodeResource(mContext.getResources(), defaultResourceId));
		}else{
			defaultBitmap = null;
		}
		this.mContext = mContext;
	}

	int dip2px(int  dip){
		return ScreenUtils.dip2px(mContext, dip);
	}
	
	@Override
	public int getCount() {

		// Requires setItemList to have been called with a non-null list.
		return itemList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getItemViewType(int position) {

		// Out-of-range positions and a null list count as ordinary user rows, type 0.
		if (itemList != null && itemList.size() > position
				&& itemList.get(position).getUserId().equalsIgnoreCase("-1")) {
			return 1;
		}
		return 0;
	}



	@Override
	public int getPositionForSection(int sectionIndex) {

		// '!' always maps to the top of the list, position 0.
		if (sectionIndex == '!') {
			return 0;
		}
		int count = getCount();
		// Linear scan for the first header row whose uppercased pinyin starts with the requested
		// character, e.g. 'B' matches a header with pinyin "b"; -1 if none matches.
		for (int i = 0; i < count; i++) {
			if (itemList.get(i).getUserId().equals("-1")
					&& (itemList.get(i).getUserNamePinyin().toUpperCase().charAt(0) == sectionIndex)) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
        int type = getItemViewType(position);
        // The ListView hands back only views of the same type, because getViewTypeCount returns 2
        // and getItemViewType separates them; each branch builds the layout for its type once.
        if (convertView == null) {
        	
            holder = new ViewHolder();

            
			
            ColorLinearLayout2 layout = new ColorLinearLayout2(mContext);
            convertView = layout;
            if (type == 0) {
            	layout.setBackgroundDrawable(
                        ScreenUtils.getSelector(
                                mContext, 
                                0xAFEEEE, 
                                Color.TRANSPARENT, 
                                0xFFAFEEEE , 
                                Color.TRANSPARENT));
            	
            	ImageView imgView = new ImageView(mContext);
            	imgView.setTag("circle");
				LayoutParams params = new LayoutParams(dip2px(70),dip2px(50));
				imgView.setPadding(dip2px(20), dip2px(6), dip2px(6), dip2px(6));
				imgView.setLayoutParams(params);
				holder.imgAvatar = imgView;
				layout.addView(imgView);
            	

            	TextView name = new TextView(mContext);
            	LayoutParams nameParams = new LinearLayout.LayoutParams(0,LayoutParams.MATCH_PARENT);
            	name.setLayoutParams(nameParams);
            	// Zero width with weight 1 makes the name take all the width left after the 70dp
            	// avatar.
            	nameParams.weight =1;
            	name.setGravity(Gravity.CENTER_VERTICAL);
            	name.setTextColor(Color.BLACK);
            	name.setPadding(dip2px(14), 0,0, 0);
            	name.setTextSize(16);
            	holder.tvName = name;
            	
                layout.addView(name);
                
            } else {
            	int titleBar = mContext.getResources()
        				.getIdentifier("sinasdk_contact_title", "drawable",
        						mContext.getPackageName());
            	// Falls back to a plain gray bar when the title drawable is missing.
            	if (titleBar != 0) {
            		layout.setBackgroundResource(titleBar);
				} else {
					layout.setBackgroundColor(Color.GRAY);
				}
            	layout.setGravity(Gravity.CENTER_VERTICAL);
            	
            	TextView name = new TextView(mContext);
            	name.setShadowLayer(1, 1, 1, Color.BLACK);
            	
            	LayoutParams nameParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
            	name.setPadding(dip2px(6), 0, 0, 0);
            	name.setTextSize(14);
            	name.setTextColor(Color.WHITE);
            	name.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
            	holder.tvName = name;
                layout.addView(name, nameParams);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (type == 0) {
        	// Color is set on every bind because a recycled row keeps the color of the user it
        	// last showed; invited users are shown gray.
        	if(itemList.get(position).isInviteFlag()){
        		holder.tvName.setTextColor(Color.GRAY);
        	}else{
        		holder.tvName.setTextColor(Color.BLACK);
        	}
			// 设置显示名称
			holder.tvName.setText(itemList.get(position).getUserName());
			
			ImageDisplayer.load(holder.imgAvatar, itemList.get(position).getAvarar(), defaultResourceId) ;

        } else {
            // Appending "#" keeps substring(0, 1) in range: pinyin "wang" gives "W", an empty
            // pinyin gives "#".
            holder.tvName.setText((itemList.get(position).getUserNamePinyin()+"#").substring(0,
					1).toUpperCase());
            
            // A header whose pinyin is exactly "!" gets the recent-contacts label instead of a
            // letter.
            if ("!".equalsIgnoreCase(itemList.get(position).getUserNamePinyin())) {
        		holder.tvName.setText("最近联系");
        	} 
        }
        return convertView;
    }
    
 

    public void setItemList(List<WeiboUser> itemList) {
        this.itemList = itemList;
    }


	@Override
	public int getViewTypeCount() {
		
		// Must match the two values getItemViewType returns, 0 and 1.
		return 2;
	}
}
