// Part of the stand-in for the school server: the push/message server (psurl).
package com.bridavan.jju_abookn.standin;

public class PushApi {

	static void register(SchoolServer s) {
	}
}
