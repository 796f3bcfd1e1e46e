// Written by hand in the form the data binding compiler generates: DataBindingUtil loads this class by
// name and asks the app's mapper for its bindings.
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.ellalia.prjiaoxue.DataBinderMapperImpl());
  }
}
