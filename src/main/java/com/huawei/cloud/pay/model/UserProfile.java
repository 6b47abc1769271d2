/*
 * Serializable mutable profile record with a user id, nickname, avatar, contact details, created
 * and updated times, integer status and level, and a remark. Nothing is validated or derived, and
 * each setter stores its argument as given. CnPayTask and OrderPayTask deliver results typed on
 * this class to their callbacks.
 */
package com.huawei.cloud.pay.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the shape of the class;
 * adding or removing fields changes it and stops older serialized instances from being read.
 */
public final class UserProfile implements Serializable {

	private String userId;
	private String nickname;
	private String avatar;
	private String email;
	private String phone;
	private long createdTime;
	private long updatedTime;
	private int status;
	private int level;
	private String remark;

	public final String getUserId() {
		return userId;
	}

	public final void setUserId(String userId) {
		this.userId = userId;
	}

	public final String getNickname() {
		return nickname;
	}

	public final void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public final String getAvatar() {
		return avatar;
	}

	public final void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public final String getEmail() {
		return email;
	}

	public final void setEmail(String email) {
		this.email = email;
	}

	public final String getPhone() {
		return phone;
	}

	public final void setPhone(String phone) {
		this.phone = phone;
	}

	public final long getCreatedTime() {
		return createdTime;
	}

	public final void setCreatedTime(long createdTime) {
		this.createdTime = createdTime;
	}

	public final long getUpdatedTime() {
		return updatedTime;
	}

	public final void setUpdatedTime(long updatedTime) {
		this.updatedTime = updatedTime;
	}

	public final int getStatus() {
		return status;
	}

	public final void setStatus(int status) {
		this.status = status;
	}

	public final int getLevel() {
		return level;
	}

	public final void setLevel(int level) {
		this.level = level;
	}

	public final void setRemark(String remark) {
		this.remark = remark;
	}
}
