// Part of the stand-in for the school server: notices of the user.
package com.bridavan.jju_abookn.standin;

public class NoticeApi {

	static void register(SchoolServer s) {
	}
}
