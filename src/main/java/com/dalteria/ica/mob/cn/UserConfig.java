/*
 * Static token and user name strings for communication, both starting empty, shared process-wide.
 */
package com.dalteria.ica.mob.cn;

public class UserConfig {
	 public static String token="";//用于通讯的token
	 public static String username="";//用于通讯用户名
}
