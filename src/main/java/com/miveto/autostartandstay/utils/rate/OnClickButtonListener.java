/*
 * Callback for a button click, told which button by an int.
 */
package com.miveto.autostartandstay.utils.rate;

public interface OnClickButtonListener {
	
	public void onClickButton(int which);
}
