/*
 * Reads a PicWallResp from the intent and falls back to an empty list when it or its pictures are
 * missing. A ViewPager then pages through the pictures, building a fresh view for each position.
 * The counter text follows onPageSelected, and it is also set once by hand after the start page,
 * because selecting the page that is already current fires no onPageSelected.
 */
package com.renrono.yxapp.full.act.publicfunc.picwall;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.act.BaseAct;
import com.renrono.yxapp.full.model.picwall.PicWall;
import com.renrono.yxapp.full.model.picwall.PicWallResp;
import com.renrono.yxapp.full.utils.ImageUtil;
import com.renrono.yxapp.full.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The picture wall: the pictures of "pics" (PicWallResp) to swipe through, starting at "index";
 * a tap on a picture closes it. Local paths are shown from their files.
 */
public class PicWallAct extends BaseAct {

    private List<PicWall> pics;
    private TextView tv_index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_pic_wall);
        PicWallResp resp = (PicWallResp) getIntent().getSerializableExtra("pics");
        pics = resp != null && resp.getPics() != null ? resp.getPics() : new ArrayList<PicWall>();
        tv_index = (TextView) findViewById(R.id.tv_index);
        ViewPager vp_pics = (ViewPager) findViewById(R.id.vp_pics);
        vp_pics.setAdapter(new PicAdapter());
        vp_pics.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // Clamps the requested start into range. Index 7 with 3 pictures gives 2, and a negative
        // index gives 0. With no pictures, min gives -1 and max lifts that to 0.
        int index = Math.max(0, Math.min(getIntent().getIntExtra("index", 0), pics.size() - 1));
        vp_pics.setCurrentItem(index);
        showIndex(index);
    }

    private void showIndex(int position) {
        // Counts from one for display, so position 0 of 3 shows as "1" of "3". An empty wall shows
        // no text.
        tv_index.setText(pics.isEmpty() ? "" : getString(R.string.lb_pic_wall_index, position + 1, pics.size()));
    }

    private class PicAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pics.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A new ImageView for each page. destroyItem removes it, so no view is reused between
            // pages.
            ImageView iv = new ImageView(container.getContext());
            String url = pics.get(position).getUrl();
            // Web addresses are loaded at full size here, unlike the grid's thumbnails. Anything
            // else is taken as a file path.
            ImageLoader.getInstance().displayImage(StringUtils.isHttp(url) ? url : "file://" + url, iv,
                    ImageUtil.getImageOptionsInstance());
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            container.addView(iv);
            return iv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
