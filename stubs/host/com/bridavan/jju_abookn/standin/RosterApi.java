// Part of the stand-in for the school server: attendance rosters and detail lists.
package com.bridavan.jju_abookn.standin;

public class RosterApi {

	static void register(SchoolServer s) {
	}
}
