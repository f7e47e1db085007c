// Part of the stand-in for the school server: an answer sent as it is (not encrypted).
package com.bridavan.jju_abookn.standin;

public class Raw {
	public final String body;
	public final String contentType;

	public Raw(String body, String contentType) {
		this.body = body;
		this.contentType = contentType;
	}
}
