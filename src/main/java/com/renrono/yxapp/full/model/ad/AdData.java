package com.renrono.yxapp.full.model.ad;

import com.renrono.yxapp.full.model.EntityData;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * An ad of the AdData table (SyGgDao): where it shows (locate), its image, and on click PRO or URL.
 */
@Table(name = "AdData")
public class AdData extends EntityData {

	private static final long serialVersionUID = 1L;

	@Column(name = "locate")
	private String locate;

	@Column(name = "img")
	private String img;

	@Column(name = "url")
	private String url;

	@Column(name = "click")
	private String click;

	public String getLocate() {
		return locate;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getClick() {
		return click;
	}
}
