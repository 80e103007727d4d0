/*
 * Holds eleven profile values as a mutable bean: it is built with the empty constructor, filled
 * through the setters and read back through the getters, with no parsing or checks.
 * Numeric-looking values such as age, follownum and ranking stay text, so sorting or comparing
 * them needs a parse first; as strings, "10" sorts before "9".
 */
package com.lorvaro.entity;

/**
 * A user's profile as findUserHomePageInfo returns it, kept as strings.
 */
public class UserInfoEntity {
	private String username;
	private String gender;
	private String age;
	private String degree;
	private String profession;
	private String appraiseinfo;
	private String follownum;
	private String comment;
	private String friendappraisenum;
	private String ranking;
	/** URL of the profile picture. */
	private String picturename;

	/**
	 * Leaves every field null. With no toString override, logging an instance prints only the
	 * class name and hash code, not the values.
	 */
	public UserInfoEntity() {
		super();
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getDegree() {
		return degree;
	}

	public void setDegree(String degree) {
		this.degree = degree;
	}

	public String getProfession() {
		return profession;
	}

	public void setProfession(String profession) {
		this.profession = profession;
	}

	public String getAppraiseinfo() {
		return appraiseinfo;
	}

	public void setAppraiseinfo(String appraiseinfo) {
		this.appraiseinfo = appraiseinfo;
	}

	public String getFollownum() {
		return follownum;
	}

	public void setFollownum(String follownum) {
		this.follownum = follownum;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getFriendappraisenum() {
		return friendappraisenum;
	}

	public void setFriendappraisenum(String friendappraisenum) {
		this.friendappraisenum = friendappraisenum;
	}

	public String getRanking() {
		return ranking;
	}

	public void setRanking(String ranking) {
		this.ranking = ranking;
	}

	public String getPicturename() {
		return picturename;
	}

	public void setPicturename(String picturename) {
		this.picturename = picturename;
	}
}
