/*
 * Binds a list of string maps to rows of item_game_list, one row per map, and passes taps and long
 * presses to an optional OnItemOnClickListener with the row's current adapter position. The list
 * is kept by reference, not copied, so the caller owns it and must notify the adapter after
 * changing it.
 */
package com.renrono.yxapp.full.act.chat.utils.gamelist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.act.chat.utils.GpDialogUtils;
import com.renrono.yxapp.full.utils.ImageUtil;
import com.renrono.yxapp.full.utils.StringUtils;

import java.util.List;
import java.util.Map;

/**
 * The rows of the game dialog, one per entry of the room's funcExt ("func" names the game, "img" is
 * its icon); taps go to the listener with the row's position.
 */
public class GameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    /**
     * May be null; getItemCount then reports zero rows, so onBindViewHolder never reads it.
     */
    private final List<Map<String, String>> funcExt;
    private OnItemOnClickListener listener;

    public GameAdapter(Context context, List<Map<String, String>> funcExt) {
        this.context = context;
        this.funcExt = funcExt;
    }

    public void setOnItemClickListener(OnItemOnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // ViewHolder is abstract, hence the empty anonymous subclass; inflating against parent
        // without attaching gives the row the parent's layout params, and RecyclerView attaches it
        // itself.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_game_list, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        Map<String, String> game = funcExt.get(position);
        String func = game.get("func");
        // Calling equals on the constants means a map without "func" falls through to
        // lb_game_unknow instead of throwing; e.g. a func equal to GMAE_TYPE_RP picks lb_game_red.
        int name = GpDialogUtils.GMAE_TYPE_FB.equals(func) ? R.string.lb_game_fb
                : GpDialogUtils.GMAE_TYPE_RP.equals(func) ? R.string.lb_game_red
                : GpDialogUtils.GMAE_TYPE_JL.equals(func) ? R.string.lb_game_jl : R.string.lb_game_unknow;
        ((TextView) holder.itemView.findViewById(R.id.tv_game)).setText(name);
        ImageView icon = (ImageView) holder.itemView.findViewById(R.id.iv_game);
        // The placeholder is needed for an empty img, or a recycled row would keep the previous
        // game's icon.
        if (StringUtils.isEmpty(game.get("img"))) {
            icon.setImageResource(R.drawable.empty);
        } else {
            ImageLoader.getInstance().displayImage(game.get("img"), icon, ImageUtil.getImageOptionsInstance());
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read at tap time rather than captured at bind, so it follows
                    // later inserts and removals.
                    listener.onItemOnClick(v, holder.getAdapterPosition());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onItemLongOnClick(v, holder.getAdapterPosition());
                }
                // Returning false leaves the long press unconsumed, so the click listener can
                // still fire on release.
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return funcExt == null ? 0 : funcExt.size();
    }

    public interface OnItemOnClickListener {
        void onItemOnClick(View view, int pos);

        void onItemLongOnClick(View view, int pos);
    }
}
