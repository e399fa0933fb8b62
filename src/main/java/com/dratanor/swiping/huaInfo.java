/*
 * Holds one item's data as eighteen String fields, filled either all at once by the full
 * constructor or one by one through the setters after the no-argument constructor. Every value,
 * including price, the time fields and the flag-like fields, stays as a String exactly as given:
 * no parsing, trimming or validation, so nulls and empty values are stored unchanged. toString
 * prints every field in declaration order, which makes the object easy to log.
 */
package com.dratanor.swiping;

public class huaInfo {

	/**
	 * Fields have package access, so code in com.dratanor.swiping can read or write them directly
	 * and skip the getters and setters.
	 */
	String bigimage;
	String Html5Url;
	String cover_img;
	String price;
	String title;
	String shareHtml;
	String artcileId;
	String gettime;
	String iftop;
	String ifforbidden;
	String ifedited;
	String downloadedstatus;
	String neworold;

	String ifshow;
	String ifread;
	String showtime;
	String update_time;
	String bigimageurl;

	public String getBigimage() {
		return bigimage;
	}

	public void setBigimage(String bigimage) {
		this.bigimage = bigimage;
	}

	public String getHtml5Url() {
		return Html5Url;
	}

	/**
	 * No "this." is needed because the parameter html5Url differs in case from the field Html5Url;
	 * renaming the parameter to match the field would turn this line into a self-assignment.
	 */
	public void setHtml5Url(String html5Url) {
		Html5Url = html5Url;
	}

	public String getCover_img() {
		return cover_img;
	}

	public void setCover_img(String cover_img) {
		this.cover_img = cover_img;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getShareHtml() {
		return shareHtml;
	}

	public void setShareHtml(String shareHtml) {
		this.shareHtml = shareHtml;
	}

	public String getArtcileId() {
		return artcileId;
	}

	public void setArtcileId(String artcileId) {
		this.artcileId = artcileId;
	}

	public String getGettime() {
		return gettime;
	}

	public void setGettime(String gettime) {
		this.gettime = gettime;
	}

	public String getIftop() {
		return iftop;
	}

	public void setIftop(String iftop) {
		this.iftop = iftop;
	}

	public String getIfforbidden() {
		return ifforbidden;
	}

	public void setIfforbidden(String ifforbidden) {
		this.ifforbidden = ifforbidden;
	}

	public String getIfedited() {
		return ifedited;
	}

	public void setIfedited(String ifedited) {
		this.ifedited = ifedited;
	}

	public String getDownloadedstatus() {
		return downloadedstatus;
	}

	public void setDownloadedstatus(String downloadedstatus) {
		this.downloadedstatus = downloadedstatus;
	}

	public String getNeworold() {
		return neworold;
	}

	public void setNeworold(String neworold) {
		this.neworold = neworold;
	}

	public String getIfshow() {
		return ifshow;
	}

	public void setIfshow(String ifshow) {
		this.ifshow = ifshow;
	}

	public String getIfread() {
		return ifread;
	}

	public void setIfread(String ifread) {
		this.ifread = ifread;
	}

	public String getShowtime() {
		return showtime;
	}

	public void setShowtime(String showtime) {
		this.showtime = showtime;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}

	public String getBigimageurl() {
		return bigimageurl;
	}

	public void setBigimageurl(String bigimageurl) {
		this.bigimageurl = bigimageurl;
	}

	/**
	 * Takes its arguments in the same order as the fields are declared; since every parameter is a
	 * String, a call that swaps two arguments still compiles and silently stores values in the
	 * wrong fields.
	 */
	public huaInfo(String bigimage, String html5Url, String cover_img,
			String price, String title, String shareHtml, String artcileId,
			String gettime, String iftop, String ifforbidden, String ifedited,
			String downloadedstatus, String neworold, String ifshow,
			String ifread, String showtime, String update_time,
			String bigimageurl) {
		super();
		this.bigimage = bigimage;
		Html5Url = html5Url;
		this.cover_img = cover_img;
		this.price = price;
		this.title = title;
		this.shareHtml = shareHtml;
		this.artcileId = artcileId;
		this.gettime = gettime;
		this.iftop = iftop;
		this.ifforbidden = ifforbidden;
		this.ifedited = ifedited;
		this.downloadedstatus = downloadedstatus;
		this.neworold = neworold;
		this.ifshow = ifshow;
		this.ifread = ifread;
		this.showtime = showtime;
		this.update_time = update_time;
		this.bigimageurl = bigimageurl;
	}

	@Override
	public String toString() {
		// String concatenation turns null fields into the text "null" instead of throwing, so
		// partly filled objects can still be logged.
		return "huaInfo [bigimage=" + bigimage + ", Html5Url=" + Html5Url
				+ ", cover_img=" + cover_img + ", price=" + price + ", title="
				+ title + ", shareHtml=" + shareHtml + ", artcileId="
				+ artcileId + ", gettime=" + gettime + ", iftop=" + iftop
				+ ", ifforbidden=" + ifforbidden + ", ifedited=" + ifedited
				+ ", downloadedstatus=" + downloadedstatus + ", neworold="
				+ neworold + ", ifshow=" + ifshow + ", ifread=" + ifread
				+ ", showtime=" + showtime + ", update_time=" + update_time
				+ ", bigimageurl=" + bigimageurl + "]";
	}

	/**
	 * Leaves every field null until the setters are called.
	 */
	public huaInfo() {
		super();
	}

}
