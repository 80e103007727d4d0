package com.lorvaro.entity;

/**
 * The signed-in user as UserBiz returns it: the login reply (useid, isuser, userImage, userName)
 * or the home-page info (userImage from PictureName, userName).
 */
public class User {
	private String useid;
	/** "1" when the login name and password matched, "0" otherwise. */
	private String isuser;
	private String userImage;
	private String userName;

	public User() {
		super();
	}

	public User(String useid, String isuser, String userImage) {
		super();
		this.useid = useid;
		this.isuser = isuser;
		this.userImage = userImage;
	}

	public String getUseid() {
		return useid;
	}

	public void setUseid(String useid) {
		this.useid = useid;
	}

	public String getIsuser() {
		return isuser;
	}

	public void setIsuser(String isuser) {
		this.isuser = isuser;
	}

	public String getUserImage() {
		return userImage;
	}

	public void setUserImage(String userImage) {
		this.userImage = userImage;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	@Override
	public String toString() {
		return "User [useid=" + useid + ", isuser=" + isuser + ", userImage="
				+ userImage + ", userName=" + userName + "]";
	}
}
