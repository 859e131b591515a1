package event;

/** A result message, by its string resource id; the activity plays its sound. */
public class ItemEvent {
    public final int resId;

    public ItemEvent(int resId) {
        this.resId = resId;
    }
}
