/*
 * A design-time page definition: the executables and control bindings of one page.
 */
package oracle.adfdt.model.objects;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The bindings of a page, kept in the order they were added.
 */
public class PageDefinition {
    private final String _fullName;
    private final List<Executable> _executables = new CopyOnWriteArrayList<>();
    private final List<ControlBinding> _controlBindings = new CopyOnWriteArrayList<>();

    public PageDefinition(String fullName) {
        _fullName = fullName;
    }

    public String getFullName() {
        return _fullName;
    }

    public void addExecutable(Executable executable) {
        _executables.add(executable);
    }

    public List<Executable> getExecutables() {
        return _executables;
    }

    public void addControlBinding(ControlBinding binding) {
        _controlBindings.add(binding);
    }

    public List<ControlBinding> getControlBindings() {
        return _controlBindings;
    }
}
