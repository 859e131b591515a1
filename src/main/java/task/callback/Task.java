package task.callback;

/**
 * A named unit of work that runs with given PluginArgs.
 */
public interface Task {
    String getName();
    void execute(PluginArgs args);
}
