/*
 * App plus the ip and port used to reach its device.
 */
package com.miveto.autostartandstay.containers;

public class AppTCP extends App
{
	private static final long	serialVersionUID	= -2214519830765823731L;
	
	public String ip;
	public int port;
}
