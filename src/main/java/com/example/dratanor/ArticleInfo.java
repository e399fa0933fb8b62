/*
 * Holds one article's data as a serializable bean. Its public fields are filled directly, through
 * setters, or all at once by the 21-argument constructor, and read back through getters or
 * toString. Several fields have two accessor pairs that differ only in letter case, such as
 * getcreate_time and getCreate_time, and both pairs read and write the same field.
 */
package com.example.dratanor;

import java.io.Serializable;

/**
 * 文章对象信息
 */
public class ArticleInfo implements Serializable {
	/**文章详情ID**/
	public String id;
	/**
	 * Primitive int, so it is 0 on an object built with the no-argument constructor rather than
	 * null.
	 */
	public int view_soft;
	/**缩略图**/
	public String thumbImagUrl = "";
	/**标题**/
	public String title;
	/**摘要**/
	public String content;
	/**赚钱额**/
	public String priceUnit;
	/**阅读人数**/
	public String readNum;
	/**分享人数**/
	public String shareNum;
	/**文章链接**/
	public String htmlUrl;
	/**标签时间**/
	public String timeShare;
	/**详情的banner路径**/
	public String bannerUrl;
	public String type="";
	public String zhiding="";
	/**分享的链接**/
	public String shareHtml;
	/**doc_id**/
	public String articleID;
	/**发布时间**/
	public String create_time;
	/**
	 * Doubles default to 0.0 and hold numbers directly, unlike priceUnit, readNum and shareNum,
	 * which are kept as strings.
	 */
	public double cumulative_money;
	public double total_money;
	public String t_img;
	public String new_test_share_url;
	public String ext_prcie;

	public String getNew_test_share_url() {
		return new_test_share_url;
	}

	public void setNew_test_share_url(String new_test_share_url) {
		this.new_test_share_url = new_test_share_url;
	}

	public String getExt_prcie() {
		return ext_prcie;
	}

	public void setExt_prcie(String ext_prcie) {
		this.ext_prcie = ext_prcie;
	}

	/**
	 * Reads the same field as getCumulative_money; the lowercase-prefixed pairs for
	 * cumulative_money, total_money, create_time, t_img and zhiding each mirror a camel-case pair
	 * further down, so either spelling changes the one shared field.
	 */
	public double getcumulative_money() {
		return cumulative_money;
	}

	public void setcumulative_money(double cumulative_money) {
		this.cumulative_money = cumulative_money;
	}

	public double gettotal_money() {
		return total_money;
	}

	public void settotal_money(double total_money) {
		this.total_money = total_money;
	}

	public String getcreate_time() {
		return create_time;
	}

	public void setcreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String gett_img() {
		return t_img;
	}

	public void sett_img(String t_img) {
		this.t_img = t_img;
	}

	public String getArticleID() {
		return articleID;
	}

	public void setArticleID(String articleID) {
		this.articleID = articleID;
	}

	public String getShareHtml() {
		return shareHtml;
	}

	public void setShareHtml(String shareHtml) {
		this.shareHtml = shareHtml;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getzhiding() {
		return zhiding;
	}

	public void setzhiding(String zhiding) {
		this.zhiding = zhiding;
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
	 * Leaves every field at its initializer: thumbImagUrl, type and zhiding empty, the other
	 * strings null, the numbers zero.
	 */
	public ArticleInfo() {
		super();
	}


	/**
	 * Parameter order does not follow field declaration order: create_time comes right after
	 * timeShare, t_img, ext_prcie and new_test_share_url follow articleID, and the two doubles
	 * come last, so callers passing strings by position must follow this list, not the fields.
	 */
	public ArticleInfo(String id, int view_soft, String thumbImagUrl, String title, String content, String priceUnit,
                       String readNum, String shareNum, String htmlUrl, String timeShare, String create_time, String bannerUrl,
                       String type, String zhiding, String shareHtml, String articleID, String t_img, String ext_prcie,
                       String new_test_share_url, double cumulative_money, double total_money) {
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
		this.new_test_share_url = new_test_share_url;
		this.cumulative_money = cumulative_money;
		this.total_money = total_money;
	}


	public String getBannerUrl() {
		return bannerUrl;
	}

	public void setBannerUrl(String bannerUrl) {
		this.bannerUrl = bannerUrl;
	}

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

	@Override
	public String toString() {
		// Prints every field except ext_prcie and new_test_share_url, so those two never appear in
		// text built by this method.
		return "ArticleInfo [id=" + id + ", view_soft=" + view_soft + ", thumbImagUrl=" + thumbImagUrl + ", title="
				+ title + ", content=" + content + ", priceUnit=" + priceUnit + ", readNum=" + readNum + ", shareNum="
				+ shareNum + ", htmlUrl=" + htmlUrl + ", timeShare=" + timeShare + ", create_time=" + create_time
				+ ", bannerUrl=" + bannerUrl + ", type=" + type + ", zhiding=" + zhiding + ", shareHtml=" + shareHtml
				+ ", articleID=" + articleID + ", t_img=" + t_img + ", cumulative_money=" + cumulative_money
				+ ", total_money=" + total_money + "]";
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getZhiding() {
		return zhiding;
	}

	public void setZhiding(String zhiding) {
		this.zhiding = zhiding;
	}

	public String getT_img() {
		return t_img;
	}

	public void setT_img(String t_img) {
		this.t_img = t_img;
	}

	public double getCumulative_money() {
		return cumulative_money;
	}

	public void setCumulative_money(double cumulative_money) {
		this.cumulative_money = cumulative_money;
	}

	public double getTotal_money() {
		return total_money;
	}

	public void setTotal_money(double total_money) {
		this.total_money = total_money;
	}

}
