/*
 * Creates the executables, iterator bindings and control bindings of a page definition, each with
 * an id that is unique among the page definition's executables and bindings.
 */
package oracle.adfdt.view.common.binding.utils;

import java.util.Objects;

import oracle.adfdt.model.binding.BindingInfo;
import oracle.adfdt.model.objects.Application;
import oracle.adfdt.model.objects.ControlBinding;
import oracle.adfdt.model.objects.DataControl;
import oracle.adfdt.model.objects.Executable;
import oracle.adfdt.model.objects.IteratorBinding;
import oracle.adfdt.model.objects.PageDefinition;
import oracle.binding.meta.NamedDefinition;

/**
 * Static binding creation over a page definition.
 */
public final class ADFBindingGenerator {
    /**
     * @return a new executable of the binding's form; the caller adds it to the page definition
     */
    public static Executable createExecutableBinding(Application application, PageDefinition pageDef,
                                                     BindingInfo bindingInfo) {
        return new Executable(_uniqueId(pageDef, bindingInfo.getForm()), bindingInfo.getForm());
    }

    /**
     * @return the page definition's iterator over the data control and definition, or else a new
     *         one added to the page definition
     */
    public static IteratorBinding createIteratorBinding(Application application, PageDefinition pageDef,
                                                        DataControl dataControl,
                                                        NamedDefinition definition) {
        String dataControlName = _name(dataControl);
        for (Executable executable : pageDef.getExecutables()) {
            if (executable instanceof IteratorBinding) {
                IteratorBinding iterator = (IteratorBinding)executable;
                if (Objects.equals(iterator.getDataControlName(), dataControlName) &&
                    _sameDefinition(iterator.getDefinition(), definition)) {
                    return iterator;
                }
            }
        }
        return createUniqueIteratorBinding(application, pageDef, dataControl, definition);
    }

    /**
     * @return a new iterator over the data control and definition, added to the page definition
     */
    public static IteratorBinding createUniqueIteratorBinding(Application application,
                                                              PageDefinition pageDef,
                                                              DataControl dataControl,
                                                              NamedDefinition definition) {
        IteratorBinding iterator =
            new IteratorBinding(_uniqueId(pageDef, definition.getName() + "Iterator"),
                                _name(dataControl), definition);
        pageDef.addExecutable(iterator);
        return iterator;
    }

    /**
     * Unless the options ask for a unique binding, returns the page definition's binding of the
     * same form over the same definition and iterator; else adds a new one and returns it.
     */
    public static ControlBinding createControlBinding(Application application, PageDefinition pageDef,
                                                      DataControl dataControl,
                                                      NamedDefinition definition,
                                                      BindingInfo bindingInfo,
                                                      IteratorBinding iteratorBinding,
                                                      BindingCreationOptions options) {
        if (!options.isCreateUniqueBinding()) {
            for (ControlBinding binding : pageDef.getControlBindings()) {
                if (Objects.equals(binding.getForm(), bindingInfo.getForm()) &&
                    _sameDefinition(binding.getDefinition(), definition) &&
                    binding.getIteratorBinding() == iteratorBinding) {
                    return binding;
                }
            }
        }
        ControlBinding binding = new ControlBinding(_uniqueId(pageDef, definition.getName()),
                                                    bindingInfo.getForm(), iteratorBinding,
                                                    definition);
        pageDef.addControlBinding(binding);
        return binding;
    }

    private static String _name(DataControl dataControl) {
        return dataControl != null ? dataControl.getName() : null;
    }

    private static boolean _sameDefinition(NamedDefinition one, NamedDefinition two) {
        return Objects.equals(one.getFullName(), two.getFullName());
    }

    /**
     * The base alone if no executable or binding has it, else base1, base2, ...
     */
    private static String _uniqueId(PageDefinition pageDef, String base) {
        String id = base;
        for (int i = 1; _isIdTaken(pageDef, id); i++) {
            id = base + i;
        }
        return id;
    }

    private static boolean _isIdTaken(PageDefinition pageDef, String id) {
        for (Executable executable : pageDef.getExecutables()) {
            if (id.equals(executable.getId())) {
                return true;
            }
        }
        for (ControlBinding binding : pageDef.getControlBindings()) {
            if (id.equals(binding.getId())) {
                return true;
            }
        }
        return false;
    }

    private ADFBindingGenerator() {
    }
}
