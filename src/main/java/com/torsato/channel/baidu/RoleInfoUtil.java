/*
 * One process-wide slot: each role report replaces it, and GameTest shows a pay updating the same
 * object in place.
 */
package com.torsato.channel.baidu;

import com.torsato.bean.RoleInfo;

/**
 * Keeps the role that the game submitted last, for the pay step to update.
 */
public class RoleInfoUtil {
	private static RoleInfo roleInfo;

	public static RoleInfo getRoleInfo() {
		return roleInfo;
	}

	public static void setRoleInfo(RoleInfo roleInfo) {
		RoleInfoUtil.roleInfo = roleInfo;
	}
}
