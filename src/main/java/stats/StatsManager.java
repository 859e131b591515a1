/*
 * Eagerly created singleton that holds the current StatsDelegate. It uses NoOpStats until
 * setDelegate replaces it.
 */
package stats;

public class StatsManager implements StatsDelegate{
    private static final StatsManager instance=new StatsManager();
    private StatsDelegate delegate=new NoOpStats();

    private StatsManager(){}
    public static StatsManager getInstance(){
        return instance;
    }

    public void setDelegate(StatsDelegate delegate){
        this.delegate=delegate;
    }
}
