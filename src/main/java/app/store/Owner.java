package app.store;

/** The owner a StringCacheC entry belongs to. */
public class Owner {
}
