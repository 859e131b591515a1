// Stand-in for the APM SDK's procedure stages, which no registry serves.
package stage;

public class RunningStage {
}
