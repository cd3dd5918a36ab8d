/*
 * Parcelable carrier for one remote-device row: ip, name, port, service-running and rooted flags
 * and the row position. writeToParcel flattens it into an Android Parcel, and CREATOR rebuilds it
 * through the Parcel constructor.
 */
package com.miveto.autostartandstay.containers;

import android.os.Parcel;
import android.os.Parcelable;

public class RCActivityParcel implements Parcelable{
	public static String PARCEL_TAG = "RCActivityParcel";
	private String ip;
	private String name;
	private int port;
	private boolean serviceRunning;
	private boolean isDeviceRooted;
	private int row_position;

	/**
	 * The argument order, with port before name, differs from the order the fields take in the
	 * parcel.
	 */
	public RCActivityParcel(String ip, int port, String name,
			boolean serviceRun, boolean isDeviceRooted, int row_position) {
		this.ip = ip;
		this.port = port;
		this.name = name;
		this.serviceRunning = serviceRun;
		this.isDeviceRooted = isDeviceRooted;
		this.row_position = row_position;
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them: ip, name, port, the two
	 * flags, then row_position. Changing the order on only one side shifts every later value into
	 * the wrong field.
	 */
	public RCActivityParcel(Parcel pc) {
		this.ip = pc.readString();
		this.name = pc.readString();
		this.port = pc.readInt();
		// The flags travel as ints: 1 reads back as true, and any other value reads back as false.
		this.serviceRunning = (pc.readInt() == 1);
		this.isDeviceRooted = (pc.readInt() == 1);
		this.row_position = pc.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(ip);
		dest.writeString(name);
		dest.writeInt(port);
		dest.writeInt(serviceRunning == true ? 1 : 0);
		dest.writeInt(isDeviceRooted == true ? 1 : 0);
		dest.writeInt(row_position);
	}

	/**
	 * Android looks up this public static field named CREATOR to rebuild instances and arrays from
	 * a Parcel.
	 */
	public static final Parcelable.Creator<RCActivityParcel> CREATOR = new Parcelable.Creator<RCActivityParcel>() {
		@Override
		public RCActivityParcel createFromParcel(Parcel pc) {
			return new RCActivityParcel(pc);
		}

		@Override
		public RCActivityParcel[] newArray(int size) {
			return new RCActivityParcel[size];
		}
	};

	public String getIp() {
		return ip;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public boolean isServiceRunning() {
		return serviceRunning;
	}

	public boolean isDeviceRooted() {
		return isDeviceRooted;
	}

	public int getRow_position() {
		return row_position;
	}
}
