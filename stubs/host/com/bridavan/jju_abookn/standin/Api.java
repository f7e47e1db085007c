// Part of the stand-in for the school server: one endpoint handler.
package com.bridavan.jju_abookn.standin;

public interface Api {
	// JSONObject (암호화해서 보냄) 또는 Raw (그대로 보냄)
	Object handle(Call c) throws Exception;
}
