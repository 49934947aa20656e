package registry;

import com.google.firebase.components.ComponentRegistrar;

import java.util.ArrayList;
import java.util.List;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentRegistrarProcessor;
import com.google.firebase.components.Component;
import com.google.firebase.tracing.FirebaseTrace;

/**
 * {@link ComponentRegistrarProcessor} that transforms all Components to add a Trace around the call of their
 * factory if their name is not <code>null</code>.
 *
 */
public class TraceComponentRegistrar implements ComponentRegistrarProcessor
{
    /**
     * Wraps each component's factory so that creating it runs inside a named trace section.
     */
    @Override
    public List<Component<?>> processRegistrar(final ComponentRegistrar componentRegistrar)
    {
        // Results go into a new list, so the registrar's own list is never modified; input order
        // and count are kept.
        final List<Component<?>> processedComponents = new ArrayList<Component<?>>();

        for (final Component<?> component : componentRegistrar.getComponents())
        {
            // Read once and captured by the lambda below, so the trace label is fixed when
            // wrapping happens.
            final String traceName = component.getName();

            final Component<?> processedComponent;
            if (traceName == null)
            {
                // component name is null, component is not wrapped with trace
                processedComponent = component;
            }
            else
            {
                // component name is not null, create new component with trace around its component factory
                processedComponent = ((Component<Object>) component).withFactory(container -> traceComponent(traceName, component, container));
            }

            processedComponents.add(processedComponent);
        }

        return processedComponents;
    }

    /**
     * Calls the factory of the original component, not the wrapped one, so the wrapper never calls
     * itself.
     */
    private static Object traceComponent(final String traceName, final Component<?> component, final ComponentContainer container)
    {
        try
        {
            FirebaseTrace.pushTrace(traceName);
            return component.getFactory().create(container);
        }
        finally
        {
            // Runs even when the factory throws, so every begin has a matching end.
            FirebaseTrace.popTrace();
        }
    }
}
