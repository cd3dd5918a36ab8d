/*
 * Serializable record of one app: its system details and options, each created with the object.
 */
package com.miveto.autostartandstay.containers;

import java.io.Serializable;

public class App implements Serializable
{
	private static final long	serialVersionUID	= 3572930446720614018L;
	
	public AppSystemDetails sys_details = new AppSystemDetails();
	public AppOptions options = new AppOptions();
}
