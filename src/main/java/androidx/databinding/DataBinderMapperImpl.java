package androidx.databinding;

/**
 * The app's merged data binding mapper, which DataBindingUtil loads by this name: it asks the
 * app module's mapper (and through it the modules that mapper names).
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.telnelor.fr.DataBinderMapperImpl());
  }
}
