/*
 * Fills a grid with images that are either web URLs or local file paths, and turns a tap on an
 * image into one of two screens. When a goods object is set and picType is PIC_TYPE_GOODS, a tap
 * posts the goods ids through loadGoodsData. goodsDataHandler then parses the reply, makes sure a
 * matching SyLR row exists in the local database and opens GoodsIntroduceAct. Otherwise the tap
 * opens PicWallAct with the pics list and the position that picIdexMap holds for the tapped URL.
 */
package com.renrono.yxapp.full.act.goods.list;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.act.goods.introduce.GoodsIntroduceAct;
import com.renrono.yxapp.full.act.publicfunc.picwall.PicWallAct;
import com.renrono.yxapp.full.act.view.MyProgressDialog;
import com.renrono.yxapp.full.act.view.SquareRecmtImageView;
import com.renrono.yxapp.full.app.MyApp;
import com.renrono.yxapp.full.db.GpDao;
import com.renrono.yxapp.full.model.goods.SyGoods;
import com.renrono.yxapp.full.model.group.SyLR;
import com.renrono.yxapp.full.model.picwall.PicWall;
import com.renrono.yxapp.full.model.picwall.PicWallResp;
import com.renrono.yxapp.full.service.LogShareService;
import com.renrono.yxapp.full.utils.BitmapUtil;
import com.renrono.yxapp.full.utils.DialogUtils;
import com.renrono.yxapp.full.utils.HttpUtil;
import com.renrono.yxapp.full.utils.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class GoodsImageGridAdapter extends BaseAdapter {

	private Context mContext;

	private LayoutInflater mInflater;

	private ImageLoader mLoader;
	private List<String> images;
	private SyGoods goods;
	private List<PicWall> pics;
	/**
	 * Maps an image URL to its position in pics; getView tags each image with its URL so the click
	 * handler can look the position up here.
	 */
	private Map<String, Integer> picIdexMap;
	/**
	 * Only the exact value PIC_TYPE_GOODS switches taps to the goods screen; any other non-empty
	 * value is passed on to PicWallAct as the type extra.
	 */
	private String picType;

	private DisplayImageOptions options;

	MyProgressDialog progressDialog;
	private PicWallResp pwr;

	/**
	 * 处理商品数据加载结果
	 */
	private Handler goodsDataHandler = new Handler() {
		// Reads what 0 as a JSON goods body and what 1 as a server failure; the progress dialog is
		// dismissed at the end in every case, even for a null message or a body that does not
		// parse.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg != null && msg.obj != null) {
				switch (msg.what) {
				case 0: // 服务器通信正常
					final SyGoods newGoods = SyGoods.fromJson(msg.obj.toString());
					if(newGoods != null) {
						// Looks the product up in the local table and inserts a row with fixed
						// defaults only when none exists, so repeated taps on the same goods add
						// no duplicate rows.
						SyLR syLR = GpDao.getSyGp(x.getDb(MyApp.daoConfig), newGoods.getProdId());
						if(syLR == null) {
							syLR = new SyLR();
							syLR.setGno(newGoods.getProdId());
							syLR.setEp("Y");
							syLR.setNm(newGoods.getCon());
							syLR.setSt("N");
							syLR.setTp("20");
							syLR.setOtp("BS");
							GpDao.saveSyGp(x.getDb(MyApp.daoConfig), syLR);
						}
						syLR.setOtp("BS");
						// The activity launch is posted 500 ms later on a new Handler for the
						// current looper, so it runs after the disProgress call at the end of this
						// method.
						new Handler().postDelayed(new Runnable(){
							@Override
							public void run() {
								Intent intent = new Intent(mContext, GoodsIntroduceAct.class);
								intent.putExtra("gno", newGoods.getProdId());
								intent.putExtra("prod", newGoods);
								intent.putExtra("backBeforAct", "Y");
								mContext.startActivity(intent);
							}}, 500);
					}
					break;
				case 1: // 服务器通信异常
					DialogUtils.showMessage(mContext, mContext.getString(R.string.msg_err_server));
					break;
				}
			}
			DialogUtils.disProgress("GoodsImageGridAdatapter");
		};
	};

	public GoodsImageGridAdapter(Context context, SyGoods goods, List<String> images, DisplayImageOptions options, List<PicWall> pics,
			Map<String, Integer> picIdexMap, String picType) {
		mLoader = ImageLoader.getInstance();
		this.mContext = context;
		this.options = options;
		this.images = images;
		this.goods = goods;
		this.pics = pics;
		this.picIdexMap = picIdexMap;
		this.picType = picType;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public Object getItem(int position) {
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = mInflater.inflate(R.layout.item_recomment_grid_img, null);
			holder.iv_img = (SquareRecmtImageView) view
					.findViewById(R.id.iv_img);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		String url = images.get(position);

		if (!StringUtils.isEmpty(url)) {
			if (StringUtils.isHttp(url)) {
				//图片处理key x200
				if (url.indexOf("_ll") > -1 && url.indexOf("?") > -1) {
					// Only URLs containing both _ll and ? are checked for a bundled copy; a null
					// name from BitmapUtil falls back to the network thumbnail.
					String urlNm = BitmapUtil.getImageUrlWithX200(url);
					Log.i("", "name = " + urlNm);
					if (urlNm != null) {
						String path = "pic/" + urlNm;
						// The bundled image is read from the class path under pic/; if it is
						// missing the stream is null, decodeStream returns null and the view gets
						// a null bitmap.
						InputStream is = mContext.getClassLoader().getResourceAsStream(path);
						Bitmap bitmap1 = BitmapFactory.decodeStream(is);
						if (is != null) {
							try {
								is.close();
							} catch (IOException e) {
							}
						}
						holder.iv_img.setImageBitmap(bitmap1);
					} else {
						String thumbUrl = StringUtils.getThumbBmpUrl(url);
						mLoader.displayImage(thumbUrl, holder.iv_img, options);
					}
					
				} else {
					String thumbUrl = StringUtils.getThumbBmpUrl(url);
					mLoader.displayImage(thumbUrl, holder.iv_img, options);
				}
			} else {
				// Anything that StringUtils.isHttp rejects is treated as a local file path; an
				// existing file is downscaled through BitmapUtil with a size argument of 160, and
				// a missing one shows the empty drawable.
				holder.file = new File(url);
				if (holder.file.exists()) {
					holder.iv_img.setImageBitmap(BitmapUtil
							.resizeAndRotateImage(url, 160));
				} else {
					holder.iv_img.setImageResource(R.drawable.empty);
				}
			}
			// The URL tag is read back in onClick, where it serves as the key into picIdexMap.
			holder.iv_img.setTag(url);
			holder.iv_img.setEnabled(true);
			holder.iv_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The goods branch needs both a goods object and picType PIC_TYPE_GOODS; with
					// a null goods the tap falls through to the picture wall.
					if (goods != null && picType != null && picType.equals("PIC_TYPE_GOODS")) {
						loadGoodsData(goods.getProdId(), goods.getOid());
					} else {
						String u = v.getTag().toString();

						pwr = new PicWallResp();
						pwr.setPics(pics);

						Intent intent = new Intent(mContext, PicWallAct.class);
						intent.putExtra("pics", pwr);
						// Without a matching entry no index extra is added, leaving PicWallAct to
						// pick its own starting picture.
						if (!StringUtils.isEmpty(u) && picIdexMap.containsKey(u)) {
							intent.putExtra("index", (Serializable) picIdexMap.get(u));
						}
						if (!StringUtils.isEmpty(picType)) {
							intent.putExtra("type", picType);
						}

						// A local broadcast with the single-picture action goes out to receivers
						// in this app process just before PicWallAct starts.
						Intent intentPic = new Intent("com.renrono.yxapp.full.action.ACTION_MSG_SINGLE_PIC");
				        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(mContext);
				        broadcastManager.sendBroadcast(intentPic);
						mContext.startActivity(intent);
					}
				}
			});
			holder.iv_img.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the empty cell's space in the grid.
			holder.iv_img.setVisibility(View.INVISIBLE);
		}
		return view;
	}

	/**
	 * 记录分享日志
	 */
	private void logShareAction(String mid, String tp) {
		// An empty mid starts no service; tp is passed through as given.
		if (!StringUtils.isEmpty(mid)) {
			Intent service = new Intent(mContext,
					LogShareService.class);
			service.putExtra("mid", mid);
			service.putExtra("tp", tp);
			mContext.startService(service);
		}
	}

	static class ViewHolder {
		SquareRecmtImageView iv_img;
		File file;
	}
	
	public boolean isNetworkConnected() {
		// connectivity is the value of Context.CONNECTIVITY_SERVICE; having no active network
		// counts as disconnected.
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService("connectivity");
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni != null) {
			return ni.isAvailable();
		} else {
			return false;
		}
	}

	/**
	 * 加载商品
	 */
	public void loadGoodsData(String gno, String oid) {
		// The network is checked before the ids, so an offline user sees the msg_err_1000 text
		// even when the ids are missing.
		if(isNetworkConnected()) {
			if(gno!= null && oid!=null) {
				RequestParams params = new RequestParams(mContext.getString(R.string.http_service_url) + "/god/prodNew/362576");
				params.addBodyParameter("prodId", gno);
				params.addBodyParameter("oid", oid);
				// The same tag string is passed to disProgress in goodsDataHandler, which pairs
				// the two calls.
				progressDialog = DialogUtils.showProgress("GoodsImageGridAdatapter", mContext, "", false);
				HttpUtil.getInstance().HttpPost(params, goodsDataHandler, null, null);
			} else {
				DialogUtils.showMessage(mContext, mContext.getString(R.string.msg_err_600));
			}
		} else {
			DialogUtils.showMessage(mContext, mContext.getString(R.string.msg_err_1000));
		}
	}
}
