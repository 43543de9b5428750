/*
 * Holds a per-device table from ability names to hex command strings and can rewrite part of it
 * from a 12-byte format. setCommandFormat logs around applyCommandFormat, which checks the format
 * and splices its first four bytes into the second byte of five existing commands. It stores the
 * other eight bytes as static settings in TYDeviceParams, so those settings are shared beyond this
 * one table. The table must already hold all five commands, as AbilityCommandFactory fills it for
 * TY_71142.
 */
package com.cylalix.device.command;

import com.cylalix.device.facade.TYDeviceParams;
import com.cylalix.device.utils.CustomLog;
import com.cylalix.device.utils.GPMethods;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Maps ability names to the device command strings.
 * **/
class DefaultAbilityCommand implements IAbilityCommand {

	/**
	 * Keyed by ability name; a put with an existing name replaces its command.
	 */
	protected final Map<String,String> commands = new HashMap<String,String>();
	private String logTag = DefaultAbilityCommand.class.getSimpleName();
	
	/**
	 * The format is 12 bytes (24 hex chars): the first four bytes replace the
	 * instruction byte of the swipe, pin, mac and main key commands, the rest
	 * are stored as device parameters.
	 * */
	private boolean applyCommandFormat(Object commandFormat) {
		try {
			if(commandFormat==null){
				CustomLog.e(logTag, "command format is null");
				return false;
			}
			String commandFormatString = "";
			if(commandFormat instanceof String){
				commandFormatString = ((String) commandFormat).trim();
				// Only String input is trimmed before the length check; byte[] input is checked by
				// its raw length of 12.
				if (commandFormatString.trim().length() != 24) {
					CustomLog.e(logTag, "length of the input string is not 24");
					return false;
				}
			}
			else if(commandFormat instanceof byte[]){
				byte[] commandFormatByte = (byte[]) commandFormat;
				if( commandFormatByte.length != 12){
					CustomLog.e(logTag, "length of the input bytes is not 12");
					return false;
				}
				commandFormatString = GPMethods.bytesToHexString(commandFormatByte);
			}
			else{
				CustomLog.e(logTag, "input command type is not string or bytes");
				return false;
			}	
			// Uppercasing keeps the spliced characters in one case, whatever case the input used.
			commandFormatString = commandFormatString.toUpperCase(Locale.getDefault());
			
			// All five commands are read before any is rewritten, but each check-and-rewrite below
			// runs in turn, so a failure on a later command returns false with earlier commands
			// already replaced.
			String swipeCommand = getCommand("SWIPE_CARD");
			String inputPinCommand = getCommand("INPUT_PIN");
			String getPinCommand = getCommand("GETPIN_WITHPINBLOCK");
			String calMacCommand = getCommand("CALCULATEMAC");
			String updatetMainKeyCommand =getCommand("UPDATE_MAINKEY");
	
			if (swipeCommand != null) {
				if (swipeCommand.trim().length() < 10) {
					CustomLog.d(logTag, "current swipe command wrong,can not set command format");
					return false;
				}
				// Keeps characters 0-1, replaces characters 2-3 with format byte 0 and keeps the
				// rest: for TY_71142, SWIPE_CARD F0F000000E with a format beginning A1 becomes
				// F0A100000E.
				putCommand("SWIPE_CARD",(swipeCommand.substring(0, 2)
						   + commandFormatString.substring(0, 2) + swipeCommand
						   .substring(4)));
				
			} else {
				CustomLog.d(logTag, "swipe command not exists,can not set command format");
				return false;
			}
	
			if (inputPinCommand != null) {
				if (inputPinCommand.trim().length() < 10) {
					CustomLog.d(logTag, "current input pin command wrong,can not set command format");
					return false;
				}
				// Format byte 1 (characters 2-3) goes into both INPUT_PIN and GETPIN_WITHPINBLOCK.
				putCommand("INPUT_PIN", (inputPinCommand.substring(0, 2)
						   + commandFormatString.substring(2, 4) + inputPinCommand
								   .substring(4)));
			} else {
				CustomLog.d(logTag, "input pin command not exists,can not set commond format");
				return false;
			}
			
			if (getPinCommand != null) {
				if (getPinCommand.trim().length() < 10) {
					CustomLog.d(logTag, "current input pin command wrong,can not set command format");
					return false;
				}
				putCommand("GETPIN_WITHPINBLOCK", (getPinCommand.substring(0, 2)
						   + commandFormatString.substring(2, 4) + getPinCommand
								   .substring(4)));
			} else {
				CustomLog.d(logTag, "input pin command not exists,can not set commond format");
				return false;
			}
			
			if (calMacCommand != null) {
				if (calMacCommand.trim().length() < 10) {
					CustomLog.d(logTag, "current calculate mac command wrong,can not set command format");
					return false;
				}
				// Format byte 2 sets the second byte of CALCULATEMAC, and byte 3 below sets that
				// of UPDATE_MAINKEY.
				putCommand("CALCULATEMAC", (calMacCommand.substring(0, 2)
						   + commandFormatString.substring(4, 6) + calMacCommand
						   .substring(4)));
			} else {
				CustomLog.d(logTag, "current calculate mac command not exists,can not set command format");
				return false;
			}
	
			if (updatetMainKeyCommand != null) {
				if (updatetMainKeyCommand.trim().length() < 10) {
					CustomLog.d(logTag, "current update main key command wrong,can not set command format");
					return false;
				}
				putCommand("UPDATE_MAINKEY", (updatetMainKeyCommand.substring(0, 2)
						   + commandFormatString.substring(6, 8) + updatetMainKeyCommand
						   .substring(4)));
	
			} else {
				CustomLog.d(logTag, "current update main key command not exists,can not set command format");
				return false;
			}
	
			// Each remaining format byte is parsed from two hex characters and cast to byte, so
			// values from 80 to FF become negative, e.g. FF gives -1. Non-hex String input throws
			// here, after all five commands have been rewritten, and the catch returns false.
			TYDeviceParams.setSwipeCardP2((byte) (Integer.valueOf(
					commandFormatString.substring(8, 10), 16).intValue()));
			TYDeviceParams.setSwipeCardRandomLen((byte) (Integer.valueOf(
					commandFormatString.substring(10, 12), 16).intValue()));
			TYDeviceParams.setSwipeCardDownGradeTransactionLen((byte) (Integer.valueOf(
					commandFormatString.substring(12, 14), 16).intValue()));
			TYDeviceParams.setInputPinTimeoutLen((byte) (Integer.valueOf(
					commandFormatString.substring(14, 16), 16).intValue()));
			TYDeviceParams.setInputPinRandomLen((byte) (Integer.valueOf(
					commandFormatString.substring(16, 18), 16).intValue()));
			TYDeviceParams.setCalculateMacRandomLen((byte) (Integer.valueOf(
					commandFormatString.substring(18, 20), 16).intValue()));
			TYDeviceParams.setBatchflowTag((byte) (Integer.valueOf(
					commandFormatString.substring(20, 22), 16).intValue()));
			TYDeviceParams.setEncTrackType((byte) (Integer.valueOf(
					commandFormatString.substring(22, 24), 16).intValue()));
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	@Override
	public String getCommand(String ability) {
		// Returns null for a name never put; applyCommandFormat relies on this to detect missing
		// commands.
		return commands.get(ability);
	}
	
	@Override
	public void putCommand(String ability,String command){
		commands.put(ability, command);
	}
	
	@Override
	public boolean setCommandFormat(Object commandFormat) {
		CustomLog.recordTrace(logTag, "setCommandFormat invoked");
		boolean result = applyCommandFormat(commandFormat);
		CustomLog.d(logTag, "result:" + result);
		CustomLog.recordTrace(logTag, "setCommandFormat invoked over");
		return result;
	}
}
