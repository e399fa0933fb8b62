/*
 * Task row built by one constructor call with twelve arguments, whose order must match: id, type,
 * title, info, money, state, button, url, award_tips, tips, day_list, reward. type and state are
 * ints, day_list is a list of strings, and the rest are strings. state is stored but has no
 * getter, and nothing can be changed after construction except through the list.
 */
package com.dratanor.model;

import java.util.ArrayList;

/**
 * One task row (new-user, cash and daily tasks); day_list is null except for the share streak.
 */
public class Novice_Task_Info {
	private String id;
	private int type;
	private String title;
	private String info;
	private String money;
	private int state;
	private String button;
	private String url;
	private String award_tips;
	private String tips;
	private ArrayList<String> day_list;
	private String reward;

	public Novice_Task_Info(String id, int type, String title, String info, String money, int state,
			String button, String url, String award_tips, String tips, ArrayList<String> day_list, String reward) {
		this.id = id;
		this.type = type;
		this.title = title;
		this.info = info;
		this.money = money;
		this.state = state;
		this.button = button;
		this.url = url;
		this.award_tips = award_tips;
		this.tips = tips;
		// The list is stored exactly as passed and getDay_list returns that same reference, so a
		// caller that edits it changes this object too; null stays null.
		this.day_list = day_list;
		this.reward = reward;
	}

	public String getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getInfo() {
		return info;
	}

	public String getMoney() {
		return money;
	}

	public String getButton() {
		return button;
	}

	public String getUrl() {
		return url;
	}

	public String getAward_tips() {
		return award_tips;
	}

	public String getTips() {
		return tips;
	}

	public ArrayList<String> getDay_list() {
		return day_list;
	}

	public String getReward() {
		return reward;
	}

}
