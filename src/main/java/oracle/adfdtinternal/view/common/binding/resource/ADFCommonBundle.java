/*
 * The texts of the view data-binding layer.
 */
package oracle.adfdtinternal.view.common.binding.resource;

import java.util.ListResourceBundle;
import java.util.ResourceBundle;

/**
 * Resource bundle of the view data-binding layer.
 */
public class ADFCommonBundle extends ListResourceBundle {
    /**
     * @return the text of the key in the default locale
     */
    public static String get(String key) {
        return ResourceBundle.getBundle(ADFCommonBundle.class.getName()).getString(key);
    }

    @Override
    protected Object[][] getContents() {
        return _CONTENTS;
    }

    private static final Object[][] _CONTENTS = {
        { "ADF_VIEW_MDS_MO_TYPE", "View Page" },
    };
}
