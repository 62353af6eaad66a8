/*
 * Plain holder for one activity's display and sharing data. Every field is a string read and
 * written through accessors with no checks, so any field can be null until it is set.
 */
package com.app.choumei.hairstyle.bean;

/**
 * 活动（礼包）信息
 */
public class ActivityGiftBean {
	private String img;// 活动图片
	private String shareUrl;// 分享地址
	private String url;// 活动页地址
	private String name;// 活动名称
	private String content;// 分享内容
	private String thumb;// 缩略图
	/**
	 * The value is stored exactly as received and no format is checked here, so any comparison
	 * elsewhere must match the text as it is.
	 */
	private String index;// 活动标识（editTime）

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}
}
