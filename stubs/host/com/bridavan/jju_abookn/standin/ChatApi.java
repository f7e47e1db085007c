// Part of the stand-in for the school server: the chat server (rollserverurl) and the photo path.
package com.bridavan.jju_abookn.standin;

public class ChatApi {

	static void register(SchoolServer s) {
	}
}
