/*
 * Carries one role's data as text, levels and create time included, from the game's role reports
 * and its pay call to the channel. GameTest shows the game's JSON keys landing here: userId as
 * roleId, userName as roleName, kingdomId as serverId, kingdomName as serverName, userLevel as
 * roleLevel.
 */
package com.torsato.bean;

/**
 * The game's role as the channel sees it: role, server, party.
 */
public class RoleInfo {
	/**
	 * Every field stays null until its setter runs; RoleInfoUtil keeps one instance that a later
	 * pay updates in place.
	 */
	private String roleId;
	private String roleName;
	private String serverId;
	private String serverName;
	private String roleLevel;
	private String vipLevel;
	private String partyName;
	private String roleCreateTime;
	private String partyId;
	private String rolePower;

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getRoleLevel() {
		return roleLevel;
	}

	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}

	public String getVipLevel() {
		return vipLevel;
	}

	public void setVipLevel(String vipLevel) {
		this.vipLevel = vipLevel;
	}

	public void setPartyName(String partyName) {
		this.partyName = partyName;
	}

	public void setRoleCreateTime(String roleCreateTime) {
		this.roleCreateTime = roleCreateTime;
	}

	public void setPartyId(String partyId) {
		this.partyId = partyId;
	}

	public void setRolePower(String rolePower) {
		this.rolePower = rolePower;
	}
}
