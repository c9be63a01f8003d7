/*
 * Tests of registering a pattern source: the registries, registering twice, failures, and the
 * pattern property filters its configuration hands to declarative creators.
 */
package oracle.adfdt.view.common.binding.registration;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import oracle.adfdt.ADFDesignTimeContext;
import oracle.adfdt.model.objects.DataControl;
import oracle.adfdt.view.common.binding.creator.CreatorInfo;
import oracle.adfdt.view.common.binding.creator.CreatorInfoConfigurationFactory;
import oracle.adfdt.view.common.binding.creator.CreatorInfoRegistry;
import oracle.adfdt.view.common.binding.creator.DeclarativeCreatorInfoConfigurationFactory;
import oracle.adfdt.view.common.binding.provider.ADFModelProviderFactory;
import oracle.adfdt.view.common.binding.provider.ADFModelProviderRegistry;
import oracle.adfdt.view.common.binding.provider.BindingsType;
import oracle.adfdt.view.common.binding.provider.ModelProvider;
import oracle.binding.meta.NamedDefinition;

import org.junit.jupiter.api.Test;

/**
 * Tests here work on the shared static registries. Each test deregisters what it registers, and a
 * failing source has its provider factory removed by hand.
 */
class DatabindingPatternRegistrationTest {
    /**
     * A source that hands out the same factories on every call; its creators are the test
     * creators, filtered by the configuration it is set up with.
     */
    static class FixedSource extends DatabindingPatternRegistration.Source {
        /**
         * A single instance returned on every call, so the tests can look it up in the registry by
         * identity.
         */
        final ADFModelProviderFactory _providers = new ADFModelProviderFactory() {
            public BindingsType getBindingsType(DataControl dataControl, NamedDefinition definition) {
                return null;
            }

            public ModelProvider createModelProvider(ADFDesignTimeContext dtContext, DataControl dataControl,
                                                     NamedDefinition definition) {
                return null;
            }
        };
        CreatorInfoConfigurationFactory _creators;
        /**
         * Records the configuration setup received, so the test can compare it with the
         * registration's own.
         */
        RegistrationConfiguration _setUpWith;
        boolean _deregistered;

        FixedSource() {
            super("fixed");
        }

        public void setup(RegistrationConfiguration configuration) {
            _setUpWith = configuration;
            // The creator factory is built from the configuration, so that configuration's pattern
            // property filters decide which declarative creators it loads.
            _creators = new DeclarativeCreatorInfoConfigurationFactory("test-creators.xml", configuration);
        }

        public Collection<ADFModelProviderFactory> constructModelProviderFactories(RegistrationConfiguration c) {
            return List.of(_providers);
        }

        public Collection<CreatorInfoConfigurationFactory> constructCreatorConfigurationFactories(RegistrationConfiguration c) {
            return List.of(_creators);
        }

        public void deregister(RegistrationConfiguration configuration) {
            // Only marks that deregistration reached the source.
            _deregistered = true;
        }
    }

    @Test
    void registerAndDeregisterASource() {
        FixedSource source = new FixedSource();
        DatabindingPatternRegistration registration = DatabindingPatternRegistration.create(source);
        registration.register();
        assertTrue(ADFModelProviderRegistry.getModelProviderFactories().contains(source._providers));
        assertTrue(CreatorInfoRegistry.__getCreatorInfoConfigurationFactories().contains(source._creators));
        // The source is set up with the registration's own configuration object.
        assertSame(registration.getRegistrationConfiguration(), source._setUpWith);

        // A second registration of a source that is already registered throws, even through a new
        // registration object.
        assertThrows(IllegalStateException.class, () -> DatabindingPatternRegistration.create(source).register());

        registration.deregister();
        assertFalse(ADFModelProviderRegistry.getModelProviderFactories().contains(source._providers));
        assertFalse(CreatorInfoRegistry.__getCreatorInfoConfigurationFactories().contains(source._creators));
        assertTrue(source._deregistered);
    }

    @Test
    void failingSourceIsLoggedAndStaysMarked() {
        // Fails after the provider factories have been fetched, so the test can see what a
        // half-finished registration leaves behind.
        FixedSource source = new FixedSource() {
            public Collection<CreatorInfoConfigurationFactory> constructCreatorConfigurationFactories(RegistrationConfiguration c) {
                throw new IllegalArgumentException("broken source");
            }
        };
        DatabindingPatternRegistration registration = DatabindingPatternRegistration.create(source);
        registration.register();
        // The provider factory registered before the failure stays registered, and the source
        // stays marked: registering it again throws.
        assertTrue(ADFModelProviderRegistry.getModelProviderFactories().contains(source._providers));
        assertThrows(IllegalStateException.class, registration::register);

        registration.deregister();
        // Deregistration still reaches the source. The provider factory is removed by hand so it
        // does not remain in the registry for later tests.
        assertTrue(source._deregistered);
        ADFModelProviderRegistry.deregisterModelProviderFactory(source._providers);
    }

    @Test
    void patternPropertiesFilterDeclarativeCreators() {
        // Requiring "experimental" keeps only slider, and excluding it keeps the other three.
        // Requiring and excluding the same property leaves no creator.
        assertEquals(List.of("slider"), _acceptedCreators(
            DatabindingPatternRegistration.create(new FixedSource()).withPatternProperties("experimental")));
        assertEquals(List.of("inputText", "outputText", "table"), _acceptedCreators(
            DatabindingPatternRegistration.create(new FixedSource()).withoutPatternProperties("experimental")));
        assertEquals(List.of(), _acceptedCreators(
            DatabindingPatternRegistration.create(new FixedSource()).withPatternProperties("adf:controlHint")
            .withoutPatternProperties("adf:controlHint")));

        RegistrationConfiguration replacement = new RegistrationConfiguration();
        ClassLoader loader = new ClassLoader() { };
        // The replacement configuration takes the place of the one carrying the "experimental"
        // filter, so all four creators pass. The class loader is set on the replacement.
        assertEquals(List.of("inputText", "outputText", "slider", "table"), _acceptedCreators(
            DatabindingPatternRegistration.create(new FixedSource()).withPatternProperties("experimental")
            .withRegistrationConfiguration(replacement).withClassLoader(loader)));
        assertSame(loader, replacement.getClassLoaderDirectly());
    }

    /** Registers the source, and gives the names of the creators its registered factory loads. */
    private static List<String> _acceptedCreators(DatabindingPatternRegistration registration) {
        registration.register();
        try {
            List<String> names = new ArrayList<>();
            // Reads every registered factory, so the result is only this source's creators when no
            // other factory is registered. The null context is passed straight to each factory.
            for (CreatorInfoConfigurationFactory factory : CreatorInfoRegistry.__getCreatorInfoConfigurationFactories()) {
                for (CreatorInfo creator : factory.createCreatorInfoConfiguration(null).getCreatorInfos()) {
                    names.add(creator.getName());
                }
            }
            return names;
        } finally {
            // Deregisters even when loading fails, so later tests start with the registry as it
            // was.
            registration.deregister();
        }
    }
}
