package androidx.databinding;

/**
 * The component the data binding compiler would generate for this app. The app has no instance
 * binding adapters, so it declares no getters; the bindings pass it through to the runtime.
 */
public interface DataBindingComponent {
}
