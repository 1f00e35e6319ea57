package com.pritalio.ads.bean;

import java.io.Serializable;

/**
 * Extra parameters a game may hand the ads service.
 */
public class AdsHttpParams implements Serializable {

	private static final long serialVersionUID = 1L;
}
