/*
 * Interface for recording business events, stages, A/B test data, properties and numeric
 * statistics. It also has start, stage, event, end and stop callbacks.
 */
package stats;

import java.util.Map;

public interface StatsTracker {
    void addBiz(String name,Map<String,Object> map);

    void addBizStage(String name,Map<String,Object> map);

    void addBizAbTest(String name,Map<String,Object> map);

    void addProperty(String key,Object value);

    void addStatistic(String key,double value);

    void onStart();

    void onEnd();

    /**
     * This overload names the stage being started, and onStage records a long value for a named
     * stage.
     */
    void onStart(String stageName);

    void onStage(String stageName,long value);

    void onEvent(String name,Object value);

    void onStop();
}
