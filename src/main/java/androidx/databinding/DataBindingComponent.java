// Written by hand in the form the data binding compiler generates: the component interface, empty since
// every binding adapter of this app is static.
package androidx.databinding;

public interface DataBindingComponent {
}
