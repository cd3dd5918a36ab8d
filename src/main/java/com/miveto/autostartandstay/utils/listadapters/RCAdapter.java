/*
 * Lists remote devices held as UDPMessage entries and lets the user act on each one. Each row
 * shows the device name, address and port, plus a service-status button. Tapping the row opens
 * RemoteControlActivity for a result, a long press offers a reboot command, and the button flips
 * the service state locally before sending a toggle through TCPSend. The adapter keeps the
 * caller's list rather than a copy. addItem, removeItem, setData and updateRow notify the view,
 * while clearData and the toggle button change the data without notifying.
 */
package com.miveto.autostartandstay.utils.listadapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.miveto.autostartandstay.R;
import com.miveto.autostartandstay.RemoteControlActivity;
import com.miveto.autostartandstay.TVMainActivity;
import com.miveto.autostartandstay.containers.RCActivityParcel;
import com.miveto.autostartandstay.containers.TCPMessage;
import com.miveto.autostartandstay.containers.UDPMessage;
import com.miveto.autostartandstay.network.TCPSend;

import java.util.List;

public class RCAdapter extends BaseAdapter {

	// Static Values
	static final String TAG = ExpandableListAdapter.class.getName();

	private Activity activity;
	/**
	 * Taken from this adapter's activity.
	 */
	private LayoutInflater inflater=null;
	private List<UDPMessage> remote_sys;
 
	public RCAdapter(Activity activity, List<UDPMessage> remoteSystems) {
		this.activity=activity;
		this.remote_sys = remoteSystems;
		
		// init has to run before any getView, because getView inflates rows through this inflater.
		init();
	}
	
	private void init() {
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void addItem(UDPMessage item) {
		remote_sys.add(item);
		notifyDataSetChanged();
	}
	
	public void removeItem(UDPMessage item) {
		remote_sys.remove(item);
		notifyDataSetChanged();
	}
	
	public void clearData() {
		// Empties the list in place without notifying, so the view can show stale rows until
		// something calls notifyDataSetChanged.
		remote_sys.clear();
	}
	
	public void setData(List<UDPMessage> remoteSystems) {
		// The old list is emptied before the reference is swapped, so any other holder of that
		// list also sees it cleared.
		clearData();
		this.remote_sys = remoteSystems;
		notifyDataSetChanged();
	}
	
	public void updateRow(String remote_name, int serv_port, boolean running, int rowPosition) {
		// A negative rowPosition is ignored; for example, -1 changes no row and triggers no
		// refresh. An index at or past the size throws from List.get.
		if(rowPosition >= 0) {
			remote_sys.get(rowPosition).dname = remote_name;
			remote_sys.get(rowPosition).port = serv_port;
			remote_sys.get(rowPosition).serviceRun = running;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return remote_sys.size();
	}

	@Override
	public Object getItem(int position) {
		return remote_sys.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams") 
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi=convertView;
	    ViewHolder holder;
	    if(convertView==null) {

	    	vi = inflater.inflate(R.layout.list_rc_scan_row, null);

	    	holder=new ViewHolder();
	    	holder.sys_title = (TextView) vi.findViewById(R.id.textView_rc_header);
	    	holder.srvc_toggle = (ImageButton) vi.findViewById(R.id.imageButton_rc_serviceStatus);

	        vi.setTag(holder);
        }
	    else
	        holder=(ViewHolder)convertView.getTag();

	    // Declared final so the listeners below can capture this row's item. They are set again on
	    // every getView, so a recycled row never acts on the item it showed before.
	    final UDPMessage remoteSys = remote_sys.get(position);

	    // Setting all values in listview
	    String title = new StringBuilder(String.valueOf(remoteSys.dname))
	    									.append(" (")
	    									.append(remoteSys.ip)
	    									.append(":")
	    									.append(remoteSys.port)
	    									.append(")")
	    									.toString();
	    // The title reads name (ip:port); for example, dname Den, ip X and port 8080 give Den
	    // (X:8080). String.valueOf turns a null dname into the text null.
	    holder.sys_title.setText(title);
	    
	    if(remoteSys.serviceRun)
	        holder.srvc_toggle.setImageResource(R.drawable.ic_info_remote_srvc_on);
	    else
	        holder.srvc_toggle.setImageResource(R.drawable.ic_info_remote_srvc_off);
	    
	    // Activity click handling
	    vi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, RemoteControlActivity.class);
				// The parcel carries the row position alongside the device fields; updateRow takes
				// a row position in the same index space.
				intent.putExtra(RCActivityParcel.PARCEL_TAG,
						new RCActivityParcel(remoteSys.ip,
											remoteSys.port,
											remoteSys.dname,
											remoteSys.serviceRun,
											remoteSys.deviceIsRooted,
											position));
				// The result comes back to the activity's onActivityResult tagged with
				// REQUEST_REMOTE_CONTROL.
				activity.startActivityForResult(intent, TVMainActivity.REQUEST_REMOTE_CONTROL);
			}
		});
        
        // Long click handling
	    vi.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
		    	final CharSequence[] items = { "Reboot Remote Device!" };
		    	
				// showing action selection dialog
		    	AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle("Select Action");
				builder.setItems(items, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
				        // which is the index into items; index 0, the reboot entry, is the only
				        // entry.
				        switch(which) {
				        	case 0:
								new TCPSend(remoteSys.ip, remoteSys.port, TCPMessage.Query.REBOOT_DEVICE).send();
				        		break;
				        }
					    // Closes the dialog after any choice.
					    dialog.cancel();
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
				
				// Returning true consumes the long click, so the row's click does not fire as well.
				return true;
			}
		});
	    
	    // SRVC toggle button
	    holder.srvc_toggle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ImageButton srvc_toggle = (ImageButton)v.findViewById(R.id.imageButton_rc_serviceStatus);
				// The icon and serviceRun flip at once, before any reply from the device. No
				// notifyDataSetChanged is needed because this button already shows the new state.
				if(remoteSys.serviceRun) {
					srvc_toggle.setImageResource(R.drawable.ic_info_remote_srvc_off);
					remoteSys.serviceRun = false;
					remote_sys.set(position, remoteSys);
				} else {
					srvc_toggle.setImageResource(R.drawable.ic_info_remote_srvc_on);
					remoteSys.serviceRun = true;
					remote_sys.set(position, remoteSys);
				}
				
				// The message names a toggle, not a target state, so the local flag and the remote
				// service stay in step only if they matched beforehand.
				new TCPSend(remoteSys.ip, remoteSys.port, TCPMessage.Query.TOGGLE_SERVICE).send();
			}
		});

	    return vi;
	}
 
	/**
	 * Per-row cache of the title and the toggle button, stored in the row view's tag.
	 */
	static class ViewHolder{
		TextView sys_title;
		ImageButton srvc_toggle;
	}
}
