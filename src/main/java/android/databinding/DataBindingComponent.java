package android.databinding;

/**
 * The component the bindings and the runtime are given. The app's only binding adapter,
 * ImageBindings.setImageSrc, is static, so the component holds no adapter getters.
 */
public interface DataBindingComponent {
}
