package com.lorvaro.entity;

/**
 * A row of the review, comment, reminder and buyer lists, kept as strings. The screens reuse the
 * fields: startnumber is the star/assess type in reviews but the head picture URL in
 * SellingServiceListActivity, and id is a user id or a service id depending on the list.
 */
public class ReviewinfoEntity {
	private String id;
	private String appraiseid;
	private String startnumber;
	private String reviewmessage;
	private String itemorderid;
	private String createtime;
	private String username;
	private String reviewuser;

	public ReviewinfoEntity() {
		super();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAppraiseid() {
		return appraiseid;
	}

	public void setAppraiseid(String appraiseid) {
		this.appraiseid = appraiseid;
	}

	public String getStartnumber() {
		return startnumber;
	}

	public void setStartnumber(String startnumber) {
		this.startnumber = startnumber;
	}

	public String getReviewmessage() {
		return reviewmessage;
	}

	public void setReviewmessage(String reviewmessage) {
		this.reviewmessage = reviewmessage;
	}

	public String getItemorderid() {
		return itemorderid;
	}

	public void setItemorderid(String itemorderid) {
		this.itemorderid = itemorderid;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getReviewuser() {
		return reviewuser;
	}

	public void setReviewuser(String reviewuser) {
		this.reviewuser = reviewuser;
	}

	@Override
	public String toString() {
		return "ReviewinfoEntity [id=" + id + ", appraiseid=" + appraiseid
				+ ", startnumber=" + startnumber + ", reviewmessage="
				+ reviewmessage + ", itemorderid=" + itemorderid
				+ ", createtime=" + createtime + ", username=" + username
				+ ", reviewuser=" + reviewuser + "]";
	}
}
