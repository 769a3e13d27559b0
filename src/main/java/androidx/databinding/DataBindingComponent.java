package androidx.databinding;

/**
 * The component interface the binding compiler generates for a module. This app declares no
 * {@code @BindingAdapter} instance methods, so the interface has no members; binding classes and
 * DataBindingUtil pass it around as an opaque (usually null) value.
 */
public interface DataBindingComponent {
}
