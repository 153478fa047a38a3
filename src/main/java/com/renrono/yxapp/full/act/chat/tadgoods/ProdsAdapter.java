/*
 * Shows a list of goods in a RecyclerView, choosing one of three row layouts from each item's tp
 * value. onCreateViewHolder inflates a layout for a tp, and onBindViewHolder casts the holder back
 * using the same tp test before calling its fillData. Every row gets the same pics list and
 * picIdexMap instances, so rows that show images share one gallery list and one URL-to-index map.
 * The group's oid, read once in the constructor, is passed only to rows of the fallback type.
 */
package com.renrono.yxapp.full.act.chat.tadgoods;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.model.goods.SyGoods;
import com.renrono.yxapp.full.model.group.SyLR;
import com.renrono.yxapp.full.model.login.LoginUser;
import com.renrono.yxapp.full.model.picwall.PicWall;
import com.renrono.yxapp.full.model.picwall.PicWallResp;
import com.renrono.yxapp.full.service.LogShareService;
import com.renrono.yxapp.full.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProdsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private List<SyGoods> list;
	private Context mContext;
	public IClickGoodsListListener clickGoodsListListener;
	private LoginUser loginUser;

	public ProdFragment act;
	public PicWallResp pwr;
	public String oid;
	public List<PicWall> pics;
	/**
	 * Created empty in the constructor, and the same instance is handed to every bound row; rows
	 * look up an image URL here to find its index for the picture wall.
	 */
	public Map<String, Integer> picIdexMap;

	public ProdsAdapter(List<SyGoods> list, ProdFragment act, Context context, IClickGoodsListListener listener, LoginUser lu, SyLR gp) {
		super();
		this.list = list;
		this.mContext = context;
		this.clickGoodsListListener = listener;
		this.loginUser = lu;
		this.act = act;

		if (gp != null) {
			// oid stays null when no group is given, and only ProdsUrlView rows receive it.
			oid = gp.getOid();
		}

		this.pics = new ArrayList<PicWall>();
		this.picIdexMap = new HashMap<String, Integer>();

	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they change whenever items are inserted or removed above a
		// row.
		return position;
	}

	@Override
	public int getItemCount() {

		return list.size();
	}

	@Override
	public int getItemViewType(int position) {
		SyGoods msg = list.get(position);

		int tp = msg.getTp();

		return tp;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
		SyGoods msg = list.get(position);

		// These branches must mirror onCreateViewHolder: tp 0 is ProdsView, tp 2 is ProdsLinkView,
		// any other value is ProdsUrlView. A mismatch makes the cast throw ClassCastException.
		if (msg.getTp() == 0) {

			final ProdsView holder = (ProdsView) viewHolder;
			holder.fillData(mContext, msg, clickGoodsListListener, null, pics, picIdexMap, this.loginUser, position);
		} else if (msg.getTp() == 2) {

			final ProdsLinkView holder = (ProdsLinkView) viewHolder;
			holder.fillData(mContext, msg, clickGoodsListListener, null, pics, picIdexMap, this.loginUser, position);
		} else {
			final ProdsUrlView holder = (ProdsUrlView) viewHolder;
			holder.fillData(mContext, msg, clickGoodsListListener, null, pics, picIdexMap, this.loginUser, position, oid);
		}

	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
		RecyclerView.ViewHolder viewHolder = null;
		// For example, tp 2 inflates act_goods_link_item, and tp 1 or 5 falls through to the url
		// layout.
		if (position == 0) {
			View v = LayoutInflater.from(mContext).inflate(R.layout.act_goods_item, viewGroup, false);

			viewHolder = new ProdsView(v);
		} else if (position == 2) {
			View v = LayoutInflater.from(mContext).inflate(R.layout.act_goods_link_item, viewGroup, false);

			viewHolder = new ProdsLinkView(v);
		} else {
			View v = LayoutInflater.from(mContext).inflate(R.layout.act_goods_url_item, viewGroup, false);

			viewHolder = new ProdsUrlView(v);
		}
		return viewHolder;
	}

	public interface IClickGoodsListListener {
		void onItemClick(int position, String act);
	}

	/**
	 * Returns without doing anything when mid is empty; otherwise it starts LogShareService with
	 * mid and tp as intent extras.
	 */
	private void logShareAction(Context mContext, String mid, String tp) {
		if (StringUtils.isEmpty(mid)) {
			return;
		}

		Intent intent = new Intent(mContext, LogShareService.class);
		intent.putExtra("mid", mid);
		intent.putExtra("tp", tp);
		mContext.startService(intent);
	}

}
