/*
 * Serializable snapshot of three flags: service_running, hasRoot and isRooted. The constructor
 * sets all three together, and they stay in public fields.
 */
package com.miveto.autostartandstay.containers;

import java.io.Serializable;

public class RemoteAppStatus implements Serializable
{
	private static final long	serialVersionUID	= -6793397460396159353L;
	
	public boolean service_running;
	public boolean hasRoot;
	public boolean isRooted;
	
	public RemoteAppStatus(boolean _service_running, boolean _hasRoot, boolean _isRooted)
	{
		this.service_running = _service_running;
		this.hasRoot = _hasRoot;
		this.isRooted = _isRooted;
	}
}
