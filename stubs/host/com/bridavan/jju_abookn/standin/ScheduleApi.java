// Part of the stand-in for the school server: personal schedule, class memos and the cafeteria page.
package com.bridavan.jju_abookn.standin;

public class ScheduleApi {

	static void register(SchoolServer s) {
	}
}
