/*
 * Holds one live room row in the search results: avatar, cover image, badge icon, owner name, room
 * name and tag list. fillCmtData fills every view from an LRoom and makes the info area open that
 * room through the activity's enterRoom. A null room leaves the holder untouched. The avatar uses
 * the shared ImageLoader instance, and the cover uses the loader passed in. Each field is set on
 * every bind, to an empty value where data is missing, so a recycled holder does not keep the last
 * room's content.
 */
package com.renrono.yxapp.full.act.follow.searchonline;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.act.goods.list.TagGoodsAdapter;
import com.renrono.yxapp.full.act.view.RectImageView;
import com.renrono.yxapp.full.act.view.RoundAngleFImageView;
import com.renrono.yxapp.full.act.view.tagview.TagFlowLayout;
import com.renrono.yxapp.full.model.liveroom.LRoom;
import com.renrono.yxapp.full.model.liveroom.LRoomTag;
import com.renrono.yxapp.full.utils.ImageUtil;
import com.renrono.yxapp.full.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SearchLrOnLineView extends RecyclerView.ViewHolder {
	public LinearLayout ll_gp_info;
	public RoundAngleFImageView iv_head;
	public TagFlowLayout tag_view;
	public TextView tv_name;
	public ImageView iv_icon_s;
	public RectImageView iv_img;
	public TextView tv_comment;
	
	public SearchLrOnLineView(View view) {
        super(view);
        
        ll_gp_info = (LinearLayout) view.findViewById(R.id.ll_gp_info);
        iv_head = (RoundAngleFImageView) view.findViewById(R.id.iv_head);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tag_view = (TagFlowLayout) view.findViewById(R.id.tag_view);
        iv_icon_s = (ImageView) view.findViewById(R.id.iv_icon_s);
        iv_img = (RectImageView) view.findViewById(R.id.iv_img);
        tv_comment = (TextView) view.findViewById(R.id.tv_comment);

       
    }

    public void fillCmtData(Context mContext, SearchLrOnlineAct act, ImageLoader mLoader, final LRoom msg, int position) {
		if(msg!=null){
			 if(msg.getIco()!=null){
	    		// With no icon, displayImage is still called with null, so the loader replaces
	    		// whatever avatar the recycled holder showed.
	    		ImageLoader.getInstance().displayImage(msg.getIco(), iv_head,ImageUtil.getHeadFOptionsInstance());
	    	 } else {
	    		ImageLoader.getInstance().displayImage(null, iv_head,ImageUtil.getHeadFOptionsInstance());
	    	 }
			 
			 List<String> igs = msg.getIgs();
				// The cover is the first image in igs. With no igs it falls back to the room icon,
				// and with neither, the cover is cleared.
				if (igs != null && igs.size() > 0) {
					mLoader.displayImage(igs.get(0), iv_img,ImageUtil.getImageOptionsInstance());
				} else {
					if (msg.getIco() != null) {
						mLoader.displayImage(msg.getIco(), iv_img,ImageUtil.getImageOptionsInstance());
					} else {
						mLoader.displayImage(null, iv_img,ImageUtil.getImageOptionsInstance());
					}
				}
    	 
	    	 // The badge is chosen in order: isV "Y" gives the V logo, otherwise isOffical "Y"
	    	 // gives the official logo, otherwise the default logo. A room with both set to "Y"
	    	 // shows the V logo, and the badge is visible in every case.
	    	 if(!StringUtils.isEmpty(msg.getIsV())&&msg.getIsV().equals("Y")){
	    		 iv_icon_s.setImageResource(R.drawable.icon_logo_lr_v);
	    		 iv_icon_s.setVisibility(View.VISIBLE);
					}
					else if(!StringUtils.isEmpty(msg.getIsOffical())&&msg.getIsOffical().equals("Y")){
						iv_icon_s.setImageResource(R.drawable.icon_office_logo);
						iv_icon_s.setVisibility(View.VISIBLE);
					}
					else{
						iv_icon_s.setImageResource(R.drawable.icon_logo);
						iv_icon_s.setVisibility(View.VISIBLE);
					}
					
	    	 
	    	 // Missing owner or room names are set to "" so the text from an earlier bind is
	    	 // cleared.
	    	 if(msg.getUsrNm()!=null){
		        	tv_name.setText(msg.getUsrNm());
		        } else {
		        	tv_name.setText("");
		        }
	    	 if(msg.getNm()!=null){
		        	tv_comment.setText(msg.getNm());
		        } else {
		        	tv_comment.setText("");
		        }
	    	 // The tags are copied into a new list before being handed to the adapter; a room without
	    	 // tags hides the tag area.
	    	 if(msg.getTags()!=null&&msg.getTags().size()>0){
	    		 List<LRoomTag> tags = new ArrayList<>();
	    	     tags.addAll(msg.getTags());
	    		 if(tags!=null && tags.size()>0){
	    		 	// A TagGoodsAdapter is built for the copied tags on each bind.
	    		 	TagGoodsAdapter gridAdapter = new TagGoodsAdapter(tags, mContext);
	    		    
	    		 	tag_view.setAdapter(gridAdapter);
	    		 	tag_view.setVisibility(View.VISIBLE);
	    		 }else{
	    			 tag_view.setAdapter(null);
	    		 	tag_view.setVisibility(View.GONE);
	    		 }
	    	 } else {
	    		 tag_view.setAdapter(null);
	    		 tag_view.setVisibility(View.GONE);
	    	 }
	    	 // The listener captures this bind's msg, so a click enters the room shown now. A
	    	 // later bind replaces the listener.
	    	 ll_gp_info.setOnClickListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View v) {
		        	
		        	act.enterRoom(msg);
		        	
		        }
		     });
		}
    } 
}
