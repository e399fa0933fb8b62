/*
 * Carries one article's data as public, Serializable fields: mostly strings (counts and prices
 * included), two int fields, two double money totals and a list of image addresses. The three full
 * constructors form a growing chain: the second adds source to the first, and the third adds tips,
 * tips_color and imglist to the second. Any field a constructor leaves out keeps its default.
 * Getters and setters read and write the fields with no checks, the same as direct field access.
 */
package com.dratanor.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ArticleInfo implements Serializable {
	public String id;
	public int view_soft;
	/**
	 * Starts as an empty string, as do type and zhiding, but the full constructors overwrite it
	 * with whatever is passed, null included; only the no-argument constructor keeps the empty
	 * default.
	 */
	public String thumbImagUrl= "";
	public String title;
	public String content;
	public String priceUnit;
	/**
	 * Counts such as readNum and shareNum are kept as text, so callers must parse them before
	 * doing arithmetic.
	 */
	public String readNum;
	public String shareNum;
	public String htmlUrl;
	public String timeShare;
	public String create_time;

	public String bannerUrl;
	public String type= "";
	public String zhiding= "";
	
	public String shareHtml;
	
	public String articleID;
	public String t_img;
	
	public String ext_prcie;
	/**
	 * Unlike the neighbouring ext_ fields this one is an int, so it defaults to 0 when nothing
	 * sets it.
	 */
	public int ext_cash_show;
	public String ext_view_show;
	
	
	
	public String new_test_share_url;
	
	
	
	public String tips;
	/**
	 * An int, so an article built without the third full constructor or setTips_color reads 0
	 * here.
	 */
	public int tips_color;
	/**图片的地址*/
	public ArrayList<String> imglist;
	
	
	
	public String urls;
	public String source;
	/**
	 * The only floating-point fields; both default to 0.0 under the no-argument constructor.
	 */
	public double cumulative_money;
	public double total_money;
	
	
	/**
	 * Leaves every field at its default: null strings except thumbImagUrl, type and zhiding, which
	 * are empty, zero numbers, and a null imglist.
	 */
	public ArticleInfo(){
		
	}
	/**
	 * Sets every field but source, tips, tips_color and imglist, so those stay null, null, 0 and
	 * null; for example an article built here returns null from getSource().
	 */
	public ArticleInfo(String id, int view_soft, String thumbImagUrl,
			String title, String content, String priceUnit, String readNum,
			String shareNum, String htmlUrl, String timeShare,
			String create_time, String bannerUrl, String type, String zhiding,
			String shareHtml, String articleID, String t_img,
			String ext_prcie, int ext_cash_show, String ext_view_show,
			String new_test_share_url, String urls, double cumulative_money,
			double total_money) {
		super();
		this.id = id;
		this.view_soft = view_soft;
		this.thumbImagUrl = thumbImagUrl;
		this.title = title;
		this.content = content;
		this.priceUnit = priceUnit;
		this.readNum = readNum;
		this.shareNum = shareNum;
		this.htmlUrl = htmlUrl;
		this.timeShare = timeShare;
		this.create_time = create_time;
		this.bannerUrl = bannerUrl;
		this.type = type;
		this.zhiding = zhiding;
		this.shareHtml = shareHtml;
		this.articleID = articleID;
		this.t_img = t_img;
		this.ext_prcie = ext_prcie;
		this.ext_cash_show = ext_cash_show;
		this.ext_view_show = ext_view_show;
		this.new_test_share_url = new_test_share_url;
		this.urls = urls;
		this.cumulative_money = cumulative_money;
		this.total_money = total_money;
	}
	
	
	
	/**
	 * Same as the constructor above plus source, which comes right after urls; tips, tips_color
	 * and imglist still stay at their defaults.
	 */
	public ArticleInfo(String id, int view_soft, String thumbImagUrl,
			String title, String content, String priceUnit, String readNum,
			String shareNum, String htmlUrl, String timeShare,
			String create_time, String bannerUrl, String type, String zhiding,
			String shareHtml, String articleID, String t_img,
			String ext_prcie, int ext_cash_show, String ext_view_show,
			String new_test_share_url, String urls, String source,
			double cumulative_money, double total_money) {
		super();
		this.id = id;
		this.view_soft = view_soft;
		this.thumbImagUrl = thumbImagUrl;
		this.title = title;
		this.content = content;
		this.priceUnit = priceUnit;
		this.readNum = readNum;
		this.shareNum = shareNum;
		this.htmlUrl = htmlUrl;
		this.timeShare = timeShare;
		this.create_time = create_time;
		this.bannerUrl = bannerUrl;
		this.type = type;
		this.zhiding = zhiding;
		this.shareHtml = shareHtml;
		this.articleID = articleID;
		this.t_img = t_img;
		this.ext_prcie = ext_prcie;
		this.ext_cash_show = ext_cash_show;
		this.ext_view_show = ext_view_show;
		this.new_test_share_url = new_test_share_url;
		this.urls = urls;
		this.source = source;
		this.cumulative_money = cumulative_money;
		this.total_money = total_money;
	}
	/**
	 * Sets every field, adding tips, tips_color and imglist after total_money; the list is stored
	 * by reference, so the caller's later changes show through getImglist.
	 */
	public ArticleInfo(String id, int view_soft, String thumbImagUrl,
			String title, String content, String priceUnit, String readNum, String shareNum, String htmlUrl, String timeShare,
			String create_time, String bannerUrl, String type, String zhiding,
			String shareHtml, String articleID, String t_img,
			String ext_prcie, int ext_cash_show, String ext_view_show,
			String new_test_share_url, String urls, String source,
			double cumulative_money, double total_money, String tips,
			int tips_color, ArrayList<String> imglist) {
		super();
		this.id = id;
		this.view_soft = view_soft;
		this.thumbImagUrl = thumbImagUrl;
		this.title = title;
		this.content = content;
		this.priceUnit = priceUnit;
		this.readNum = readNum;
		this.shareNum = shareNum;
		this.htmlUrl = htmlUrl;
		this.timeShare = timeShare;
		this.create_time = create_time;
		this.bannerUrl = bannerUrl;
		this.type = type;
		this.zhiding = zhiding;
		this.shareHtml = shareHtml;
		this.articleID = articleID;
		this.t_img = t_img;
		this.ext_prcie = ext_prcie;
		this.ext_cash_show = ext_cash_show;
		this.ext_view_show = ext_view_show;
		this.new_test_share_url = new_test_share_url;
		this.urls = urls;
		this.source = source;
		this.cumulative_money = cumulative_money;
		this.total_money = total_money;
		this.tips = tips;
		this.tips_color = tips_color;
		this.imglist = imglist;
	}
	public String getTips() {
		return tips;
	}
	public void setTips(String tips) {
		this.tips = tips;
	}
	/**
	 * Returns 0 when neither the last constructor nor the setter assigned a colour.
	 */
	public int getTips_color() {
		return tips_color;
	}
	public void setTips_color(int tips_color) {
		this.tips_color = tips_color;
	}
	/**
	 * May return null, since only the last constructor and setImglist assign the list.
	 */
	public ArrayList<String> getImglist() {
		return imglist;
	}
	public void setImglist(ArrayList<String> imglist) {
		this.imglist = imglist;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public int getView_soft() {
		return view_soft;
	}
	public void setView_soft(int view_soft) {
		this.view_soft = view_soft;
	}
	/**
	 * Returns an empty string rather than null only if no full constructor or setter replaced the
	 * default.
	 */
	public String getThumbImagUrl() {
		return thumbImagUrl;
	}
	public void setThumbImagUrl(String thumbImagUrl) {
		this.thumbImagUrl = thumbImagUrl;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getPriceUnit() {
		return priceUnit;
	}
	public void setPriceUnit(String priceUnit) {
		this.priceUnit = priceUnit;
	}
	
	/**
	 * Returns the raw text; a value such as "12" is not turned into a number here.
	 */
	public String getReadNum() {
		return readNum;
	}
	public void setReadNum(String readNum) {
		this.readNum = readNum;
	}
	public String getShareNum() {
		return shareNum;
	}
	public void setShareNum(String shareNum) {
		this.shareNum = shareNum;
	}
	public String getHtmlUrl() {
		return htmlUrl;
	}
	public void setHtmlUrl(String htmlUrl) {
		this.htmlUrl = htmlUrl;
	}
	public String getTimeShare() {
		return timeShare;
	}
	public void setTimeShare(String timeShare) {
		this.timeShare = timeShare;
	}
	public String getCreate_time() {
		return create_time;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	public String getBannerUrl() {
		return bannerUrl;
	}
	public void setBannerUrl(String bannerUrl) {
		this.bannerUrl = bannerUrl;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	/**
	 * Empty string by default under the no-argument constructor, like type.
	 */
	public String getZhiding() {
		return zhiding;
	}
	public void setZhiding(String zhiding) {
		this.zhiding = zhiding;
	}
	public String getShareHtml() {
		return shareHtml;
	}
	public void setShareHtml(String shareHtml) {
		this.shareHtml = shareHtml;
	}
	public String getArticleID() {
		return articleID;
	}
	public void setArticleID(String articleID) {
		this.articleID = articleID;
	}
	public String getT_img() {
		return t_img;
	}
	public void setT_img(String t_img) {
		this.t_img = t_img;
	}
	public String getExt_prcie() {
		return ext_prcie;
	}
	public void setExt_prcie(String ext_prcie) {
		this.ext_prcie = ext_prcie;
	}
	/**
	 * Returns 0 unless a full constructor or setter gave a value.
	 */
	public int getExt_cash_show() {
		return ext_cash_show;
	}
	public void setExt_cash_show(int ext_cash_show) {
		this.ext_cash_show = ext_cash_show;
	}
	public String getExt_view_show() {
		return ext_view_show;
	}
	public void setExt_view_show(String ext_view_show) {
		this.ext_view_show = ext_view_show;
	}
	public String getNew_test_share_url() {
		return new_test_share_url;
	}
	public void setNew_test_share_url(String new_test_share_url) {
		this.new_test_share_url = new_test_share_url;
	}
	public String getUrls() {
		return urls;
	}
	public void setUrls(String urls) {
		this.urls = urls;
	}
	/**
	 * Null for articles built through the first full constructor, which has no source parameter.
	 */
	public String getSource() {
		return source;
	}
	public void setSource(String source) {
		this.source = source;
	}
	/**
	 * Stored as a double, so an amount such as 0.1 is held only approximately and sums can show
	 * rounding.
	 */
	public double getCumulative_money() {
		return cumulative_money;
	}
	public void setCumulative_money(double cumulative_money) {
		this.cumulative_money = cumulative_money;
	}
	public double getTotal_money() {
		return total_money;
	}
	/**
	 * Like every setter here, stores the value unchecked; negative amounts are accepted.
	 */
	public void setTotal_money(double total_money) {
		this.total_money = total_money;
	}

	
}
