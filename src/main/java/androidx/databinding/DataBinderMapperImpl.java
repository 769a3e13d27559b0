package androidx.databinding;

/**
 * The mapper the binding compiler generates for the application module. DataBindingUtil creates
 * it by name ({@code new DataBinderMapperImpl()} in this package); it merges the app's own mapper,
 * whose dependencies (the base adapters mapper) MergedDataBinderMapper collects in turn.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.elrenia.postermaker.DataBinderMapperImpl());
  }
}
