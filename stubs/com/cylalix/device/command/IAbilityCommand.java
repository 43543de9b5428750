// Stand-in for the TY M-POS card-reader SDK (not served by any registry): ability name → command table.
package com.cylalix.device.command;

public interface IAbilityCommand {

    String getCommand(String ability);

    void putCommand(String ability, String command);

    boolean setCommandFormat(Object commandFormat);
}
