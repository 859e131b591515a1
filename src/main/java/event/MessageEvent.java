package event;

import app.model2.Catalog;

/** A catalog was chosen; the activity plays its sound. */
public class MessageEvent {
    public final Catalog type;

    public MessageEvent(Catalog type) {
        this.type = type;
    }
}
