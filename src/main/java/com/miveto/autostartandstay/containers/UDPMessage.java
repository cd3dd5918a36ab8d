/*
 * Serializable message holding service and root flags, an ip, a port, a dname and free msg text.
 */
package com.miveto.autostartandstay.containers;

import java.io.Serializable;

public class UDPMessage implements Serializable
{
	private static final long	serialVersionUID = 1L;
	
	public boolean serviceRun;
	public boolean deviceIsRooted;
	
	public String ip;
	public int port;
	public String dname;
	
	public String msg;
}
