/*
 * Serializable pair of an application's title and package name.
 */
package com.miveto.autostartandstay.containers;

import java.io.Serializable;

public class AppSystemDetails implements Serializable
{
	private static final long	serialVersionUID	= 8805278976029351558L;
	
	public String title;
	public String packageName;
}
