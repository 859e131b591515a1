package androidx.databinding;

/** The app's binding adapters are static, so the component declares none. */
public interface DataBindingComponent {
}
