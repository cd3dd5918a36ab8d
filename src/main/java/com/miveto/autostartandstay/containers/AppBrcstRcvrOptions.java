/*
 * Serializable holder for broadcast-receiver settings kept as five separate lists of names,
 * intents, actions, delays and extras; Extra is a non-static inner class, so serializing an Extra
 * on its own also writes its enclosing holder.
 */
package com.miveto.autostartandstay.containers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AppBrcstRcvrOptions implements Serializable
{
	private static final long	serialVersionUID = -687016044460968558L;

	public List<String> br_name = new ArrayList<String>();
	public List<AppOptions.AOIntent> br_as_intent = new ArrayList<AppOptions.AOIntent>();
	public List<String> br_as_intent_action = new ArrayList<String>();
	public List<Integer> br_as_delay = new ArrayList<Integer>();
	public List<Extra> br_as_extra = new ArrayList<Extra>();
	
	public class Extra implements Serializable
	{
		private static final long	serialVersionUID	= 5152273555153006575L;
		public String	extra_1 = "";
	}
}
