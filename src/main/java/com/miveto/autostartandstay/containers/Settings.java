/*
 * Serializable bag of settings fields with no initializers, so unset booleans are false, ints are
 * zero and rc_dname is null.
 */
package com.miveto.autostartandstay.containers;

import java.io.Serializable;

public class Settings implements Serializable
{
	private static final long	serialVersionUID	= 4990992466185914239L;
	
	public boolean rc_en;
	public String rc_dname;
	public int rc_port;
	public int srvc_interval;
	public boolean srvc_autostart;
	public boolean pmode_scrn_on;
	public boolean anonym_statistics;
}
