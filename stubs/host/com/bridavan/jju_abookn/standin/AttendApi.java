// Part of the stand-in for the school server: attendance: check-in hits, number codes, roll-call results, status changes (one store with the other jobs).
package com.bridavan.jju_abookn.standin;

public class AttendApi {

	static void register(SchoolServer s) {
	}
}
