/*
 * Serializable per-app option record: an autostart and an autostop rule, each with an on/off
 * status, an int delay and an AOIntent trigger, plus stay and persist flags and broadcast-receiver
 * settings. Three static helpers convert triggers between spinner positions, string resources and
 * enum constants, so a chosen trigger round-trips: ACTION_WIFI_CONNECTED gives
 * R.string.action_wifi_connected, whose text getPositionFromEnum turns into position 3, and
 * getEnumFromSpinner(3) returns ACTION_WIFI_CONNECTED again. AutostartOption, AutostopOption and
 * Extra are non-static inner classes, so serializing one of them on its own also writes the
 * enclosing AppOptions.
 */
package com.miveto.autostartandstay.containers;

import android.content.Context;

import com.miveto.autostartandstay.R;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class AppOptions implements Serializable
{
	private static final long	serialVersionUID	= -4279500345933925835L;
	
	/**
	 * Static fields are never part of the serialized form, so these labels are not written with an
	 * instance.
	 */
	public static transient List<String> OPTIONS = Arrays.asList("Autostart", "Autostop", "Stay", "Persist", "BrcstRcvr AS");
	public static transient int MOCK_OPTIONS = 1;
	
	/**
	 * A fresh instance has both rules off with zero delay and trigger NONE, and stay, persist and
	 * p_screenOn all false.
	 */
	public AutostartOption autostart = new AutostartOption();
	public AutostopOption autostop = new AutostopOption();
	public boolean stay = false;			//--Prevent closing--
	public boolean persist = false;		//--Make hidden permanent (nologs hidden messages)--
	public boolean p_screenOn = false;	//--Persist only on screen ON--
	public AppBrcstRcvrOptions brcstRcvr = new AppBrcstRcvrOptions();
	
	/**
	 * NONE has ordinal 0, so spinner position p from 0 to 21 corresponds to the constant with
	 * ordinal p + 1. The three helpers below list the constants explicitly, so a new constant
	 * needs its own branch in each of them.
	 */
	public enum AOIntent{
		NONE, ACTION_BOOT_COMPLETED, ACTION_MEDIA_MOUNTED, ACTION_MEDIA_SCANNER_FINISHED, 
		ACTION_WIFI_CONNECTED, ACTION_WIFI_DISCONNECTED, ACTION_HEADSET_PLUG, ACTION_HEADSET_UNPLUG,
		ACTION_AIRPLANE_MODE_CHANGED, ACTION_POWER_CONNECTED, ACTION_POWER_DISCONNECTED, 
		ACTION_INTERNET_ON_WIFI, ACTION_INTERNET_ON_MOBILE, ACTION_INTERNET_ON_ETHERNET, ACTION_INTERNET_ON_DISCONNECTION, 
		ACTION_MEDIA_EJECT, ACTION_MEDIA_REMOVED, ACTION_MEDIA_UNMOUNTED, ACTION_MEDIA_UNMOUNTABLE, ACTION_PROVIDER_CHANGED,
		ACTION_SCREEN_ON, ACTION_SCREEN_OFF, ACTION_UNLOCK
	}
	
	/**
	 * Start rule with the same field layout as AutostopOption; its Extra is AppOptions.Extra, not
	 * a type of its own.
	 */
	public class AutostartOption implements Serializable
	{
		private static final long	serialVersionUID	= 8417470633029963307L;
		
		public boolean status = false;
		public int delay = 0;
		public AOIntent intent = AOIntent.NONE;
		
		/**
		 * Built with this rule's enclosing AppOptions as the Extra's outer instance.
		 */
		public Extra extra = new Extra();
	}
	
	public class AutostopOption implements Serializable
	{
		private static final long	serialVersionUID	= -1353243569364212152L;
		
		public boolean status = false;
		public int delay = 0;
		public AOIntent intent = AOIntent.NONE;
		
		public Extra extra = new Extra();
	}
	
	/**
	 * Maps a spinner position to a trigger with an explicit switch rather than by ordinal.
	 * Positions 0 to 21 give the constants after NONE in declaration order; any other value, such
	 * as -1 or 22, reaches the default and yields NONE, so the result is never null.
	 */
	public static AOIntent getEnumFromSpinner(int spinner_pos)
	{
		AOIntent intent;
		
		switch(spinner_pos)
		{
		case 0:	//0 ACTION_BOOT_COMPLETED
			intent = AOIntent.ACTION_BOOT_COMPLETED;
			break;
		case 1:	//1 ACTION_MEDIA_MOUNTED
			intent = AOIntent.ACTION_MEDIA_MOUNTED;
			break;
		case 2:	//2 ACTION_MEDIA_SCANNER_FINISHED
			intent = AOIntent.ACTION_MEDIA_SCANNER_FINISHED;
			break;
		case 3:	//3 ACTION_WIFI_CONNECTED
			intent = AOIntent.ACTION_WIFI_CONNECTED;
			break;
		case 4:	//4 ACTION_WIFI_DISCONNECTED
			intent = AOIntent.ACTION_WIFI_DISCONNECTED;
			break;
		case 5:	//5 ACTION_HEADSET_PLUG
			intent = AOIntent.ACTION_HEADSET_PLUG;
			break;
		case 6:	//6 ACTION_HEADSET_UNPLUG
			intent = AOIntent.ACTION_HEADSET_UNPLUG;
			break;
		case 7:	//7 ACTION_AIRPLANE_MODE_CHANGED
			intent = AOIntent.ACTION_AIRPLANE_MODE_CHANGED;
			break;
		case 8:	//8 ACTION_POWER_CONNECTED
			intent = AOIntent.ACTION_POWER_CONNECTED;
			break;
		case 9:	//9 ACTION_POWER_DISCONNECTED
			intent = AOIntent.ACTION_POWER_DISCONNECTED;
			break;
		case 10:	//10 ACTION_INTERNET_ON_WIFI
			intent = AOIntent.ACTION_INTERNET_ON_WIFI;
			break;
		case 11:	//11 ACTION_INTERNET_ON_MOBILE
			intent = AOIntent.ACTION_INTERNET_ON_MOBILE;
			break;
		case 12:	//12 ACTION_INTERNET_ON_ETHERNET
			intent = AOIntent.ACTION_INTERNET_ON_ETHERNET;
			break;
		case 13:	//13 ACTION_INTERNET_ON_DISCONNECTION
			intent = AOIntent.ACTION_INTERNET_ON_DISCONNECTION;
			break;
		case 14:	//14 ACTION_MEDIA_EJECT
			intent = AOIntent.ACTION_MEDIA_EJECT;
			break;
		case 15:	//15 ACTION_MEDIA_REMOVED
			intent = AOIntent.ACTION_MEDIA_REMOVED;
			break;
		case 16:	//16 ACTION_MEDIA_UNMOUNTED
			intent = AOIntent.ACTION_MEDIA_UNMOUNTED;
			break;
		case 17:	//17 ACTION_MEDIA_UNMOUNTABLE
			intent = AOIntent.ACTION_MEDIA_UNMOUNTABLE;
			break;
		case 18:	//18 ACTION_PROVIDER_CHANGED
			intent = AOIntent.ACTION_PROVIDER_CHANGED;
			break;
		case 19:	//19 ACTION_SCREEN_ON
			intent = AOIntent.ACTION_SCREEN_ON;
			break;
		case 20:	//20 ACTION_SCREEN_OFF
			intent = AOIntent.ACTION_SCREEN_OFF;
			break;
		case 21:	//21 ACTION_UNLOCK
			intent = AOIntent.ACTION_UNLOCK;
			break;
		default:	//Just to make sure
			intent = AOIntent.NONE;
		}
		
		return intent;
	}
	
	/**
	 * Reverse of the spinner mapping, but it works on displayed text: action is compared with each
	 * trigger's string resource in the current locale, and the first equal one decides the
	 * position. Text that matches none of the 22 strings also returns 0, the same value as the
	 * boot-completed match, and a null action throws NullPointerException at the first equals
	 * call.
	 */
	public static int getPositionFromEnum(Context cntx, String action)
	{
		int position = 0;
		
		// Each branch looks up its resource string anew through the Context; the order of the
		// chain decides which position wins if two resources ever hold the same text.
		if(action.equals(cntx.getResources().getString(R.string.action_boot_completed)))
			//--0 ACTION_BOOT_COMPLETED
			position = 0;
		else if(action.equals(cntx.getResources().getString(R.string.action_media_mounted)))
			//--1 ACTION_MEDIA_MOUNTED
			position = 1;
		else if(action.equals(cntx.getResources().getString(R.string.action_media_scanner_finished)))
			//--2 ACTION_MEDIA_SCANNER_FINISHED
			position = 2;
		else if(action.equals(cntx.getResources().getString(R.string.action_wifi_connected)))
			//--3 ACTION_WIFI_CONNECTED
			position = 3;
		else if(action.equals(cntx.getResources().getString(R.string.action_wifi_disconnected)))
			//--4 ACTION_WIFI_DISCONNECTED
			position = 4; 
		else if(action.equals(cntx.getResources().getString(R.string.action_headset_plug)))
			//--5 ACTION_HEADSET_PLUG
			position = 5;
		else if(action.equals(cntx.getResources().getString(R.string.action_headset_unplug)))
			//--6 ACTION_HEADSET_UNPLUG
			position = 6;
		else if(action.equals(cntx.getResources().getString(R.string.action_airplane_mode_changed)))
			//--7 ACTION_AIRPLANE_MODE_CHANGED
			position = 7;
		else if(action.equals(cntx.getResources().getString(R.string.action_power_connected)))
			//--8 ACTION_POWER_CONNECTED
			position = 8;
		else if(action.equals(cntx.getResources().getString(R.string.action_power_disconnected)))
			//--9 ACTION_POWER_DISCONNECTED
			position = 9;
		else if(action.equals(cntx.getResources().getString(R.string.action_internet_on_wifi)))
			//--10 ACTION_INTERNET_ON_WIFI
			position = 10;
		else if(action.equals(cntx.getResources().getString(R.string.action_internet_on_mobile)))
			//--11 ACTION_INTERNET_ON_MOBILE
			position = 11;
		else if(action.equals(cntx.getResources().getString(R.string.action_internet_on_ethernet)))
			//--12 ACTION_INTERNET_ON_ETHERNET
			position = 12;
		else if(action.equals(cntx.getResources().getString(R.string.action_internet_on_disconnection)))
			//--13 ACTION_INTERNET_ON_DISCONNECTION
			position = 13;
		else if(action.equals(cntx.getResources().getString(R.string.action_media_eject)))
			//--14 ACTION_MEDIA_EJECT
			position = 14;
		else if(action.equals(cntx.getResources().getString(R.string.action_media_removed)))
			//--15 ACTION_MEDIA_REMOVED
			position = 15;
		else if(action.equals(cntx.getResources().getString(R.string.action_media_unmounted)))
			//--16 ACTION_MEDIA_UNMOUNTED
			position = 16;
		else if(action.equals(cntx.getResources().getString(R.string.action_media_unmountable)))
			//--17 ACTION_MEDIA_UNMOUNTABLE
			position = 17;
		else if(action.equals(cntx.getResources().getString(R.string.action_provider_changed)))
			//--18 ACTION_PROVIDER_CHANGED
			position = 18;
		else if(action.equals(cntx.getResources().getString(R.string.action_screen_on)))
			//--19 ACTION_SCREEN_ON
			position = 19;
		else if(action.equals(cntx.getResources().getString(R.string.action_screen_off)))
			//--20 ACTION_SCREEN_OFF
			position = 20;
		else if(action.equals(cntx.getResources().getString(R.string.action_unlock)))
			//--21 ACTION_UNLOCK
			position = 21;
		
		return position;
	}
	
	/**
	 * Returns the string resource id that names a trigger, comparing by enum identity. NONE
	 * matches no branch and yields R.string.empty, and so does null, because == against null
	 * simply fails and no method is called on it.
	 */
	public static int getResourceStringFromIntent(AOIntent intent)
	{
		int re_str = R.string.empty;
		
		if (intent == AOIntent.ACTION_BOOT_COMPLETED)
			re_str = R.string.action_boot_completed;
		else if (intent == AOIntent.ACTION_MEDIA_MOUNTED)
			re_str = R.string.action_media_mounted;
		else if (intent == AOIntent.ACTION_MEDIA_SCANNER_FINISHED)
			re_str = R.string.action_media_scanner_finished;
		else if (intent == AOIntent.ACTION_WIFI_CONNECTED)
			re_str = R.string.action_wifi_connected;
		else if (intent == AOIntent.ACTION_WIFI_DISCONNECTED)
			re_str = R.string.action_wifi_disconnected;
		else if (intent == AOIntent.ACTION_HEADSET_PLUG)
			re_str = R.string.action_headset_plug;
		else if (intent == AOIntent.ACTION_HEADSET_UNPLUG)
			re_str = R.string.action_headset_unplug;
		else if (intent == AOIntent.ACTION_AIRPLANE_MODE_CHANGED)
			re_str = R.string.action_airplane_mode_changed;
		else if (intent == AOIntent.ACTION_POWER_CONNECTED)
			re_str = R.string.action_power_connected;
		else if (intent == AOIntent.ACTION_POWER_DISCONNECTED)
			re_str = R.string.action_power_disconnected;
		else if (intent == AOIntent.ACTION_INTERNET_ON_WIFI)
			re_str = R.string.action_internet_on_wifi;
		else if (intent == AOIntent.ACTION_INTERNET_ON_MOBILE)
			re_str = R.string.action_internet_on_mobile;
		else if (intent == AOIntent.ACTION_INTERNET_ON_ETHERNET)
			re_str = R.string.action_internet_on_ethernet;
		else if (intent == AOIntent.ACTION_INTERNET_ON_DISCONNECTION)
			re_str = R.string.action_internet_on_disconnection;
		else if (intent == AOIntent.ACTION_MEDIA_EJECT)
			re_str = R.string.action_media_eject;
		else if (intent == AOIntent.ACTION_MEDIA_REMOVED)
			re_str = R.string.action_media_removed;
		else if (intent == AOIntent.ACTION_MEDIA_UNMOUNTED)
			re_str = R.string.action_media_unmounted;
		else if (intent == AOIntent.ACTION_MEDIA_UNMOUNTABLE)
			re_str = R.string.action_media_unmountable;
		else if (intent == AOIntent.ACTION_PROVIDER_CHANGED)
			re_str = R.string.action_provider_changed;
		else if (intent == AOIntent.ACTION_SCREEN_ON)
			re_str = R.string.action_screen_on;
		else if (intent == AOIntent.ACTION_SCREEN_OFF)
			re_str = R.string.action_screen_off;
		else if (intent == AOIntent.ACTION_UNLOCK)
			re_str = R.string.action_unlock;
		
		return re_str;
	}
	
	/**
	 * Free-text extra for an option; as an inner class each instance keeps a hidden reference to
	 * its AppOptions, which Java serialization writes along with it.
	 */
	public class Extra implements Serializable
	{
		private static final long	serialVersionUID	= 7348800478234472456L;

		public String extra_1 = "";
	}
}
