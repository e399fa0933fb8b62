/*
 * Holds one friend entry as five private strings with getters and setters, and is Serializable.
 * The five-argument constructor fills all of them, while the empty one leaves them null.
 */
package com.dratanor.model;

import java.io.Serializable;

public class FriendInfo implements Serializable{
	private String Friendname;
	private String Friendimg;
	private String FriendlastTime;
	private String Friendp;
	private String Frients;

	
	
	public String getFrients() {
		return Frients;
	}
	public void setFrients(String frients) {
		Frients = frients;
	}
	public String getFriendp() {
		return Friendp;
	}
	public void setFriendp(String friendp) {
		Friendp = friendp;
	}
	public String getFriendimg() {
		return Friendimg;
	}
	public void setFriendimg(String friendimg) {
		Friendimg = friendimg;
	}
	public String getFriendname() {
		return Friendname;
	}
	public void setFriendname(String friendname) {
		Friendname = friendname;
	}
	public String getFriendlastTime() {
		return FriendlastTime;
	}
	public void setFriendlastTime(String friendlastTime) {
		FriendlastTime = friendlastTime;
	}

	public FriendInfo() {

	}

	/**
	 * Takes the image before the name, unlike the field order, so callers must pass arguments in
	 * this parameter order.
	 */
	public FriendInfo(String friendimg,String friendname,String friendlastTime,String friendp,String frients) {

		Friendimg = friendimg;
		Friendname = friendname;
		FriendlastTime = friendlastTime;
		Friendp=friendp;
		Frients=frients;
	}



}
