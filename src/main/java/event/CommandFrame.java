package event;

/** A command for the scale: the command byte, then two argument bytes that no handler reads. */
public class CommandFrame {
    private final byte command;

    public CommandFrame(byte command, byte arg1, byte arg2) {
        this.command = command;
    }

    public int getCommand() {
        return command;
    }
}
