// Stand-in for the BBPOS EmvSwipe audio card-reader SDK internals (not served by any registry): the queue of commands waiting for the reader.
package com.bbpos.emvswipe;

import java.util.ArrayList;
import java.util.List;

class CommandQueue {
    private final EmvSwipeController controller;
    private final List<DeviceCommand> commands = new ArrayList<DeviceCommand>();

    CommandQueue(EmvSwipeController controller) {
        this.controller = controller;
    }

    synchronized void add(DeviceCommand command) {
        commands.add(command);
    }

    synchronized void clear() {
        commands.clear();
    }

    synchronized int lastCommandId() {
        return commands.isEmpty() ? -1 : commands.get(commands.size() - 1).getCommandId();
    }

    synchronized DeviceCommand poll() {
        return commands.isEmpty() ? null : commands.remove(0);
    }
}
