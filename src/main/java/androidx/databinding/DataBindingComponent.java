package androidx.databinding;

/**
 * The component interface the data binding compiler generates for this module. It has a getter per
 * binding adapter that is an instance method; this module's adapters are all static, so it is empty.
 */
public interface DataBindingComponent {
}
