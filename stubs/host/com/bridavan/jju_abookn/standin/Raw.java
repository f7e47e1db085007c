// Part of the stand-in for the school server: an answer sent as it is (not encrypted).
package com.bridavan.jju_abookn.standin;

public class Raw {
	public final String body;
	public final String contentType;
	public final byte[] bytes;  // 이진 본문 (그림); 글이면 null

	public Raw(String body, String contentType) {
		this(body, null, contentType);
	}

	public Raw(String body, byte[] bytes, String contentType) {
		this.body = body;
		this.bytes = bytes;
		this.contentType = contentType;
	}
}
