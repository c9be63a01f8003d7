/*
 * Contract for a named creator that builds DOM content and binds or rebinds existing elements.
 * CreationContext indexes creators by getName, filters them by bindings type and inclusion
 * context, orders them by getRank, and calls create with a CreatorParams to obtain a fragment.
 */
package oracle.adfdt.view.common.binding.creator;

import oracle.adfdt.view.common.binding.creator.v2.BinderParams;
import oracle.adfdt.view.common.binding.creator.v2.BinderResult;
import oracle.adfdt.view.common.binding.creator.v2.CreatorParams;
import oracle.adfdt.view.common.binding.creator.v2.CreatorResult;
import oracle.adfdt.view.common.binding.creator.v2.PatternOptions;
import oracle.adfdt.view.common.binding.provider.BindingsType;
import oracle.adfdt.view.common.binding.standalone.BinderGui;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public interface CreatorInfo {

    /**
     * Used as the registry key in CreationContext; a second creator with the same name replaces
     * the first.
     */
    public String getName();
    public String getLocalName();
    public String getNamespace();

    public String getRepresentativeLocalName();
    public String getRepresentativeNamespace();

    public boolean supportsBindingsType(BindingsType bindingsType);

    public String getDescription();

    public static final String PROPERTY_READ_ONLY            = "readOnly";
    public static final String PROPERTY_REBIND_ONLY          = "rebindOnly";
    public static final String PROPERTY_IGNORE_ON_CREATE_OR_REBIND = "ignore";
    public static final String PROPERTY_CONFIRM_REBINDING    = "confirmRebinding";
    public static final String PROPERTY_HOSTED_GUI_BINDER    = "hostedGuiBinder";
    public static final String PROPERTY_ICON_PATH            = "creatorIcon"; 
    
    /**
     *  Returns the rank of this creator.  Creators with higher ranks are preferred
     *  over creators with lower ranks.
     *  
     *  @return rank number
     */
    public float getRank();

    public boolean supportsCreate(Node node);

    public CreatorResult create(CreatorParams params);

    public boolean supportsRebind(Node parent, Element toRebind);

    public BinderResult bind(BinderParams params);

    public <T extends PatternOptions> T generateBindOptions(BinderParams<T> params);

    public <T extends PatternOptions> T createOptions(CreatorParams<T> params);

    public BinderGui getBinderGui(BinderParams params);

    /**
     * CreationContext keeps a widget when this returns true for any one of the requested contexts.
     */
    public boolean supportsInclusionContext(String inclusionContext);
    
    /**
     * CreationContext asks for adf:controlHint and treats a null or non-integer answer as no
     * match.
     */
    public String getPropertyValue(String propertyName);

}
