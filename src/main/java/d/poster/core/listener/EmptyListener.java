package d.poster.core.listener;

/** Told when a list has become empty. */
public interface EmptyListener {
    void onEmpty();
}
