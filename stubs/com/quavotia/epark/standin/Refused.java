package com.quavotia.epark.standin;

/**
 * A request the stand-in backend server (see StandInServer) refuses. The code goes into the
 * envelope's rt_code and follows com.quavotia.epark.utils.DResultCodes (1 not logged in, 57 wrong
 * verify code, ...).
 */
public class Refused extends Exception {

	public final int code;

	public Refused(int code) {
		this(code, "refused (" + code + ")");
	}

	public Refused(int code, String msg) {
		super(msg);
		this.code = code;
	}
}
