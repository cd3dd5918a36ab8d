package androidx.databinding;

/**
 * The component that binding classes are given; the app's binding adapters are all static, so it
 * hands on none.
 */
public interface DataBindingComponent {
}
