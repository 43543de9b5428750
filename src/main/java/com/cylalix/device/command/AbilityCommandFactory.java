/*
 * Builds the command table for one device type, in which each ability name maps to a
 * ten-hex-character command string that callers look up by name. The factory creates a
 * DefaultAbilityCommand and fills in the entries for the given type. It then adds a set of entries
 * shared by every handled type and returns the table, which setCommandFormat can later rewrite in
 * place.
 */
package com.cylalix.device.command;

public class AbilityCommandFactory {
	/**
	 * type must be Empty, TY_71142 or TY_71143; for any other value ability stays null and the
	 * first shared putCommand below throws NullPointerException.
	 */
	public static IAbilityCommand getAbilityInstance(DeviceType type) {
		IAbilityCommand ability = null;
		if (type == DeviceType.Empty) {
			// Empty gets no type-specific entries, only the shared ones added after the branches.
			ability = new DefaultAbilityCommand();
		}
		else if(type == DeviceType.TY_71142){
			ability = new DefaultAbilityCommand();
			ability.putCommand("DISCONN_DEVICE", "F0CD000000");
			ability.putCommand("SET_DEVICENAME", "F0CE000000");
			ability.putCommand("SET_DEVICEMAC", "F0CE010006");
			ability.putCommand("QUERY_BATCHNUM_FLOWNUM", "F0A400FF00");
			ability.putCommand("QUERY_WORKKEYS_UPDATED", "F0FF000000");
			ability.putCommand("QUERY_MAINKEY_UPDATED", "F0FF000100");
			ability.putCommand("QUERY_DEVICESN", "FE01010600");
			ability.putCommand("QUERY_DEVICECSN", "F0B0000000");
			ability.putCommand("QUERY_DEVICESUBAPPPARAMS", "F08A010000");
			ability.putCommand("QUERY_MERNUM_TERNUM", "F0B0010000");
			ability.putCommand("QUERY_USERDEFINEDINFO", "F0EC000000");
			
			ability.putCommand("UPDATE_AID", "F0A3000000");
			ability.putCommand("UPDATE_RID", "F0A3010000");
			ability.putCommand("UPDATE_TERMERNUM", "F0F8000017");
			ability.putCommand("UPDATE_BATCHFLOWNUM", "F0A401FF06");
			ability.putCommand("UPDATE_USERDEFINEDINFO", "F0EC000100");
			ability.putCommand("UPDATE_DEVICESUBAPPPARAMS", "F08A000097");
			ability.putCommand("UPDATE_MAINKEY", "F0EB000014");
			ability.putCommand("UPDATE_TRANSKEY", "F0ED000010");
			ability.putCommand("UPDATE_TDK", "F0A5020014");
			ability.putCommand("UPDATE_PIK", "F0A5030014");
			ability.putCommand("UPDATE_MAK", "F0A5040014");
			ability.putCommand("CALCULATEMAC", "F0A6000000");
			
			ability.putCommand("TRADE_RESPONSE", "F0D300000E");
			ability.putCommand("SWIPE_CARD", "F0F000000E");
			ability.putCommand("QUERY_POWER", "F0A0000000");
			ability.putCommand("INPUT_PIN", "F0F1000000");
			ability.putCommand("GETPIN_WITHPINBLOCK", "F0F100FF00");
			ability.putCommand("INPUT_AUDIOPIN", "F0F5000108");
			ability.putCommand("CONFIRM_TRANSACTION", "F0D4000000");
			
			ability.putCommand("PRINT_SALES_SLIP", "F032000000");
			ability.putCommand("GET_AMOUNT_OF_UNPRINTED", "F036000000");
			ability.putCommand("REPRINT_SALES_SLIP", "F032000100");
			ability.putCommand("PRINT_CHARACTERIZED_SALES_SLIP", "F033000000");
			ability.putCommand("GET_PRINTER_PARAMS", "F034010000");
			ability.putCommand("SET_PRINTER_PARAMS", "F034000000");
			ability.putCommand("RESET_PRINTER_PARAMS", "F034000000");
			ability.putCommand("GET_DEVICE_INFO", "FE01010A00");
		} 
		else if(type == DeviceType.TY_71143){
			// TY_71143 defines only three entries of its own, so a later setCommandFormat on its
			// table returns false: GETPIN_WITHPINBLOCK, CALCULATEMAC and UPDATE_MAINKEY are
			// absent.
			ability = new DefaultAbilityCommand();
			ability.putCommand("SWIPE_CARD", "F0E1000000");
			ability.putCommand("QUERY_POWER", "F0E2000000");
			ability.putCommand("INPUT_PIN", "F0E3000000");
		
		}
		// Shared entries are put after the type-specific ones and putCommand overwrites, so a name
		// set here would replace a branch value, though none of these names appear in the
		// branches.
		ability.putCommand("QUERY_DEVICEPN", "FE01010300");
		ability.putCommand("QUERY_DEVICEVERSION", "FE01010400");
		ability.putCommand("QUERY_HARDWAREVERSION", "FE01010500");
		ability.putCommand("GET_KSN_INFO", "F06C000000");
		ability.putCommand("QUERY_DEVICEKSN", "FE01010900");	
		ability.putCommand("QUERY_DEVICESUBVERSION", "F000010100");
		ability.putCommand("NEWCALCULATEMAC", "F0FC000000");
		return ability;
	}
}
