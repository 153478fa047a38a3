/*
 * Fills a grid with menu cells from a list of ExtMenusModel, showing each item's name and icon
 * through a recycled ViewHolder. Taps are routed by the item's m_url to the owning MineFmt. A url
 * beginning "http", which also covers "https", opens a web page, and three fixed keys open the
 * wallet, charge or order screens. Any other value, or a null url, does nothing.
 */
package com.renrono.yxapp.full.act.my.setting;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.act.my.MineFmt;
import com.renrono.yxapp.full.model.mine.ExtMenusModel;
import com.renrono.yxapp.full.utils.ImageUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MineOrderGridAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private TextView textView;
    private List<ExtMenusModel> extMenusModels;
    private MineFmt act;

    public MineOrderGridAdapter(MineFmt act, LayoutInflater mInflater,
                                List<ExtMenusModel> extMenusModels) {
        this.act = act;
        this.extMenusModels = extMenusModels;
        this.mInflater = mInflater;
    }

    @Override
    public int getCount() {
        // A null or empty list yields zero cells.
        return (extMenusModels != null && extMenusModels.size() > 0) ? extMenusModels
                .size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // No bounds check; callers stay within getCount.
        return extMenusModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new cell inflates the layout and caches its views in a holder on the tag, and a
        // recycled cell reads them back.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(
                    R.layout.mine_order_grid_item, null);
            holder.ll_order_item = (LinearLayout) convertView.findViewById(R.id.ll_order_item);
            holder.tv_text = (TextView) convertView.findViewById(R.id.tv_order_item);
            holder.imageView = (ImageView) convertView.findViewById(R.id.iv_order_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ExtMenusModel extMenusModel = extMenusModels.get(position);
        // A null name or icon leaves that view untouched, so a recycled cell keeps the previous
        // item's text or image.
        if (null != extMenusModel.getM_name()) {
            holder.tv_text.setText(extMenusModel.getM_name());
        }
        if (null != extMenusModel.getM_icon()) {
            ImageLoader.getInstance().displayImage(extMenusModel.getM_icon(),
                    holder.imageView, ImageUtil.getVideoFOptionsInstance());
        }

        // The item is stored on the tapped layout's tag, so the listener reads the model bound
        // when the tap happens.
        holder.ll_order_item.setTag(extMenusModel);
        holder.ll_order_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ExtMenusModel extMenusModel = (ExtMenusModel) view.getTag();
                if (extMenusModel.getM_url() != null) {
                    String url = extMenusModel.getM_url();
                    if (url.startsWith("http")) {
                        //跳转
                        act.pushToNhWeb(url);
                    } else {
                        // Matching is exact, so "mine_coin" opens the wallet but "Mine_coin" does
                        // nothing.
                        if (url.equals("mine_coin")) {
                            act.pushToWallet();
                        } else if (url.equals("mine_charge")) {
                            act.pushToCharge();
                        } else if (url.equals("mine_record")) {
                            act.pushToOrder();
                        }
                    }
                }

            }

        });
        return convertView;
    }

    static class ViewHolder {
        LinearLayout ll_order_item;
        ImageView imageView;
        TextView tv_text;
    }
}
