package androidx.databinding;

/**
 * The mapper that DataBindingUtil creates by this name: it asks the app's mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.miveto.autostartandstay.DataBinderMapperImpl());
    }
}
