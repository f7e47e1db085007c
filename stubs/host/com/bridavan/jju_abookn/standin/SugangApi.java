// Part of the stand-in for the school server: extracurricular course sign-up.
package com.bridavan.jju_abookn.standin;

public class SugangApi {

	static void register(SchoolServer s) {
	}
}
