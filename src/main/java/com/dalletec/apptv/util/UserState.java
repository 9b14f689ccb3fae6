package com.dalletec.apptv.util;

/**
 * 用户状态
 */
public enum UserState {
	/** 没有登陆 */
	NOTLOGIN,
	/** 状态正常 */
	NORMAL,
	/** token无效 */
	INVALID,
	/** 其他错误 */
	FAILURE
}
