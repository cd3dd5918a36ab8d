/*
 * Serializable envelope: a Query value names the request, alongside optional app, settings, status
 * and app-list payload fields that may be left null.
 */
package com.miveto.autostartandstay.containers;

import java.io.Serializable;
import java.util.List;

public class TCPMessage implements Serializable
{
	private static final long	serialVersionUID = 6092440083560010369L;
	
	public App app;
	public Settings settings;
	public RemoteAppStatus status;

	public List<AppTCP> appList;

	public Query query;
	
	public enum Query{
		GET_LIST_CUSTOM, GET_LIST_ALL, GET_LIST_EN, SEND_CMD, SEND_SETTINGS, START_RMT_APP, KILL_RMT_APP, GET_SETTINGS, TOGGLE_SERVICE, STOP_SERVER, REBOOT_DEVICE}
}
